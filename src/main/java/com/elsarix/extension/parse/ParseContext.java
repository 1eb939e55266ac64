/*
 * Context for the Parse extension. getFunctions maps seven ActionScript names to new function
 * objects on each call. helper() lazily creates one ParseHelper bound to this context, and only on
 * that creation passes the activity's launch intent to ParseNotificationsReceiver. dispose drops
 * the helper.
 */
package com.elsarix.extension.parse;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.parse.functions.ApplicationActivateFunction;
import com.elsarix.extension.parse.functions.GetCurrentInstallation;
import com.elsarix.extension.parse.functions.GetSubscriptionsFunction;
import com.elsarix.extension.parse.functions.IsSupportedFunction;
import com.elsarix.extension.parse.functions.SetupApplicationFunction;
import com.elsarix.extension.parse.functions.SubscribeFunction;
import com.elsarix.extension.parse.functions.UnsubscribeFunction;

import java.util.HashMap;
import java.util.Map;

public class ParseContext 
extends FREContext 
{
	
	/**
	 * Parse Helper
	 */
	private ParseHelper _helper										= null;
	
	
	@Override
	public void dispose() 
	{
		// After dispose, the next helper() call builds a new ParseHelper and hands the launch
		// intent over again.
		_helper = null;
	}
	
	
	/**
	 * Functions
	 */
	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// Keys are the names the ActionScript side calls; renaming one breaks that call.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put("isSupported", 				new IsSupportedFunction() );
		functionMap.put("setupApplication", 		new SetupApplicationFunction() );
		functionMap.put("subscribe", 				new SubscribeFunction() );
		functionMap.put("unsubscribe", 				new UnsubscribeFunction() );
		functionMap.put("getSubscriptions", 		new GetSubscriptionsFunction() );
		functionMap.put("getCurrentInstallation", 	new GetCurrentInstallation() );
		functionMap.put("applicationActivate", 		new ApplicationActivateFunction() );

		return functionMap;
	}
	
	
	/**
	 * Built on first use and reused until dispose(). The first use also hands the activity's
	 * launch intent to the receiver, so an app opened from a notification reports its payload.
	 */
	public ParseHelper helper() 
	{
		if ( _helper == null ) 
		{
			_helper = new ParseHelper( this );
			// Runs only when a helper is built, once per context until dispose; getActivity() must
			// be non-null here, or the getIntent call throws a NullPointerException.
			ParseNotificationsReceiver.handleIntent( getActivity(), getActivity().getIntent() );
		}
		return _helper;
	}
}
