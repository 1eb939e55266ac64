/*
 * Returns CalendarContext.IMPLEMENTATION wrapped as an ActionScript string and reads no arguments.
 * If the wrap throws, FREUtils handles it and null is returned.
 */
package com.elsarix.extension.calendar.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarContext;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * Returns the extension's implementation name.
 */
public class CalendarImplementationFunction implements FREFunction 
{
	public static String TAG = CalendarExtension.ID + "::" + CalendarImplementationFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject obj = null;
		try 
		{
			obj = FREObject.newObject( CalendarContext.IMPLEMENTATION );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return obj;
	}
}
