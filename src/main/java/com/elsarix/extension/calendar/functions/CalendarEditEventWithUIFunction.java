/*
 * Parses the id, appends it to Events.CONTENT_URI to form that event's own URI, and launches the
 * calendar editor with an ACTION_EDIT intent from the AIR context's activity.
 */
package com.elsarix.extension.calendar.functions;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.CalendarContract.Events;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarContext;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * Opens the system calendar's edit screen on the event whose id is in args[0]; the intent is kept
 * in CalendarContext.editEventWithUIIntent. Returns true once started, null when a step throws.
 */
public class CalendarEditEventWithUIFunction implements FREFunction 
{
	public static String TAG = CalendarExtension.ID + "::" + CalendarEditEventWithUIFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject obj = null;
		try 
		{
			// The id arrives as a string. A non-numeric value throws NumberFormatException, so
			// nothing is started and null is returned. For an id of "42" the URI ends in /42.
			long eventId = Long.parseLong( args[0].getAsString() );
			
			Intent intent = new Intent( Intent.ACTION_EDIT, ContentUris.withAppendedId( Events.CONTENT_URI, eventId ) );
			
			// Set before startActivity, so it holds this intent even when the start throws.
			CalendarContext.editEventWithUIIntent = intent;
			context.getActivity().startActivity( intent );
			
			obj = FREObject.newObject( true );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return obj;
	}
}
