/*
 * Hands an application id and client key from ActionScript to the context's helper, signals
 * registration success and returns the helper's boolean.
 */
package com.elsarix.extension.parse.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.parse.ParseContext;
import com.elsarix.extension.parse.events.ParseEvent;
import com.elsarix.extension.parse.util.FREUtils;

public class SetupApplicationFunction implements FREFunction
{
	public static String TAG = SetupApplicationFunction.class.getSimpleName();
	
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREUtils.log(TAG, "call");
		
		FREObject result = null;
		
		try 
		{
			// Expects two string arguments, the application id first and the client key second.
			String applicationId	= args[0].getAsString();
			String clientKey		= args[1].getAsString();
			
			Boolean success = ((ParseContext)context).helper().setApplicationId(applicationId, clientKey);
			
			
			// Sent whenever setApplicationId returns without throwing, whatever boolean it
			// returned; a throw skips it and yields null.
			context.dispatchStatusEventAsync(ParseEvent.PARSE_REGISTER_SUCCESS, "");
			
			result = FREObject.newObject(success);
		} 
		catch (Exception e) 
		{
			FREUtils.handleException( context, e );
		}
		
		return result;
	}

}
