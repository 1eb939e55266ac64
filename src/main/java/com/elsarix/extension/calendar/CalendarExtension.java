/*
 * Entry point the AIR runtime loads for the calendar extension. It only hands out CalendarContext
 * instances and ignores the requested context type. initialize needs no setup before createContext
 * is called.
 */
package com.elsarix.extension.calendar;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class CalendarExtension 
implements FREExtension 
{
	
	/**
	 * Holds only the most recently created context; a second createContext replaces it, and
	 * dispose() clears it.
	 */
	public static FREContext context;
											// The extension Identifier
	public static String ID 				= "com.elsarix.Calendar";
	
	
	
	/**
	 * Constructor
	 */
	public CalendarExtension()
	{
	}



	@Override
	public FREContext createContext(String contextType)
	{
		context = new CalendarContext();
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
