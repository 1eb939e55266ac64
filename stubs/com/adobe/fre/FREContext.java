// Stand-in for the AIR runtime's Java API (a host program, not served by any registry): an extension
// context. Status events are queued in order for the host, which reads them with getStatusEvents().
package com.adobe.fre;

import android.app.Activity;

import com.adobe.air.AppEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FREContext
{
	private final List<String[]> _statusEvents = new ArrayList<String[]>();


	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();


	public Activity getActivity()
	{
		return AppEntry.getRunning();
	}


	public void dispatchStatusEventAsync( String code, String level )
	{
		// Only queued here, whereas AIR delivers each one to ActionScript as a StatusEvent.
		synchronized ( _statusEvents )
		{
			_statusEvents.add( new String[] { code, level } );
		}
	}


	/**
	 * The host's side: every status event so far, each as { code, level }, oldest first.
	 */
	public List<String[]> getStatusEvents()
	{
		synchronized ( _statusEvents )
		{
			return new ArrayList<String[]>( _statusEvents );
		}
	}
}
