// Stand-in for the AIR runtime (a host program, not served by any registry): AppEntry, the AIR app's
// launcher activity. It shows nothing; FREContext.getActivity() returns the one that is running.
package com.adobe.air;

import android.app.Activity;
import android.os.Bundle;

public class AppEntry extends Activity
{
	static AppEntry running = null;


	public static AppEntry getRunning()
	{
		return running;
	}


	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		running = this;
	}


	@Override
	protected void onDestroy()
	{
		if ( running == this )
		{
			running = null;
		}
		super.onDestroy();
	}
}
