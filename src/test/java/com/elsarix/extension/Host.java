package com.elsarix.extension;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The AIR runtime's part in the tests: starts the app, loads an extension, calls its functions by
 * name and reads the status events.
 */
public class Host
{
	public static AppEntry start()
	{
		// Takes AppEntry through its setup lifecycle, so an Activity and its Application exist
		// before any extension is loaded.
		return Robolectric.buildActivity( AppEntry.class ).setup().get();
	}

	public static FREContext load( FREExtension extension )
	{
		// initialize must run before createContext; every test uses the context made with the
		// empty type "".
		extension.initialize();
		return extension.createContext( "" );
	}

	public static FREObject call( FREContext context, String name, Object... args ) throws Exception
	{
		FREObject[] values = new FREObject[ args.length ];
		for ( int i = 0; i < args.length; i++ )
		{
			values[i] = value( args[i] );
		}
		return context.getFunctions().get( name ).call( context, values );
	}

	/**
	 * An Object from name, value pairs.
	 */
	public static FREObject object( Object... pairs ) throws Exception
	{
		FREObject object = FREObject.newObject( "Object", null );
		// Steps by two over name, value pairs, so an odd count throws on pairs[i + 1], and each
		// name must be a String.
		for ( int i = 0; i < pairs.length; i += 2 )
		{
			object.setProperty( (String)pairs[i], value( pairs[i + 1] ) );
		}
		return object;
	}

	public static FREArray array( Object... items ) throws Exception
	{
		FREArray array = FREArray.newArray( items.length );
		for ( int i = 0; i < items.length; i++ )
		{
			array.setObjectAt( i, value( items[i] ) );
		}
		return array;
	}

	/**
	 * The type decides the AIR value: 1 becomes an AIR int, 1.0 an AIR Number, true a Boolean.
	 * Anything else is cast to String, so types not checked above throw ClassCastException.
	 */
	public static FREObject value( Object value ) throws Exception
	{
		if ( value instanceof FREObject )
		{
			return (FREObject)value;
		}
		if ( value instanceof Integer )
		{
			return FREObject.newObject( (Integer)value );
		}
		if ( value instanceof Double )
		{
			return FREObject.newObject( (Double)value );
		}
		if ( value instanceof Boolean )
		{
			return FREObject.newObject( (Boolean)value );
		}
		return FREObject.newObject( (String)value );
	}

	/**
	 * The codes of the status events so far, after the main thread has run what was posted to it.
	 */
	public static List<String> events( FREContext context )
	{
		// Without idling, events that are posted to the main thread but have not run yet would be
		// missing from the list.
		ShadowLooper.idleMainLooper();
		List<String> codes = new ArrayList<String>();
		for ( String[] event : context.getStatusEvents() )
		{
			// Only the first entry of each event, its code, is kept; tests read the second entry
			// from getStatusEvents directly.
			codes.add( event[0] );
		}
		return codes;
	}

	/**
	 * Waits, five seconds at most, for a status event that work on another thread leads to.
	 */
	public static void await( FREContext context, String code ) throws InterruptedException
	{
		await( context, code, 1 );
	}

	/**
	 * Waits, five seconds at most, until a status event has come the given number of times.
	 */
	public static void await( FREContext context, String code, int times ) throws InterruptedException
	{
		// At most 500 rounds of 10 ms, five seconds in all, and each round recounts every event.
		// It returns quietly on timeout, so a missing event shows up as a failure in the caller's
		// next assertion.
		for ( int i = 0; i < 500 && Collections.frequency( events( context ), code ) < times; i++ )
		{
			Thread.sleep( 10 );
		}
	}
}
