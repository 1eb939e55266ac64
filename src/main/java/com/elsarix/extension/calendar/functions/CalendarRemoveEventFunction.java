/*
 * Parses the event id, appends it to Events.CONTENT_URI and deletes through the activity's content
 * resolver, turning the count of deleted rows into a boolean.
 */
package com.elsarix.extension.calendar.functions;

import android.content.ContentUris;
import android.provider.CalendarContract.Events;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * Deletes the event whose id is in args[0]; returns true when it was deleted, null when a step
 * throws.
 */
public class CalendarRemoveEventFunction implements FREFunction 
{
	public static String TAG = CalendarExtension.ID + "::" + CalendarRemoveEventFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject obj = null;
		try 
		{
			long eventId = Long.parseLong( args[0].getAsString() );
			// No selection is given, so the id in the URI alone picks the row. A count of 0 means
			// no event had that id, and the result is false.
			int rows = context.getActivity().getContentResolver().delete( ContentUris.withAppendedId( Events.CONTENT_URI, eventId ), null, null );
			
			obj = FREObject.newObject( rows > 0 );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return obj;
	}
}
