/*
 * Handles broadcasts for push notifications: a selected-notification action brings the app to the
 * front and reports the payload to the AIR context, and other pushes are reported as foreground or
 * background events or shown as system notifications. The action name is static state that
 * checkActions rewrites from the package name, so every path calls it before comparing actions or
 * building notification intents. Notifications built here broadcast that action back when tapped,
 * carrying the original push extras.
 */
package com.elsarix.extension.parse;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elsarix.extension.parse.events.ParseEvent;
import com.elsarix.extension.parse.util.ApplicationState;
import com.elsarix.extension.parse.util.FREUtils;
import com.elsarix.extension.parse.util.Resources;

import org.json.JSONObject;

public class ParseNotificationsReceiver extends BroadcastReceiver
{
	public static String TAG = ParseNotificationsReceiver.class.getSimpleName();
	
	/**
	 * Holds this default only until checkActions runs; after that it is the package name plus
	 * ".PARSE_NOTIFICATION_SELECTED".
	 */
	public static String PARSE_NOTIFICATION_SELECTED = "com.elsarix.extension.parse.PARSE_NOTIFICATION_SELECTED";
	
	/**
	 * Last payload taken from a selected notification, written in handleIntent and kept for the
	 * life of the process.
	 */
	public static String  notificationString = "";
	
	
	public static void checkActions( Context context )
	{
		PARSE_NOTIFICATION_SELECTED 	= getNotificationAction(context, "PARSE_NOTIFICATION_SELECTED");
		
		FREUtils.log(TAG, String.format("ParseNotificationsReceiver.PARSE_NOTIFICATION_SELECTED = %s", PARSE_NOTIFICATION_SELECTED));
	}
	
	
	
