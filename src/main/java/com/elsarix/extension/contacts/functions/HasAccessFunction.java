/*
 * Returns the helper's hasAccess answer as a runtime Boolean and dispatches no event, unlike
 * RequestAccessFunction. Null is returned if the Boolean cannot be created.
 */
package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * Check to see if we have access to the device contacts
 */
public class HasAccessFunction implements FREFunction
{
	@SuppressWarnings( "unused" )
	public static String 						TAG = HasAccessFunction.class.getSimpleName();
	
	
			
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{		
		FREObject obj = null;
		
		Boolean access = ((ContactsContext)context).helper().hasAccess();
		
		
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
