/*
 * Wraps ContactsContext.IMPLEMENTATION as an ActionScript string without reading any argument; if
 * the wrap throws, FREUtils gets the error and null is returned.
 */
package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * Returns the extension's implementation name.
 */
public class ImplementationFunction implements FREFunction
{
	public static String 						TAG = ImplementationFunction.class.getSimpleName();
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject obj = null;
		try
		{
			obj = FREObject.newObject( ContactsContext.IMPLEMENTATION );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return obj;
	}
}
