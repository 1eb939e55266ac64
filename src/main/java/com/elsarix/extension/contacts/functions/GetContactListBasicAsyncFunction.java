/*
 * Starts a basic contact load through the context's shared ContactsHelper and returns the Boolean
 * from loadContactListBasic. When hasAccess is false, no load is attempted and false is returned.
 */
package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.ContactsHelper;
import com.elsarix.extension.contacts.util.FREUtils;

public class GetContactListBasicAsyncFunction implements FREFunction
{
	public static String 						TAG = GetContactListBasicAsyncFunction.class.getSimpleName();
	
	
		
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREUtils.log( TAG, "call" );
		
		FREObject obj 			= null;
		// Stays false when access is missing, so the caller can tell that nothing was started.
		Boolean 	result 		= false;
		
		ContactsHelper helper = ((ContactsContext)context).helper();
		if (helper.hasAccess())
		{
			result = helper.loadContactListBasic();
		}
		
		try
		{
			obj = FREObject.newObject( result );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
				
		return obj;
	}
		

	


}
