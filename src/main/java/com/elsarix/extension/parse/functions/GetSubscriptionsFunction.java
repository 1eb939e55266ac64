/*
 * Returns the channel names that the context's helper reports as subscribed, as an ActionScript
 * array of strings.
 */
package com.elsarix.extension.parse.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.parse.ParseContext;
import com.elsarix.extension.parse.util.FREUtils;

import java.util.Set;

public class GetSubscriptionsFunction implements FREFunction
{
	private static String TAG = GetSubscriptionsFunction.class.getSimpleName();
	
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREUtils.log(TAG, "call()");
		
		FREObject result = null;
		
		try
		{
			
			// The cast requires the context to be a ParseContext; otherwise the ClassCastException
			// is caught below and null is returned.
			Set<String> subscriptions = ((ParseContext)context).helper().getSubscriptions();
			
			result = FREUtils.GetStringArrayAsFREArray( subscriptions.toArray( new String[subscriptions.size()] ) );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		
		return result;
	}

}
