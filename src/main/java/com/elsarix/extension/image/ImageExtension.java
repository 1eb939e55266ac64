/*
 * Entry point the AIR runtime loads for the image extension. Every createContext call returns a
 * new ImageContext, whatever the context type string, and initialize needs no setup first.
 */
package com.elsarix.extension.image;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ImageExtension 
implements FREExtension 
{
	
	/**
	 * Holds only the most recently created context; a second createContext replaces it, and
	 * dispose() clears it.
	 */
	public static FREContext context;
											// The extension Identifier
	public static String ID 				= "com.elsarix.Image";
	
	
	
	/**
	 * Constructor
	 */
	public ImageExtension()
	{
	}



	@Override
	public FREContext createContext(String contextType)
	{
		context = new ImageContext();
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
