/*
 * Wraps ContactsContext.VERSION as an ActionScript string without reading any argument; if the
 * wrap throws, FREUtils gets the error and null is returned.
 */
package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * Returns the extension's version string.
 */
public class VersionFunction implements FREFunction
{
	public static String 						TAG = VersionFunction.class.getSimpleName();
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject obj = null;
		try
		{
			obj = FREObject.newObject( ContactsContext.VERSION );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return obj;
	}
}
