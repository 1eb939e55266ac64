/*
 * Registers the calendar extension's native functions so the runtime can call them by name.
 * getFunctions builds a fresh map on each call that binds each name to a new function object. The
 * isSupported and vV2 entries reuse the same function classes that ContactsContext registers, and
 * every other entry is a calendar-specific class. The context holds no per-instance state; its
 * only data are static fields, which dispose leaves untouched.
 */
package com.elsarix.extension.calendar;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.calendar.functions.CalendarAddEventFunction;
import com.elsarix.extension.calendar.functions.CalendarAddEventWithUIFunction;
import com.elsarix.extension.calendar.functions.CalendarEditEventWithUIFunction;
import com.elsarix.extension.calendar.functions.CalendarGetCalendarsFunction;
import com.elsarix.extension.calendar.functions.CalendarGetEventsFunction;
import com.elsarix.extension.calendar.functions.CalendarImplementationFunction;
import com.elsarix.extension.calendar.functions.CalendarRemoveEventFunction;
import com.elsarix.extension.calendar.functions.CalendarRequestAccessFunction;
import com.elsarix.extension.calendar.functions.CalendarUpdateEventFunction;
import com.elsarix.extension.calendar.functions.CalendarVersionFunction;
import com.elsarix.extension.contacts.functions.VDKFunction;
import com.elsarix.extension.parse.functions.IsSupportedFunction;

import java.util.HashMap;
import java.util.Map;

public class CalendarContext 
extends FREContext 
{
	
	public static String   VERSION 			= "1.2" ;
	public static String   IMPLEMENTATION	= "Android" ;
	
	/**
	 * Static, so any Intent stored here is shared by every CalendarContext instance and outlives a
	 * disposed context; both start as null.
	 */
	public static Intent addEventWithUIIntent = null;
	public static Intent editEventWithUIIntent = null;

	
	/**
	 * Constructor
	 */
	public CalendarContext()
	{
	}
	
	
	/**
	 * Functions
	 */
	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// The keys are the names the runtime looks up, so renaming one breaks every caller that
		// uses the old name.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put("isSupported", 			new IsSupportedFunction());
		functionMap.put("version", 				new CalendarVersionFunction());

		functionMap.put("implementation", 		new CalendarImplementationFunction());
		// Same VDKFunction class that ContactsContext registers under this key, imported from the
		// contacts package.
		functionMap.put("vV2", 					new VDKFunction());

		functionMap.put("requestAccess", 		new CalendarRequestAccessFunction());
		functionMap.put("getEvents", 			new CalendarGetEventsFunction() );
		functionMap.put("addEvent", 			new CalendarAddEventFunction() );
		functionMap.put("addEventWithUI", 		new CalendarAddEventWithUIFunction() );
		functionMap.put("updateEvent", 			new CalendarUpdateEventFunction() );
		functionMap.put("removeEvent", 			new CalendarRemoveEventFunction() );
		functionMap.put("editEventWithUI", 		new CalendarEditEventWithUIFunction() );
		functionMap.put("getCalendars", 		new CalendarGetCalendarsFunction() );

		return functionMap;
	}

	
	/**
	 * Nothing is released here, so the static Intent fields keep whatever they hold after the
	 * context is disposed.
	 */
	@Override
	public void dispose() 
	{
	}


	
}
