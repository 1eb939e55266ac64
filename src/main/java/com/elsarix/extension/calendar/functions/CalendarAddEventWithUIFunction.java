/*
 * Builds an ACTION_INSERT intent on the calendar events URI, copies the event object's fields into
 * the standard CalendarContract extras, and starts it from the AIR context's activity.
 */
package com.elsarix.extension.calendar.functions;

import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarContext;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.calendar.util.CalendarHelper;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * Opens the system calendar's insert screen filled from the event object in args[0]; the intent
 * is kept in CalendarContext.addEventWithUIIntent. Returns true once started, null when a step
 * throws.
 */
public class CalendarAddEventWithUIFunction implements FREFunction 
{
	public static String TAG = CalendarExtension.ID + "::" + CalendarAddEventWithUIFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject obj = null;
		try 
		{
			// args[0] must be an object carrying title, location, notes, startDateString,
			// endDateString and allDay. Any read that throws lands in the catch, and the function
			// returns null.
			FREObject event = args[0];
			
			Intent intent = new Intent( Intent.ACTION_INSERT, Events.CONTENT_URI );
			intent.putExtra( Events.TITLE, event.getProperty("title").getAsString() );
			intent.putExtra( Events.EVENT_LOCATION, event.getProperty("location").getAsString() );
			intent.putExtra( Events.DESCRIPTION, event.getProperty("notes").getAsString() );
			// Start and end go through CalendarHelper.getTime, so they must match
			// yyyy-MM-dd'T'HH:mm:ssZ with a numeric offset such as +0100. They are passed as epoch
			// milliseconds.
			intent.putExtra( CalendarContract.EXTRA_EVENT_BEGIN_TIME, CalendarHelper.getTime( event, "startDateString" ) );
			intent.putExtra( CalendarContract.EXTRA_EVENT_END_TIME, CalendarHelper.getTime( event, "endDateString" ) );
			intent.putExtra( CalendarContract.EXTRA_EVENT_ALL_DAY, event.getProperty("allDay").getAsBool() );
			
			// Stored before startActivity, so the field holds this intent even when starting the
			// activity throws.
			CalendarContext.addEventWithUIIntent = intent;
			context.getActivity().startActivity( intent );
			
			obj = FREObject.newObject( true );
		}
		catch (Exception e)
		{
			// On any exception the error goes to FREUtils and obj stays null, which is what the
			// caller receives.
			FREUtils.handleException( context, e );
		}
		return obj;
	}
}