	/**
	 * For a package "com.example.app" and type "PARSE_NOTIFICATION_SELECTED" this gives
	 * "com.example.app.PARSE_NOTIFICATION_SELECTED".
	 */
	public static String getNotificationAction( Context context, String type )
	{
		String base = context.getPackageName();
		return base + "." + type;
	}
	
	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		FREUtils.log(TAG,"onReceive()");
		handleIntent( context, intent );
	}
	
	
	public static void handleIntent( Context context, Intent intent )
	{
		// Intents without extras carry no push data, so they are ignored before any action is
		// checked.
		if (intent == null || 
			intent.getExtras() == null)
		{
			return;
		}
		
		FREUtils.log(TAG, "handleIntent(): action = " + intent.getAction());
		
		ParseNotificationsReceiver.checkActions( context );
		
		// A tap on a notification from createNotification arrives here with the original push
		// extras.
		if (PARSE_NOTIFICATION_SELECTED.equals(intent.getAction()))
		{
			FREUtils.log(TAG, "processing selected action");
			try
			{
				String parameters = ParseEvent.getNotificationPayloadForEvent(intent);
				notificationString = parameters;
					
				PackageManager pm = context.getPackageManager();
				// The launch intent gets the push extras and is reordered to the front, so a
				// running activity is reused; if the package has no launch intent, putExtras
				// throws and the catch handles it without dispatching.
				Intent launchIntent = pm.getLaunchIntentForPackage( context.getPackageName() );
				launchIntent.putExtras( intent.getExtras() );
				launchIntent.addFlags( Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
				context.startActivity( launchIntent );
						
				//	Extension is loaded need to notify
				if (ParseExtension.context != null)
				{
					ParseExtension.context.dispatchStatusEventAsync( ParseEvent.NOTIFICATION_RECEIVED, parameters );
				}
			}
			catch (Exception e)
			{
				FREUtils.handleException(ParseExtension.context, e);
			}
			
		}
		else if (Intent.ACTION_MAIN.equals(intent.getAction()))
		{
			FREUtils.log(TAG, "processing main entry action");
			
			String parameters = ParseEvent.getNotificationPayloadForEvent(intent);
			if (parameters.length() > 0 && ParseExtension.context != null)
			{
				ParseExtension.context.dispatchStatusEventAsync( ParseEvent.NOTIFICATION_RECEIVED, parameters );
			}
		}
		else
		{	
			FREUtils.log(TAG, "processing parse action");
			// Any other action is treated as an incoming Parse push with "com.parse.Channel" and
			// "com.parse.Data" extras.
			processParseNotification( context, intent );
		}
	}
	
	
	public static void processParseNotification( Context context, Intent intent )
	{
		try
		{
			String action		= intent.getAction();
			String channel 		= intent.getExtras().getString("com.parse.Channel");
			// Parsing here throws if "com.parse.Data" is not valid JSON, and the catch then stops
			// processing before any event or notification.
			JSONObject json 	= new JSONObject(intent.getExtras().getString("com.parse.Data"));
			String parameters 	= ParseEvent.getNotificationPayloadForEvent(intent);
			
			FREUtils.log(TAG, "==============================================");
			FREUtils.log(TAG, String.format("action:     %s", action));
			FREUtils.log(TAG, String.format("channel:    %s", channel));
			FREUtils.log(TAG, String.format("json:       %s", json));			
			FREUtils.log(TAG, String.format("parameters: %s", parameters));
			FREUtils.log(TAG, "==============================================");
			
			ParseContext freContext = (ParseContext)ParseExtension.context;
			if (freContext != null)
			{
				FREUtils.log(TAG, "Application is running");
				// In the foreground no system notification is shown; the foreground event goes
				// first, then the general one.
				if (ApplicationState.isForegroundApplication( freContext ))
				{
					FREUtils.log(TAG, "application in foreground");
					
					freContext.dispatchStatusEventAsync( ParseEvent.NOTIFICATION_RECEIVED_FOREGROUND, parameters );
					freContext.dispatchStatusEventAsync( ParseEvent.NOTIFICATION_RECEIVED, parameters );
				}
				else
				{
					FREUtils.log(TAG, "application in background");
					
					// In the background the AIR side gets only the background event, and the user
					// sees a system notification.
					freContext.dispatchStatusEventAsync( ParseEvent.NOTIFICATION_RECEIVED_BACKGROUND, parameters );
					
					displayNotification( context, intent );   					
				}
			}
			else
			{			
				// With no extension context nothing is dispatched and only the system notification
				// is shown.
				FREUtils.log(TAG, "Application not running");
				
				//	If the application is not running
				displayNotification( context, intent );   
			}
		}
		catch (Exception e)
		{
			FREUtils.handleException(ParseExtension.context, e);
		}
	}
	
	
	
	/**
	 * 	Passes in a Context and an Intent and will display a notification
	 * 	based on the data sent in.
	 * 
	 * 	The intent should contain the default bundled push notification data as 
	 * 	the "data" uses the id to replace any existing notifications
	 * 
	 * 	@param 	context		The application context
	 * 	@param 	intent		The intent
	 */
	public static void displayNotification( Context context, Intent intent )
	{
		FREUtils.log(TAG,"displayNotification()");
		
		try
		{
			JSONObject json 	= new JSONObject(intent.getExtras().getString("com.parse.Data"));
			
			// A push with "id": 7 is shown as notification 7 and replaces any earlier one with
			// that id; without an id, the current time in milliseconds cut to an int gives a new
			// id each time.
			int id 		= 0;
	        if (json.has("id"))
	        {
	        	id = json.getInt("id");
	        }
	        else
	        {
			    id = (int)System.currentTimeMillis();
	        }

	        
	        // Pushes with no "alert" key show nothing, even when other text fields are present.
	        if (json.has( "alert" ))
	        {
	        	FREUtils.log(TAG, "Showing a message");
	        	
	        	NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        	
	        	//	Refresh the notification action names
	        	ParseNotificationsReceiver.checkActions( context );
	        	
	        	Notification notification = ParseNotificationsReceiver.createNotification( context, intent, id );
	        	// createNotification returns null after any failure, so nothing is posted then.
	        	if (notification != null)
	        	{
	        		nm.notify(id, notification);
	        	}
	        }
	        else
	        {
	        	FREUtils.log(TAG, "No 'alert' string in json data");
	        }
		}
		catch (Exception e)
		{
			FREUtils.handleException(ParseExtension.context, e);
		}
	}
	
	
	
	
	
	
	
	
	/**
	 * The title defaults to the app label, and the ticker and text fall back to "alert". Returns
	 * null on any exception. The id is the notification's, which its tap action shares.
	 */
	private static Notification createNotification( Context context, Intent intent, int id )
	{
		FREUtils.log(TAG,"createNotification()");
		
		Notification notification = null;
		
		try
		{
			JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
			
			//	make sure the notification action names are current
			ParseNotificationsReceiver.checkActions( context );
			
			
			// The icon is the drawable named "icon" in this package's resources.
			int icon 				= Resources.getResourceIdByName( context.getPackageName(), "drawable", "icon" );
			long when 				= System.currentTimeMillis();
			CharSequence alert 		= "";
			CharSequence tickerText = "";
			CharSequence contentTitle = getApplicationName( context );
			CharSequence contentText = "";
			// sound and vibrate are matched as strings: a sound of "default", which is also the
			// value when the key is absent, turns on the default sound, any other value gives
			// none, and vibration needs exactly "true".
			CharSequence sound 		= "default";
			String vibrate 			= "false";
			
			
	        if (json.has("alert"))
	        {
	        	alert = json.getString( "alert" );
	        }      
	        if (json.has("tickerText"))
	        {
	        	tickerText = json.getString( "tickerText" );
	        }
	        else
	        {
	        	tickerText = alert;
	        }
	        if (json.has("contentTitle"))
	        {
	        	contentTitle = json.getString( "contentTitle" );
	        }

	        if (json.has("contentText"))
	        {
	        	contentText = json.getString( "contentText" );
	        }
	        else
	        {
	        	contentText = alert;
	        }
	        if (json.has("sound"))
	        {
	        	sound = json.getString( "sound" );
	        }
	        if (json.has("vibrate"))
	        {
	        	vibrate = json.getString( "vibrate" );
	        }
	        
	        
	    	FREUtils.log(TAG, "==============================================");
			FREUtils.log(TAG, String.format
					( 
						"creating a notification\n" +
							"\talert=%s\n" +
							"\ttickerText=%s\n" + 
							"\tcontentTitle=%s\n" +
							"\tcontentText=%s\n" +
							"\tsound=%s\n" +
							"\tvibrate=%s\n" +
							"\t",
							alert, tickerText, contentTitle, contentText, sound, vibrate
					) 
				);
			FREUtils.log(TAG, "==============================================");
	        
			
			//	Selecting the notification broadcasts the selected action back
			//	with the original push data in the extras
			Intent notificationIntent = new Intent( ParseNotificationsReceiver.PARSE_NOTIFICATION_SELECTED );
			notificationIntent.putExtras( intent.getExtras() );
			notificationIntent.setFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT );
			
			
			// The notification id as request code gives each notification its own PendingIntent;
			// FLAG_UPDATE_CURRENT lets a push that replaces a notification replace its extras too.
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			notification = new Notification(icon, tickerText,  when);
			notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
			
			if (sound.equals("default"))
			{			
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (vibrate.equals("true"))
			{
				notification.defaults |= Notification.DEFAULT_VIBRATE;			
			}
			// Auto-cancel removes the notification once it is tapped.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
		}
		catch (Exception e)
		{
			FREUtils.handleException(ParseExtension.context, e);
		}
		
		// null here means building failed and the exception was already passed to the handler.
		return notification;
	}
	
	
	
	/**
	 * Label from the manifest, used as the default title.
	 */
	public static CharSequence getApplicationName( Context context )
	{
	    ApplicationInfo applicationInfo = context.getApplicationInfo();
	    return applicationInfo.loadLabel( context.getPackageManager() );
	}
	
}
