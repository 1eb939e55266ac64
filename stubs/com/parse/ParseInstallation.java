// Stand-in for the Parse SDK and its cloud (see Parse.java): the app's one installation, saved with its
// channels in the app's storage; its id is made once and kept across launches.
package com.parse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.UUID;

public class ParseInstallation
{
	static ParseInstallation current = null;

	private final JSONObject _data;


	private ParseInstallation( JSONObject data )
	{
		_data = data;
	}


	public static ParseInstallation getCurrentInstallation()
	{
		if ( current == null )
		{
			try
			{
				JSONObject data = new JSONObject( Parse.store().getString( "installation", "{}" ) );
				if ( !data.has( "installationId" ) )
				{
					data.put( "installationId", UUID.randomUUID().toString() );
					Parse.store().edit().putString( "installation", data.toString() ).commit();
				}
				current = new ParseInstallation( data );
			}
			catch (JSONException e)
			{
				throw new IllegalStateException( e );
			}
		}
		return current;
	}


	public String getInstallationId()
	{
		return _data.optString( "installationId" );
	}


	/**
	 * A null value removes the key here, where Parse's put throws IllegalArgumentException.
	 */
	public void put( String key, Object value )
	{
		try
		{
			_data.put( key, value );
		}
		catch (JSONException e)
		{
			throw new IllegalArgumentException( e );
		}
	}


	public void addAllUnique( String key, Collection<?> values )
	{
		JSONArray list = list( key );
		for ( Object value : values )
		{
			if ( !contains( list, value ) )
			{
				list.put( value );
			}
		}
	}


	public void removeAll( String key, Collection<?> values )
	{
		JSONArray list = list( key );
		for ( int i = list.length() - 1; i >= 0; i-- )
		{
			if ( values.contains( list.opt( i ) ) )
			{
				list.remove( i );
			}
		}
	}


	/**
	 * Saves at once: the app's storage stands in for the cloud.
	 */
	public void saveInBackground()
	{
		Parse.store().edit().putString( "installation", _data.toString() ).commit();
	}


	private JSONArray list( String key )
	{
		JSONArray list = _data.optJSONArray( key );
		if ( list == null )
		{
			list = new JSONArray();
			put( key, list );
		}
		return list;
	}

	private static boolean contains( JSONArray list, Object value )
	{
		for ( int i = 0; i < list.length(); i++ )
		{
			if ( list.opt( i ).equals( value ) )
			{
				return true;
			}
		}
		return false;
	}
}
