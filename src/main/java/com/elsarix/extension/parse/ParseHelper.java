package com.elsarix.extension.parse;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.adobe.fre.FREContext;
import com.elsarix.extension.parse.util.FREUtils;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.PushService;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ParseHelper 
{
	public static String TAG = ParseHelper.class.getSimpleName(); 
	
	/**
	 * This is a process-wide guard: Parse is initialised at most once per process, by whichever
	 * caller comes first.
	 */
	public static Boolean isInitialised = false;
	
	
	private FREContext _context;	
	public static ParseNotificationsReceiver notificationsReceiver = null; 
	
	
	public ParseHelper( FREContext context ) 
	{
		_context = context;
	}
	
	/**
	 * Stores the credentials so that ParseApplication can initialise Parse on later launches.
	 */
	public Boolean setApplicationId(String applicationId, String clientKey)
	{
		return setApplicationId(_context.getActivity().getApplicationContext(), applicationId, clientKey, true);
	}
	
	
	public static Boolean setApplicationId(Context ctx, String applicationId, String clientKey, Boolean storeDetails)
	{
		// This runs on every call, even when Parse is already initialised.
		registerPushNotificationsReceiver(ctx);
		
		if (isInitialised == false)
		{
			FREUtils.log(TAG, String.format("setApplicationId( %s, *** )", applicationId));
			FREUtils.log(TAG, ctx.getClass().getSimpleName());
		
			Parse.setLogLevel(Parse.LOG_LEVEL_DEBUG);
			Parse.initialize(ctx, applicationId, clientKey);
	        // The installation is tagged with the device ANDROID_ID under "UniqueId".
	        String androidId = Settings.Secure.getString(ctx.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
	        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
	        installation.put("UniqueId", androidId);
			installation.saveInBackground();
			
			if (storeDetails)
			{
		        SharedPreferences sharedPref = ctx.getSharedPreferences( "com.elsarix.extension.parse.config", Context.MODE_PRIVATE);
		        SharedPreferences.Editor editor = sharedPref.edit();
		        editor.putString( "parse.applicationId", applicationId );
		        editor.putString( "parse.clientKey",     clientKey     );
		        editor.commit();
			}
			
			isInitialised = true;
			return true;
		}

		
		// Parse is already initialised, so the new id and key are neither used nor stored.
		return false;
	}
	
	
	
	
	
	/**
	 * checkActions runs first so that the action name carries this package before it is looked up.
	 * A receiver is registered at runtime only when none in the manifest handles the action, and
	 * only once per process. It takes the action only from senders that hold the signature
	 * permission "<package>.permission.PARSE_NOTIFICATION_SELECTED", which the manifest declares.
	 * The method always returns true.
	 */
	public static boolean registerPushNotificationsReceiver( Context context )
	{
		ParseNotificationsReceiver.checkActions( context );
		
		if (canReceiveNotifications( context ) == false)
		{
			FREUtils.log(TAG, "Manifest Notifications Receiver Not Found!!");
	
			//	If the required receiver is not defined in the manifest
		
			if (notificationsReceiver == null) 
			{
				notificationsReceiver = new ParseNotificationsReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction( ParseNotificationsReceiver.PARSE_NOTIFICATION_SELECTED );
				// Only a sender that holds the app's signature permission gets through: the app
				// itself, which sends the notification's tap, and no other app.
				String permission = context.getPackageName() + ".permission.PARSE_NOTIFICATION_SELECTED";
			    context.getApplicationContext().registerReceiver(notificationsReceiver, intentFilter, permission, null);
			}
		}
		else
		{
			FREUtils.log(TAG, "Found manifest receiver");
		}
		
		return true;
	}
	
	/**
	 * Returns true when any broadcast receiver matches the package-specific selected action.
	 */
	private static boolean canReceiveNotifications( Context context ) 
	{
		Context appContext = context.getApplicationContext();
		Intent intent = new Intent();
		intent.setAction(ParseNotificationsReceiver.PARSE_NOTIFICATION_SELECTED);
		
		PackageManager pm      = appContext.getPackageManager();
		List<ResolveInfo> list = pm.queryBroadcastReceivers(intent, 0);
		
		return list.size() > 0;
		
	}
	
	
	public Set<String> getSubscriptions()
	{
		return PushService.getSubscriptions(_context.getActivity().getApplicationContext());
	}
	
	
	public boolean subscribe(String channel)
	{
		if (isInitialised)
		{
			ParseInstallation installation = ParseInstallation.getCurrentInstallation();
			// addAllUnique keeps duplicates out of the channel list. Returns false without saving
			// when Parse is not initialised.
			installation.addAllUnique("channels", Arrays.asList(channel));
			installation.saveInBackground();
			return true;
		}
		
		return false;
	}
	

	/**
	 * Returns false without saving when Parse is not initialised.
	 */
	public boolean unsubscribe(String channel)
	{
		if (isInitialised)
		{
		    ParseInstallation installation = ParseInstallation.getCurrentInstallation();
	        installation.removeAll("channels", Arrays.asList(channel));
	        installation.saveInBackground();
	        return true;
		}
		
		return false;
	}
}
