/*
 * Mirror of the subscribe call: removes one channel through the context's helper and returns its
 * boolean result, or null if anything threw.
 */
package com.elsarix.extension.parse.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.parse.ParseContext;
import com.elsarix.extension.parse.util.FREUtils;

public class UnsubscribeFunction implements FREFunction
{
	private static String TAG = UnsubscribeFunction.class.getSimpleName();
	
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREUtils.log(TAG, "call()");
		
		FREObject result = null;
		
		try
		{
			// Reads the channel from the argument's name property, so {name:"news"} unsubscribes
			// from "news".
			String channel = args[0].getProperty("name").getAsString();
			
			boolean success = ((ParseContext)context).helper().unsubscribe( channel );
			
			result = FREObject.newObject(success);
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		
		return result;
	}
	
	

}
