// Stand-in for the Parse SDK and its cloud (see Parse.java): app opens are counted in the app's storage
// under "appOpened", where the cloud would count them.
package com.parse;

import android.content.Intent;

public class ParseAnalytics
{
	/**
	 * The intent is ignored here; Parse reads it for push-open data.
	 */
	public static void trackAppOpened( Intent intent )
	{
		Parse.store().edit().putInt( "appOpened", Parse.store().getInt( "appOpened", 0 ) + 1 ).commit();
	}
}
