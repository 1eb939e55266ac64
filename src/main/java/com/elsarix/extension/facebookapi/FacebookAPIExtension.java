/*
 * Entry point the AIR runtime loads for the Facebook extension. Every createContext call returns a
 * new FacebookAPIContext, whatever the context type string, and initialize needs no setup first.
 */
package com.elsarix.extension.facebookapi;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class FacebookAPIExtension 
implements FREExtension 
{
	
	/**
	 * Holds only the most recently created context; a second createContext replaces it, and
	 * dispose() clears it.
	 */
	public static FREContext context;
											// The extension Identifier
	public static String ID 				= "com.elsarix.FacebookAPI";
	
	
	
	/**
	 * Constructor
	 */
	public FacebookAPIExtension()
	{
	}



	@Override
	public FREContext createContext(String contextType)
	{
		context = new FacebookAPIContext();
		return context;
	}

	
	@Override
	public void initialize() 
	{
	}

	
	@Override
	public void dispose() 
	{
		context = null;
	}

	
}
