// Stand-in for the Parse SDK and its cloud (see Parse.java): the channels that the saved installation
// is subscribed to.
package com.parse;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class PushService
{
	public static Set<String> getSubscriptions( Context context )
	{
		Set<String> channels = new LinkedHashSet<String>();
		try
		{
			JSONArray list = new JSONObject( Parse.store( context ).getString( "installation", "{}" ) ).optJSONArray( "channels" );
			for ( int i = 0; list != null && i < list.length(); i++ )
			{
				channels.add( list.getString( i ) );
			}
		}
		catch (JSONException e)
		{
			throw new IllegalStateException( e );
		}
		return channels;
	}
}
