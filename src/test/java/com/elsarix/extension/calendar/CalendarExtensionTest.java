/*
 * Runs the calendar extension against a device-style content provider under Robolectric. Each test
 * calls the extension's functions by name through Host and then checks the result two ways:
 * through the values returned and through rows read straight from the provider. Events are added
 * in order, so the provider gives them ids 1, 2, 3, and the tests rely on those ids.
 */
package com.elsarix.extension.calendar;

import static com.elsarix.extension.Host.array;
import static com.elsarix.extension.Host.call;
import static com.elsarix.extension.Host.object;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.android.providers.DeviceProvider;
import com.elsarix.extension.Host;
import com.elsarix.extension.calendar.util.CalendarHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarExtensionTest
{
	/**
	 * Every other expected time is an offset from this one: +3,600,000 ms is one hour, +86,400,000
	 * ms is one day.
	 */
	private static final long DAY_1 = 1767261600000L; // 2026-01-01T10:00:00+0000

	private AppEntry app;
	private FREContext context;

	@Before
	public void setUp()
	{
		// The provider must be registered under the calendar authority before the app starts, so
		// that the Events, Reminders and Calendars URIs resolve to it.
		Robolectric.setupContentProvider( DeviceProvider.class, "com.android.calendar" );
		app = Host.start();
		context = Host.load( new CalendarExtension() );
	}

	/**
	 * The end time is the start time with "T10" replaced by "T11", so "2026-01-05T10:00:00+0000"
	 * ends at 11:00, one hour later. Location and notes are always "Hall" and "Bring cake".
	 */
	private static FREObject event( String title, String start, String calendarId, FREArray alarms, FREArray rules ) throws Exception
	{
		return object( "title", title, "location", "Hall", "notes", "Bring cake", "allDay", false, "calendarId", calendarId,
				"startDateString", start, "endDateString", start.replace( "T10", "T11" ), "alarms", alarms, "recurrenceRules", rules );
	}

	/**
	 * Builds "2026-01-0" + day, so a day must be a single digit. Each event has an empty calendar
	 * id and no alarms or rules.
	 */
	private void addEvents( String... days ) throws Exception
	{
		for ( String day : days )
		{
			call( context, "addEvent", event( "on " + day, "2026-01-0" + day + "T10:00:00+0000", "", array(), array() ) );
		}
	}

	/**
	 * Ordering by _id gives rows in insertion order, and moving to the first row lets callers read
	 * row 0 at once; a null selection returns every row.
	 */
	private Cursor query( Uri uri, String selection )
	{
		Cursor cursor = app.getContentResolver().query( uri, null, selection, null, "_id" );
		cursor.moveToFirst();
		return cursor;
	}

	private static String string( Cursor cursor, String column )
	{
		return cursor.getString( cursor.getColumnIndexOrThrow( column ) );
	}

	@Test
	public void answersSupportVersionImplementationAndRefusesEveryKey() throws Exception
	{
		assertTrue( call( context, "isSupported" ).getAsBool() );
		assertEquals( "1.2", call( context, "version" ).getAsString() );
		assertEquals( "Android", call( context, "implementation" ).getAsString() );
		// vV2 answers false whatever key is passed.
		assertFalse( call( context, "vV2", "any-key" ).getAsBool() );
	}

	@Test
	public void reportsAccessBothWays() throws Exception
	{
		assertTrue( call( context, "requestAccess" ).getAsBool() );
		// Once the requested permissions are narrowed to READ_CALENDAR alone, requestAccess
		// answers false.
		shadowOf( app.getPackageManager() ).getInternalMutablePackageInfo( app.getPackageName() ).requestedPermissions = new String[] { "android.permission.READ_CALENDAR" };
		assertFalse( call( context, "requestAccess" ).getAsBool() );
	}

	@Test
	public void addsAnEventWithRemindersAndItsLastRecurrenceRule() throws Exception
	{
		// Of these three rules, the stored RRULE comes from the weekly one: the daily rule before
		// it does not stay, and the fortnightly rule after it does not replace it. Its end of
		// 12:00 at +0100 is 11:00 UTC, which gives UNTIL=20260301T110000Z.
		FREArray rules = array( object( "interval", 1, "frequency", "daily", "endCount", 3, "endDateString", "" ),
				object( "interval", 2, "frequency", "weekly", "endCount", 0, "endDateString", "2026-03-01T12:00:00+0100" ),
				object( "interval", 1, "frequency", "fortnightly", "endCount", 0, "endDateString", "" ) );
		// Offsets are in seconds before the start: -900 gives 15 minutes, and -90, which is 1.5
		// minutes, is stored as 2.
		call( context, "addEvent", event( "Party", "2026-01-01T10:00:00+0000", "", array( object( "offset", -900 ), object( "offset", -90 ) ), rules ) );
		call( context, "addEvent", event( "Club", "2026-01-02T10:00:00+0000", "7", array(),
				array( object( "interval", 2, "frequency", "weekly", "endCount", 5, "endDateString", "" ) ) ) );
		// This start has no zone offset; the count of 2 below shows the event is not added.
		call( context, "addEvent", event( "Never", "2026-01-03T10:00:00", "", array(), array() ) );

		Cursor party = query( Events.CONTENT_URI, null );
		assertEquals( 2, party.getCount() );
		assertEquals( "Party", string( party, Events.TITLE ) );
		assertEquals( DAY_1, party.getLong( party.getColumnIndexOrThrow( Events.DTSTART ) ) );
		assertEquals( DAY_1 + 3600000, party.getLong( party.getColumnIndexOrThrow( Events.DTEND ) ) );
		assertEquals( "Hall", string( party, Events.EVENT_LOCATION ) );
		assertEquals( "Bring cake", string( party, Events.DESCRIPTION ) );
		assertEquals( "0", string( party, Events.ALL_DAY ) );
		// An empty calendar id is stored as calendar 1.
		assertEquals( "1", string( party, Events.CALENDAR_ID ) );
		assertEquals( "FREQ=WEEKLY;INTERVAL=2;UNTIL=20260301T110000Z", string( party, Events.RRULE ) );
		party.moveToNext();
		assertEquals( "7", string( party, Events.CALENDAR_ID ) );
		// A positive endCount becomes COUNT, here 5, when there is no end date.
		assertEquals( "FREQ=WEEKLY;INTERVAL=2;COUNT=5", string( party, Events.RRULE ) );

		// Event 1 is "Party", the event that was given two alarms.
		Cursor reminders = query( Reminders.CONTENT_URI, "event_id = 1" );
		assertEquals( "15", string( reminders, Reminders.MINUTES ) );
		reminders.moveToNext();
		assertEquals( "2", string( reminders, Reminders.MINUTES ) );
		assertEquals( Reminders.METHOD_ALERT, reminders.getInt( reminders.getColumnIndexOrThrow( Reminders.METHOD ) ) );
	}

	@Test
	public void getsTheEventsStartingInARange() throws Exception
	{
		addEvents( "1", "2", "3" );
		// Event 3 starts exactly at the end of the range and is still returned, so the end bound
		// is inclusive; event 1 starts before the range.
		FREArray events = (FREArray)call( context, "getEvents", "2026-01-02T00:00:00+0000", "2026-01-03T10:00:00+0000" );
		assertEquals( 2, events.getLength() );
		FREObject first = events.getObjectAt( 0 );
		assertEquals( "2", first.getProperty( "id" ).getAsString() );
		assertEquals( "1", first.getProperty( "calendarId" ).getAsString() );
		assertEquals( "on 2", first.getProperty( "title" ).getAsString() );
		assertEquals( "Hall", first.getProperty( "location" ).getAsString() );
		assertEquals( "Bring cake", first.getProperty( "notes" ).getAsString() );
		// Event 2 starts a day after DAY_1 (+86,400,000 ms) and ends one day and one hour after it
		// (+90,000,000 ms).
		assertEquals( DAY_1 + 86400000L, CalendarHelper.getTime( first, "startDateString" ) );
		assertEquals( DAY_1 + 90000000L, CalendarHelper.getTime( first, "endDateString" ) );
		assertFalse( first.getProperty( "allDay" ).getAsBool() );
		assertEquals( "on 3", events.getObjectAt( 1 ).getProperty( "title" ).getAsString() );
	}

	@Test
	public void updatesAnEvent() throws Exception
	{
		addEvents( "1" );
		FREObject changed = event( "Moved", "2026-01-05T10:00:00+0000", "3", array(), array() );
		// The id is passed as a string and names event 1, the only one added.
		changed.setProperty( "id", FREObject.newObject( "1" ) );
		changed.setProperty( "allDay", FREObject.newObject( true ) );
		assertTrue( call( context, "updateEvent", changed ).getAsBool() );
		Cursor event = query( Events.CONTENT_URI, null );
		assertEquals( "Moved", string( event, Events.TITLE ) );
		// Four days after DAY_1 is 2026-01-05 at 10:00, the new start.
		assertEquals( DAY_1 + 4 * 86400000L, event.getLong( event.getColumnIndexOrThrow( Events.DTSTART ) ) );
		assertEquals( "1", string( event, Events.ALL_DAY ) );
		assertEquals( "3", string( event, Events.CALENDAR_ID ) );
		changed.setProperty( "id", FREObject.newObject( "9" ) );
		// No event has id 9, so the update answers false.
		assertFalse( call( context, "updateEvent", changed ).getAsBool() );
	}

	@Test
	public void removesAnEvent() throws Exception
	{
		addEvents( "1", "2" );
		assertTrue( call( context, "removeEvent", "1" ).getAsBool() );
		// Removing the same id a second time finds nothing and answers false.
		assertFalse( call( context, "removeEvent", "1" ).getAsBool() );
		assertEquals( 1, query( Events.CONTENT_URI, null ).getCount() );
	}

	@Test
	public void opensTheCalendarScreensToAddAndEditAnEvent() throws Exception
	{
		assertTrue( call( context, "addEventWithUI", event( "Party", "2026-01-01T10:00:00+0000", "", array(), array() ) ).getAsBool() );
		Intent add = shadowOf( app ).getNextStartedActivity();
		// assertSame shows the static CalendarContext field holds the very intent that was
		// started.
		assertSame( CalendarContext.addEventWithUIIntent, add );
		assertEquals( Intent.ACTION_INSERT, add.getAction() );
		assertEquals( Events.CONTENT_URI, add.getData() );
		assertEquals( "Party", add.getStringExtra( Events.TITLE ) );
		assertEquals( "Hall", add.getStringExtra( Events.EVENT_LOCATION ) );
		assertEquals( "Bring cake", add.getStringExtra( Events.DESCRIPTION ) );
		assertEquals( DAY_1, add.getLongExtra( CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0 ) );
		assertEquals( DAY_1 + 3600000, add.getLongExtra( CalendarContract.EXTRA_EVENT_END_TIME, 0 ) );
		assertFalse( add.getBooleanExtra( CalendarContract.EXTRA_EVENT_ALL_DAY, true ) );

		assertTrue( call( context, "editEventWithUI", "4" ).getAsBool() );
		Intent edit = shadowOf( app ).getNextStartedActivity();
		assertSame( CalendarContext.editEventWithUIIntent, edit );
		assertEquals( Intent.ACTION_EDIT, edit.getAction() );
		// The edit URI is built from the id string alone; no event 4 exists in the provider.
		assertEquals( "content://com.android.calendar/events/4", edit.getDataString() );
	}

	@Test
	public void listsTheCalendars() throws Exception
	{
		for ( String name : new String[] { "Home", "Work" } )
		{
			ContentValues values = new ContentValues();
			values.put( Calendars.CALENDAR_DISPLAY_NAME, name );
			// Calendars are inserted straight into the provider, so they get ids 1 and 2 in this
			// order.
			app.getContentResolver().insert( Calendars.CONTENT_URI, values );
		}
		FREArray calendars = (FREArray)call( context, "getCalendars" );
		assertEquals( 2, calendars.getLength() );
		assertEquals( "1", calendars.getObjectAt( 0 ).getProperty( "id" ).getAsString() );
		assertEquals( "Work", calendars.getObjectAt( 1 ).getProperty( "name" ).getAsString() );
	}
}
