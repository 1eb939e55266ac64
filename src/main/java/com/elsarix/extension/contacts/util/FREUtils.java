/*
 * Static helpers for the extension: debug logging gated by a flag, exception reporting, and
 * pushing a view behind its siblings. handleException prints the stack trace when debugging is on
 * and, if a context is given, sends the exception message to the FREContext as an ERROR status
 * event.
 */
package com.elsarix.extension.contacts.util;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREContext;
import com.elsarix.extension.contacts.ContactsExtension;
import com.elsarix.extension.parse.events.ExtensionEvent;

import java.util.Locale;

public class FREUtils
{

	public static Boolean DEBUG_ENABLED 		= true;
	public static Boolean DEBUG_OUTPUTS_ENABLED = true; 

	
	public static void log ( String TAG, String message, Object... args )
	{
		if ( DEBUG_OUTPUTS_ENABLED )
		{ 
			// The message is formatted with Locale.UK, so number formatting does not depend on the
			// device locale.
			Log.d( TAG, ContactsExtension.ID + "::" + String.format( Locale.UK, message, args ) );
		}
	}		
	
	public static void handleException( FREContext context, Exception e )
	{
		if ( DEBUG_ENABLED )
		{	
			e.printStackTrace();
		}
		
		if ( context != null )
		{	
			context.dispatchStatusEventAsync( ExtensionEvent.ERROR, e.getMessage() );
		}
	}
	
	
	/**
	 * Each pass brings the current first child to the front, so after index passes the view ends
	 * up at position 0. Example: children [A,B,C] with C at index 2 become [B,C,A] and then
	 * [C,A,B].
	 */
	public static void moveToBack ( View currentView )
	{
		ViewGroup vg = ((ViewGroup)currentView.getParent());
		int index = vg.indexOfChild(currentView);
		for(int i = 0; i<index; i++)
			vg.bringChildToFront(vg.getChildAt(0));
	}
	
	
	
}
