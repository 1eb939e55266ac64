// Stand-in for the Parse SDK and its cloud (Maven Central serves none that has
// PushService.getSubscriptions(Context)): called members only. What the cloud would hold, the
// installation and the app opens, is kept in the app's storage, in the preferences named STORE.
package com.parse;

import android.content.Context;
import android.content.SharedPreferences;

public class Parse
{
	static final String STORE = "com.parse";

	public static final int LOG_LEVEL_DEBUG = 3;

	private static Context applicationContext = null;


	/**
	 * The stand-in writes no log of its own, so the level changes nothing.
	 */
	public static void setLogLevel( int level )
	{
	}


	public static void initialize( Context context, String applicationId, String clientKey )
	{
		applicationContext = context.getApplicationContext();
		store( applicationContext ).edit()
			.putString( "applicationId", applicationId )
			.putString( "clientKey", clientKey )
			.commit();
		ParseInstallation.current = null;
	}


	static SharedPreferences store()
	{
		if ( applicationContext == null )
		{
			throw new IllegalStateException( "You must call Parse.initialize before using the Parse library" );
		}
		return store( applicationContext );
	}

	static SharedPreferences store( Context context )
	{
		return context.getSharedPreferences( STORE, Context.MODE_PRIVATE );
	}
}
