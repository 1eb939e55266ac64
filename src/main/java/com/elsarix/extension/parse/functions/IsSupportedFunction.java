/*
 * Answers the support check from ActionScript with a boxed true on every call; no platform state
 * is examined.
 */
package com.elsarix.extension.parse.functions;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.parse.util.FREUtils;

public class IsSupportedFunction implements FREFunction
{
	public static String TAG = IsSupportedFunction.class.getSimpleName();
	
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		Log.d( TAG, "call" );
		
		FREObject result = null;
		
		try 
		{
			// newObject(boolean) declares only FREWrongThreadException, so that is all the catch
			// takes; result then stays null.
			result = FREObject.newObject( true );
		} 
		catch (FREWrongThreadException e) 
		{
			FREUtils.handleException( context, e );
		}
		
		return result;
	}

}
