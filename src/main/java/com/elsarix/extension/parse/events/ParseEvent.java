/*
 * Holds the status-event codes sent to the ActionScript side and turns a notification intent's
 * extras into a JSON string payload for those events. The payload builder returns an empty string
 * when there is nothing to convert or when conversion throws, so listeners must accept an empty
 * payload.
 */
package com.elsarix.extension.parse.events;

import android.content.Intent;

import com.elsarix.extension.parse.ParseExtension;
import com.elsarix.extension.parse.util.FREUtils;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class ParseEvent {
	
	public static String PARSE_REGISTERING = "parse:registering";
	public static String PARSE_REGISTER_SUCCESS = "parse:register:success";
	public static String PARSE_REGISTER_FAILED  = "parse:register:failed";
	public static String PARSE_UNREGISTERED = "parse:unregistered";
	public static String NOTIFICATION_RECEIVED = "parse:notification:received";
	public static String NOTIFICATION_RECEIVED_FOREGROUND = "parse:notification:received:foreground";
	public static String NOTIFICATION_RECEIVED_BACKGROUND = "parse:notification:received:background";
	
	
	public static String getNotificationPayloadForEvent(Intent intent)
	{
		String parameters = "";
		try
		{
			if (intent != null && intent.getExtras() != null)
			{
				//Convert extras to JSON
				Set<String> keys = intent.getExtras().keySet();
				JSONObject json = new JSONObject();
				Iterator<String> it = keys.iterator();
				// Extras {alert:"Hi"} give {"alert":"Hi"}; a non-string extra reads as null, which
				// org.json's put treats as removing the key.
				while (it.hasNext())
				{
					String key = it.next();
					json.put(key, intent.getStringExtra(key));	//TODO this only puts String items into the object...
				}
				
				parameters = json.toString();
			}
		}
		catch (Exception e)
		{
			FREUtils.handleException(ParseExtension.context, e);
		}
		
		return parameters;
	}

}
