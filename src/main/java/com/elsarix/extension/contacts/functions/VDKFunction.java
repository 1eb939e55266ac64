/*
 * Ignores its arguments and wraps false. Only an exception while creating that value makes it
 * return null instead, after FREUtils handles it.
 */
package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * The developer key check. No key scheme is held here, so every key given in args[0] is refused:
 * always returns false.
 */
public class VDKFunction implements FREFunction
{
	public static String 						TAG = VDKFunction.class.getSimpleName();
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject obj = null;
		try
		{
			obj = FREObject.newObject( false );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return obj;
	}
}
