package com.elsarix.extension.parse.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elsarix.extension.parse.ParseExtension;
import com.elsarix.extension.parse.events.ParseEvent;
import com.elsarix.extension.parse.util.FREUtils;

/**
 * Opened from a notification: brings the main app forward with the notification's extras, reports
 * the notification, then closes without showing anything.
 */
public class ParseCallbackActivity extends Activity
{

	public static String TAG = ParseCallbackActivity.class.getSimpleName();
	
	public void onCreate(Bundle savedInstanceState)
	{
		//The default create
		super.onCreate(savedInstanceState);
		FREUtils.log(TAG, "onCreate()" );
		
		//Log the package name of the activity
		FREUtils.log(TAG, String.format("package name = %s", getPackageName()));

		//Get the launch intent of the main activity
		PackageManager pm = getPackageManager();
		Intent mainAppIntent = pm.getLaunchIntentForPackage(getPackageName());
		
		//Add all the extras
		mainAppIntent.putExtras(getIntent().getExtras());
		// Brings an already running main activity to the front instead of stacking a new copy.
		mainAppIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
		//Start the main activity so that it comes to the front
		startActivity(mainAppIntent);
		
		//Dispatch the event immediately
		if (ParseExtension.context != null)
			ParseExtension.context.dispatchStatusEventAsync(ParseEvent.NOTIFICATION_RECEIVED, 
					ParseEvent.getNotificationPayloadForEvent(getIntent()));
		
		//Finish the activity
		finish();
	}

	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        FREUtils.log(TAG, "onDestroy()" );
    }
	
	
}
