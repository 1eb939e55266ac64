/*
 * Reads the id and fields from the event object and puts every editable column into one
 * ContentValues. It then updates the single row addressed by the id appended to
 * Events.CONTENT_URI, so all the fields are overwritten together.
 */
package com.elsarix.extension.calendar.functions;

import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.CalendarContract.Events;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.calendar.util.CalendarHelper;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * Updates the event whose id is in the event object args[0] with its title, location, notes,
 * dates, all-day flag and calendar (an empty calendarId is calendar 1). Returns true when a row
 * changed; null when a step throws.
 */
public class CalendarUpdateEventFunction implements FREFunction 
{
	public static String TAG = CalendarExtension.ID + "::" + CalendarUpdateEventFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject obj = null;
		try 
		{
			FREObject event 	= args[0];
			// The id must be a numeric string. Otherwise NumberFormatException ends the call with
			// null before anything is written.
			long eventId 		= Long.parseLong( event.getProperty("id").getAsString() );
			String calendarId 	= event.getProperty("calendarId").getAsString();
			
			ContentValues values = new ContentValues();
			// Both dates go through CalendarHelper.getTime, so they need the helper's offset
			// format, and they are stored as epoch milliseconds.
			values.put(Events.DTSTART, CalendarHelper.getTime( event, "startDateString" ));
			values.put(Events.DTEND, CalendarHelper.getTime( event, "endDateString" ));
			values.put(Events.TITLE, event.getProperty("title").getAsString());
			values.put(Events.EVENT_LOCATION, event.getProperty("location").getAsString());
			values.put(Events.DESCRIPTION, event.getProperty("notes").getAsString());
			// ALL_DAY is an integer column: true is stored as 1 and false as 0.
			values.put(Events.ALL_DAY, (event.getProperty("allDay").getAsBool() ? 1 : 0));
			// A calendarId of "7" stores calendar 7 and "" stores 1; a non-empty, non-numeric
			// value throws, and nothing is updated.
			values.put(Events.CALENDAR_ID, calendarId.length() > 0 ? Long.parseLong( calendarId ) : 1L);
			
			int rows = context.getActivity().getContentResolver().update( ContentUris.withAppendedId( Events.CONTENT_URI, eventId ), values, null, null );
			
			obj = FREObject.newObject( rows > 0 );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return obj;
	}
}
