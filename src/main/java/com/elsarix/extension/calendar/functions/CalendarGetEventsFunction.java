/*
 * Turns the two date strings into epoch milliseconds with CalendarHelper's shared format, then
 * queries the events whose DTSTART lies between them. Each row becomes an object whose dates are
 * formatted with that same pattern, so returned dates have the shape the caller sends in.
 */
package com.elsarix.extension.calendar.functions;

import android.database.Cursor;
import android.provider.CalendarContract.Events;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.calendar.util.CalendarHelper;
import com.elsarix.extension.contacts.util.FREUtils;

import java.text.SimpleDateFormat;

/**
 * Returns the events that start between the date strings in args[0] and args[1], inclusive, in
 * start order; null when a step throws.
 */
public class CalendarGetEventsFunction implements FREFunction 
{
	public static String TAG = CalendarExtension.ID + "::" + CalendarGetEventsFunction.class.getSimpleName();
	
	/**
	 * The loop reads columns by index, 0 for the id through 7 for all-day; adding or moving a
	 * column means changing every getString, getLong and getInt index below.
	 */
	private static final String[] PROJECTION = new String[] {
														  Events._ID
														, Events.CALENDAR_ID
														, Events.TITLE
														, Events.EVENT_LOCATION
														, Events.DESCRIPTION
														, Events.DTSTART
														, Events.DTEND
														, Events.ALL_DAY
															};

	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREArray events = null;
		try 
		{
			SimpleDateFormat sdf = CalendarHelper.dateFormat();
			// Both bounds become millisecond strings because selection arguments are strings. A
			// string that does not fit the pattern throws ParseException, and the function returns
			// null.
			String start = Long.toString( sdf.parse( args[0].getAsString() ).getTime() );
			String end   = Long.toString( sdf.parse( args[1].getAsString() ).getTime() );
			
			Cursor cursor = context.getActivity().getContentResolver().query( 
														Events.CONTENT_URI, 
														PROJECTION, 
														String.format( "%s >= ? AND %s <= ?", Events.DTSTART, Events.DTSTART ), 
														new String[] { start, end }, 
														Events.DTSTART );
			
			events = FREArray.newArray( cursor.getCount() );
			while ( cursor.moveToNext() )
			{
				FREObject event = FREObject.newObject( "Object", null );
				event.setProperty( "id", 				FREObject.newObject( cursor.getString( 0 ) ));
				event.setProperty( "calendarId", 		FREObject.newObject( cursor.getString( 1 ) ));
				event.setProperty( "title", 			FREObject.newObject( cursor.getString( 2 ) ));
				event.setProperty( "location", 			FREObject.newObject( cursor.getString( 3 ) ));
				event.setProperty( "notes", 			FREObject.newObject( cursor.getString( 4 ) ));
				// SimpleDateFormat writes in the device's default time zone, so the offset in the
				// output is the device's, not the one the caller sent.
				event.setProperty( "startDateString", 	FREObject.newObject( sdf.format( cursor.getLong( 5 ) ) ));
				event.setProperty( "endDateString", 	FREObject.newObject( sdf.format( cursor.getLong( 6 ) ) ));
				// ALL_DAY is stored as an integer, and any non-zero value becomes true.
				event.setProperty( "allDay", 			FREObject.newObject( cursor.getInt( 7 ) != 0 ));
				
				events.setObjectAt( cursor.getPosition(), event );
			}
			cursor.close();
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return events;
	}
}
