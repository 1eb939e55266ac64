package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.events.ContactsEvent;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * Request access to the device contacts. Just checks to see if we have access and
 * returns that value.
 */
public class RequestAccessFunction implements FREFunction
{
	@SuppressWarnings( "unused" )
	public static String 						TAG = RequestAccessFunction.class.getSimpleName();
	
	
			
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{		
		FREObject obj = null;
		
		// No permission prompt is shown; the current state is reported both as a status event and
		// as the return value.
		Boolean access = ((ContactsContext)context).helper().hasAccess();
		
		// If we have access dispatch an access granted event
		if (access)
		{
			// The event is dispatched before the return value is built, so it is sent even if
			// wrapping fails.
			context.dispatchStatusEventAsync( ContactsEvent.ACCESS_GRANTED, "" );
		}
		else
		{
			context.dispatchStatusEventAsync( ContactsEvent.ACCESS_DENIED, "" );
		}
		
		try 
		{
			obj = FREObject.newObject( access );
		} 
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		
		return obj;
	}	
}
