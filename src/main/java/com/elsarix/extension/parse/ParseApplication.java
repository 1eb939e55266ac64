/*
 * Initializes Parse when the Android process starts, using an application id and client key that
 * ParseHelper.setApplicationId stored in private preferences on an earlier run.
 */
package com.elsarix.extension.parse;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.elsarix.extension.parse.util.FREUtils;

public class ParseApplication extends Application
{
	public static String TAG = ParseApplication.class.getSimpleName(); 
	
	@Override
	public void onCreate()
	{
		FREUtils.log(TAG,"onCreate()");
		
		//	Initialize 
        SharedPreferences sharedPref = getSharedPreferences( "com.elsarix.extension.parse.config", Context.MODE_PRIVATE);
        
        String applicationId = sharedPref.getString( "parse.applicationId", "" );
        String clientKey     = sharedPref.getString( "parse.clientKey",     "" );
        
        // On a first launch, with either value missing, nothing happens; passing false stops the
        // values from being written again.
        if (applicationId.length() > 0 && clientKey.length() > 0)
        {
        	FREUtils.log(TAG, String.format("Parse.initialize( ..., %s, *** )", applicationId));
        	ParseHelper.setApplicationId(ParseExtension.context == null ? this.getApplicationContext() : ParseExtension.context.getActivity(), applicationId, clientKey, false);
        }
        
        super.onCreate();
	}
}
