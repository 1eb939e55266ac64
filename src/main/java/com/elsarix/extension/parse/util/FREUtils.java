/*
 * Logging and conversion helpers for the parse extension. log writes a debug line tagged with
 * ParseExtension.ID only while the shared static flag is on, handleException hands the exception
 * to the contacts extension's FREUtils, and GetStringArrayAsFREArray turns a Java string array
 * into an AIR array.
 */
package com.elsarix.extension.parse.util;

import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.elsarix.extension.parse.ParseExtension;

public class FREUtils
{

	/**
	 * Public, static and mutable, so one assignment silences every later log call; the check
	 * unboxes it, so it must not be null.
	 */
	public static Boolean DEBUG_OUTPUTS_ENABLED = true; 

	
	/**
	 * The message is already formatted, so a % in it (a push payload, say) is written as it is.
	 */
	public static void log ( String TAG, String message )
	{
		if ( DEBUG_OUTPUTS_ENABLED )
		{ 
			Log.d( TAG, ParseExtension.ID + "::" + message );
		}
	}		
	
	/**
	 * The same as the contacts extension's: dispatches ExtensionEvent.ERROR with the message.
	 */
	public static void handleException( FREContext context, Exception e )
	{
		com.elsarix.extension.contacts.util.FREUtils.handleException( context, e );
	}
	
	
	/**
	 * Builds an AIR array of the same length and fills it index by index, so { "a", "b" } becomes
	 * an array of length 2 with "a" at 0; an empty input gives an empty array.
	 */
	public static FREArray GetStringArrayAsFREArray( String[] values ) throws Exception
	{
		FREArray array = FREArray.newArray( values.length );
		for ( int i = 0; i < values.length; i++ )
		{
			array.setObjectAt( i, FREObject.newObject( values[i] ) );
		}
		return array;
	}
}
