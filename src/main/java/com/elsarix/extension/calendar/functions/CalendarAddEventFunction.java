/*
 * Reads an event description object passed from the runtime, parses its date strings, and inserts
 * one row into the device calendar's Events provider, then one Reminders row per alarm. Recurrence
 * rules are turned into an RRULE string by CalendarHelper before the insert. The new event id is
 * taken from the Uri the insert returns, so reminders can only be written after the event exists.
 * Any failure is logged and swallowed, and the function returns null in every case.
 */
package com.elsarix.extension.calendar.functions;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.calendar.util.CalendarHelper;
import com.elsarix.extension.calendar.util.Recurrence;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CalendarAddEventFunction implements FREFunction 
{
	/**
	 * Log tag built from the extension id and this class name, used for every log line here.
	 */
	public static String TAG = CalendarExtension.ID + "::" + CalendarAddEventFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		Log.i(TAG, "call()" );
		
		try 
		{
			
			//	::	params
			//
			FREObject event             = args[0];			
			String  startDateString     = event.getProperty("startDateString").getAsString();
			String  endDateString       = event.getProperty("endDateString").getAsString();
			
			SimpleDateFormat sdf        = CalendarHelper.dateFormat();
			// Both dates go through the same CalendarHelper format; a string that does not match
			// throws, the catch below logs it, and nothing is inserted.
			Date    startDate           = sdf.parse(startDateString);
			Date    endDate             = sdf.parse(endDateString);
			
			String  title 	            = event.getProperty("title").getAsString();
			String  location            = event.getProperty("location").getAsString();
			String  notes               = event.getProperty("notes").getAsString();
			boolean allDay              = event.getProperty("allDay").getAsBool();
			FREArray alarms				= (FREArray) event.getProperty("alarms");
			String calendarId           = event.getProperty("calendarId").getAsString();
			
			// Defaults to calendar 1 when calendarId is the empty string; a non-numeric id makes
			// parseLong throw, so no event is written.
			long calendar = 1L;
			if ( calendarId.length() > 0 )
			{
				calendar = Long.parseLong(calendarId);
			}			
			Log.i(TAG, String.format("event.getProperty( calendarId )=%s calendarId=%d", calendarId, calendar));
			
	
			// ::	Event insert
			//
			ContentResolver cr = context.getActivity().getContentResolver();
	        ContentValues values = new ContentValues();
	        values.put(Events.DTSTART, startDate.getTime());
	        values.put(Events.DTEND, endDate.getTime());
	        values.put(Events.TITLE, title);
	        values.put(Events.EVENT_LOCATION, location);
	        values.put(Events.DESCRIPTION, notes);
	        values.put(Events.ALL_DAY, (allDay ? 1 : 0));
	        // Stored as true when at least one alarm is passed, matching the reminder rows written
	        // after the insert.
	        values.put(Events.HAS_ALARM, (alarms.getLength()>0));
	        values.put(Events.CALENDAR_ID, calendar);
	        // The event is tagged with the device's default time zone; start and end are stored as
	        // epoch milliseconds from the parsed dates.
	        values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
	        
	        FREArray recurrenceRules = (FREArray)event.getProperty("recurrenceRules");
	        // Each rule is converted, but put replaces any earlier RRULE, so with several
	        // non-empty rules only the last one is stored. For example, with daily then weekly
	        // rules, the weekly rule is kept.
	        for ( int i = 0; i < recurrenceRules.getLength(); i++ )
	        {
	        	FREObject recurrence = recurrenceRules.getObjectAt(i);
	        	
	        	Recurrence rrule = new Recurrence();
	        	rrule.interval 			= recurrence.getProperty("interval").getAsInt();
	        	rrule.frequency 		= recurrence.getProperty("frequency").getAsString();
	        	rrule.endCount 			= recurrence.getProperty("endCount").getAsInt();
	        	rrule.endDateString 	= recurrence.getProperty("endDateString").getAsString();
	        	// An empty endDateString skips parsing, so endDate keeps whatever default
	        	// Recurrence gives it.
	        	if (!"".equals(rrule.endDateString))
	        	{
	        		rrule.endDate       = sdf.parse(rrule.endDateString);	
	        	}
	        	
	        	String ruleString = CalendarHelper.convertRecurrenceToRuleString(rrule);
	        	if ( ruleString.length() > 0 )
	        	{
	        		//	::	NB Should we be breaking out after one rule has been set??
	        		//
		        	values.put( Events.RRULE, ruleString );
		        	Log.i(TAG, String.format("Added recurrence rule: %s", ruleString ));	        		
	        	}
	        }		
	        
	        
        	//	::	Do the insert....
        	//
	        Uri eventUri = cr.insert(Events.CONTENT_URI, values);
	        
	        Log.i(TAG, "Uri returned=>" + eventUri.toString() );
	        // The provider returns the new row's Uri ending in its id; that id links each reminder
	        // to this event. If the insert returns null, toString throws and the catch skips all
	        // reminders.
	        long eventID = Long.parseLong( eventUri.getLastPathSegment() );
	
	        
	        //
	        // ::	Alarms (reminders)
	        //
        	for ( int i = 0; i < alarms.getLength(); i++ )
        	{
        		FREObject alarm = alarms.getObjectAt(i);
        		int offset =  alarm.getProperty("offset").getAsInt();
        		// Treats offset as seconds before the event and rounds to whole minutes. For
        		// example, offset -900 gives 900 / 60 = 15 minutes, and -90 gives 1.5, which
        		// rounds to 2.
        		int minutes = Math.round( (offset * -1) / 60.0f );
        		
        		Log.i(TAG, String.format("Alarm: minutes=%d", minutes));
        		
        		ContentValues reminderValues = new ContentValues();
        		reminderValues.put( Reminders.EVENT_ID, eventID);
        		reminderValues.put( Reminders.METHOD, Reminders.METHOD_ALERT );
        		reminderValues.put( Reminders.MINUTES, minutes);
        
        		// Each reminder is a separate insert, so a failure part way leaves the event and
        		// any earlier reminders in place.
        		cr.insert(Reminders.CONTENT_URI, reminderValues);
        	}
	        
		}
		catch (Exception e)
		{
			Log.e(TAG, String.format("ERROR::%s::%s",e.getMessage(),e.getCause()) );
			e.printStackTrace();
		}		
		// Returns null after success or failure alike; errors reach only the log.
		return null;
	}

	
}
