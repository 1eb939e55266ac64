// Stand-in for the device's contacts and calendar providers (other apps on a real device, not in
// Robolectric): one SQLite-backed ContentProvider, its tables chosen by the authority it is registered
// under. content://<authority>/<table> reaches a table, content://<authority>/<table>/<id> one row.
package com.android.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class DeviceProvider extends ContentProvider
{
	private static final String DATA_COLUMNS = "contact_id INTEGER, mimetype TEXT, is_primary INTEGER NOT NULL DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 TEXT";

	private static final Map<String, String[]> TABLES = new HashMap<String, String[]>();
	/**
	 * Data rows point straight at contacts, and contacts rows are inserted directly. On a device,
	 * data rows hang off raw_contacts and the provider makes contacts itself.
	 */
	static
	{
		TABLES.put( "com.android.contacts", new String[] {
			"data (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + DATA_COLUMNS + ")",
			"contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)" } );
		TABLES.put( "com.android.calendar", new String[] {
			"events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, dtstart INTEGER, dtend INTEGER, title TEXT, eventLocation TEXT, description TEXT, allDay INTEGER, hasAlarm INTEGER, eventTimezone TEXT, rrule TEXT)",
			"reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER, method INTEGER, minutes INTEGER)",
			"calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_displayName TEXT)" } );
	}

	private SQLiteDatabase _db = null;


	@Override
	public boolean onCreate()
	{
		return true;
	}


	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder )
	{
		Cursor cursor = db( uri ).query( table( uri ), projection, selection( uri, selection ), arguments( uri, selectionArgs ), null, null, sortOrder );
		// Like the device's providers, a query's cursor hears of every change to the authority.
		cursor.setNotificationUri( getContext().getContentResolver(), Uri.parse( "content://" + uri.getAuthority() ) );
		return cursor;
	}

	@Override
	public Uri insert( Uri uri, ContentValues values )
	{
		long id = db( uri ).insert( table( uri ), null, values );
		getContext().getContentResolver().notifyChange( uri, null );
		return id < 0 ? null : ContentUris.withAppendedId( uri, id );
	}

	@Override
	public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs )
	{
		int count = db( uri ).update( table( uri ), values, selection( uri, selection ), arguments( uri, selectionArgs ) );
		getContext().getContentResolver().notifyChange( uri, null );
		return count;
	}

	@Override
	public int delete( Uri uri, String selection, String[] selectionArgs )
	{
		int count = db( uri ).delete( table( uri ), selection( uri, selection ), arguments( uri, selectionArgs ) );
		getContext().getContentResolver().notifyChange( uri, null );
		return count;
	}

	@Override
	public String getType( Uri uri )
	{
		// Always null here, where the device's providers give a MIME type for each table and row.
		return null;
	}


	/**
	 * An in-memory database, made with the authority's tables on first use.
	 */
	private SQLiteDatabase db( Uri uri )
	{
		if ( _db == null )
		{
			_db = SQLiteDatabase.create( null );
			for ( String table : TABLES.get( uri.getAuthority() ) )
			{
				_db.execSQL( "CREATE TABLE " + table );
			}
		}
		return _db;
	}

	private static String table( Uri uri )
	{
		return uri.getPathSegments().get( 0 );
	}

	private static boolean isRow( Uri uri )
	{
		return uri.getPathSegments().size() > 1;
	}

	private static String selection( Uri uri, String selection )
	{
		if ( !isRow( uri ) )
		{
			return selection;
		}
		return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	private static String[] arguments( Uri uri, String[] selectionArgs )
	{
		if ( !isRow( uri ) )
		{
			return selectionArgs;
		}
		int count = selectionArgs == null ? 0 : selectionArgs.length;
		String[] arguments = new String[ count + 1 ];
		arguments[0] = uri.getLastPathSegment();
		if ( count > 0 )
		{
			System.arraycopy( selectionArgs, 0, arguments, 1, count );
		}
		return arguments;
	}
}
