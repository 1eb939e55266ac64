/*
 * Context the Facebook extension hands to the AIR runtime. It exposes the single dialog function
 * and gives other code the default dialog type and the SDK's active session. Results are packaged
 * as status events whose level is a JSON string.
 */
package com.elsarix.extension.facebookapi;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.contacts.util.FREUtils;
import com.elsarix.extension.facebookapi.functions.DialogFunction;
import com.facebook.Session;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class FacebookAPIContext 
extends FREContext 
{
	
	/**
	 * Native first: a native request falls back to web by itself when the Facebook app can't show
	 * it.
	 */
	public String getPreferredDialogType()
	{
		return FacebookAPIDialogActivity.DIALOG_TYPE_NATIVE;
	}
	
	
	/**
	 * The session the app opened, or null.
	 */
	public Session getSession()
	{
		return Session.getActiveSession();
	}
	
	
	/**
	 * One status event whose level is a JSON object of the non-null data, error and callback.
	 */
	public void dispatchEvent( String type, String data, String error, String callback )
	{
		try
		{
			JSONObject level = new JSONObject();
			// putOpt skips null values, so only the parts given appear: data "ok" with error and
			// callback null gives the level {"data":"ok"}.
			level.putOpt( "data", data );
			level.putOpt( "error", error );
			level.putOpt( "callback", callback );
			
			// The dispatch is asynchronous, so the event reaches ActionScript later, not during
			// this call.
			dispatchStatusEventAsync( type, level.toString() );
		}
		catch (Exception e)
		{
			// Failures are reported through FREUtils with this context instead of being thrown to
			// the caller.
			FREUtils.handleException( this, e );
		}
	}
	
	
	/**
	 * The context holds no resources of its own, so there is nothing to release.
	 */
	@Override
	public void dispose() 
	{
	}
	
	
	/**
	 * Functions
	 */
	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// Keys are the names the ActionScript side calls; renaming one breaks that call.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put("dialog", 					new DialogFunction() );

		return functionMap;
	}
}
