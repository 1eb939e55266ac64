/*
 * Holds the date and recurrence conversions the calendar functions share. There is one pattern for
 * every date string that passes to or from ActionScript, and a parser that reads a named date
 * property as epoch milliseconds. A builder turns a Recurrence into an RRULE string.
 */
package com.elsarix.extension.calendar.util;

import com.adobe.fre.FREObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarHelper
{
	public static String TAG = CalendarHelper.class.getSimpleName();
	
	/**
	 * Only these upper-case names are accepted as FREQ values; the input is upper-cased first, so
	 * "weekly" matches.
	 */
	private static final String[] FREQUENCIES = { "DAILY", "WEEKLY", "MONTHLY", "YEARLY" };
	
	
	/**
	 * The date format of every date string passed across, with a numeric offset such as +0100.
	 */
	public static SimpleDateFormat dateFormat()
	{
		// Returns a new instance on every call because SimpleDateFormat is not thread-safe;
		// Locale.UK keeps parsing independent of the device locale.
		return new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ssZ", Locale.UK );
	}
	
	
	/**
	 * Parses the named date string property of an event object, in milliseconds.
	 */
	public static long getTime( FREObject event, String name ) throws Exception
	{
		// Throws ParseException when the string does not fit the pattern, for example when it
		// lacks the numeric offset; callers let that end the whole call.
		return dateFormat().parse( event.getProperty( name ).getAsString() ).getTime();
	}
	
	
	/**
	 * An RFC 5545 RRULE, e.g. weekly every 2 weeks for 5 times gives FREQ=WEEKLY;INTERVAL=2;COUNT=5.
	 * An end date gives UNTIL in UTC instead of COUNT. An empty or unknown frequency gives "".
	 */
	public static String convertRecurrenceToRuleString( Recurrence recurrence )
	{
		String frequency = recurrence.frequency == null ? "" : recurrence.frequency.toUpperCase( Locale.UK );
		if ( !Arrays.asList( FREQUENCIES ).contains( frequency ) )
		{
			return "";
		}
		
		StringBuilder rule = new StringBuilder( "FREQ=" ).append( frequency );
		// A zero or negative interval is left out, so the rule falls back to the RRULE default of
		// 1.
		if ( recurrence.interval > 0 )
		{
			rule.append( ";INTERVAL=" ).append( recurrence.interval );
		}
		// The end date wins over endCount: with both set only UNTIL appears, because an RRULE may
		// carry one or the other.
		if ( recurrence.endDate != null )
		{
			SimpleDateFormat utc = new SimpleDateFormat( "yyyyMMdd'T'HHmmss'Z'", Locale.UK );
			// UNTIL with a trailing Z must be in UTC, so this formatter's zone is set to UTC
			// instead of the device's zone.
			utc.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
			rule.append( ";UNTIL=" ).append( utc.format( recurrence.endDate ) );
		}
		else if ( recurrence.endCount > 0 )
		{
			rule.append( ";COUNT=" ).append( recurrence.endCount );
		}
		return rule.toString();
	}
}
