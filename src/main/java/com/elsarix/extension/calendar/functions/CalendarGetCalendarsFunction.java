/*
 * Queries the calendars provider for only the id and display-name columns. Each row becomes a
 * plain object in an array that is sized to the cursor's row count up front.
 */
package com.elsarix.extension.calendar.functions;

import android.database.Cursor;
import android.provider.CalendarContract.Calendars;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * Returns every calendar on the device as an object with its id and display name; null when a
 * step throws.
 */
public class CalendarGetCalendarsFunction implements FREFunction 
{
	public static String TAG = CalendarExtension.ID + "::" + CalendarGetCalendarsFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREArray calendars = null;
		try 
		{
			Cursor cursor = context.getActivity().getContentResolver().query( 
														Calendars.CONTENT_URI, 
														new String[] { Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME }, 
														null, 
														null, 
														null );
			
			// The array has the row count as its length, and each object goes to the cursor's
			// position, so index i holds row i. No calendars gives a zero-length array, not null.
			calendars = FREArray.newArray( cursor.getCount() );
			while ( cursor.moveToNext() )
			{
				FREObject calendar = FREObject.newObject( "Object", null );
				// Column indexes 0 and 1 follow the projection order above; the id is passed on as
				// a string, not a number.
				calendar.setProperty( "id", 	FREObject.newObject( cursor.getString( 0 ) ));
				calendar.setProperty( "name", 	FREObject.newObject( cursor.getString( 1 ) ));
				
				calendars.setObjectAt( cursor.getPosition(), calendar );
			}
			cursor.close();
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return calendars;
	}
}
