/*
 * Runs the five extensions the way the AIR runtime would, inside a Robolectric test. It registers
 * a contacts content provider and starts the app activity. It then creates each extension by
 * reflection, initializes it, makes its context and prints that context's sorted function names.
 * Two calls go through the contexts' function maps: a contact listing after two contacts are
 * inserted, and an image encode into a byte array. Last, it prints every status event that each
 * context has queued.
 */
package com.elsarix.extension.example;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;
import com.android.providers.DeviceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.TreeSet;

/**
 * The AIR runtime's part, and no more, on Robolectric: starts the app, loads the five extensions by
 * their initializer classes, calls two of their functions and prints what comes back.
 * Run it with: mvn -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostExample
{
	/**
	 * Order matters: run() reaches the contacts context as contexts[0] and the image context as
	 * contexts[4], so reordering this list sends those calls to the wrong extension.
	 */
	private static final String[] EXTENSIONS = {
		"com.elsarix.extension.contacts.ContactsExtension",
		"com.elsarix.extension.calendar.CalendarExtension",
		"com.elsarix.extension.parse.ParseExtension",
		"com.elsarix.extension.facebookapi.FacebookAPIExtension",
		"com.elsarix.extension.image.ImageExtension" };

	@Test
	public void run() throws Exception
	{
		// Registered before any insert or query, so the contact rows written below and the listing
		// call resolve the contacts authority to DeviceProvider.
		Robolectric.setupContentProvider( DeviceProvider.class, "com.android.contacts" );
		// The activity is built and set up before any extension call; the content resolver below
		// is taken from AppEntry.getRunning().
		Robolectric.buildActivity( AppEntry.class ).setup();

		FREContext[] contexts = new FREContext[ EXTENSIONS.length ];
		for ( int i = 0; i < EXTENSIONS.length; i++ )
		{
			// Each class needs a public no-argument constructor; a missing class or a failing
			// constructor throws and fails the test.
			FREExtension extension = (FREExtension)Class.forName( EXTENSIONS[i] ).getDeclaredConstructor().newInstance();
			extension.initialize();
			// The context type is an empty string; the extension classes shown ignore it and
			// return a new context every call.
			contexts[i] = extension.createContext( "" );
			// TreeSet sorts the names, so the printed list does not depend on the map's iteration
			// order.
			System.out.println( EXTENSIONS[i] + ": " + new TreeSet<String>( contexts[i].getFunctions().keySet() ) );
		}

		ContentResolver cr = AppEntry.getRunning().getContentResolver();
		addContact( cr, 1, "Ada Lovelace", "555-0101" );
		addContact( cr, 2, "Alan Turing", "555-0102" );
		// A name that is not in the map gives null from get, and the call then throws a
		// NullPointerException.
		FREArray contacts = (FREArray)contexts[0].getFunctions().get( "getContactListBasic" ).call( contexts[0], new FREObject[0] );
		for ( int i = 0; i < contacts.getLength(); i++ )
		{
			FREObject contact = contacts.getObjectAt( i );
			System.out.println( "contact " + contact.getProperty( "contactId" ).getAsString() + ": " + contact.getProperty( "fullName" ).getAsString()
					+ ", phones: " + contact.getProperty( "phoneCount" ).getAsInt() );
		}

		FREBitmapData bitmap = FREBitmapData.newBitmapData( 2, 2, false, new Byte[] { (byte)0xff, (byte)0xff, 0, 0 } );
		FREByteArray png = FREByteArray.newByteArray();
		// The arguments are the bitmap, the byte array to write into, the format name and a
		// quality of 1.0; the result is read as a boolean.
		FREObject encoded = contexts[4].getFunctions().get( "encode" ).call( contexts[4], new FREObject[] {
				bitmap, png, FREObject.newObject( "png" ), FREObject.newObject( 1.0 ) } );
		// The byte array is acquired before its length is read and released afterwards, as FRE
		// byte arrays require.
		png.acquire();
		System.out.println( "encode: " + encoded.getAsBool() + ", " + png.getLength() + " bytes of PNG" );
		png.release();

		for ( int i = 0; i < EXTENSIONS.length; i++ )
		{
			// Each context collects the status events its extension dispatched; every entry is a
			// code and level pair.
			for ( String[] event : contexts[i].getStatusEvents() )
			{
				System.out.println( "status event from " + EXTENSIONS[i] + ": " + event[0] + " " + event[1] );
			}
		}
	}

	/**
	 * Each contact becomes two Data rows with the same CONTACT_ID: a structured-name row, then a
	 * phone row.
	 */
	private static void addContact( ContentResolver cr, int id, String name, String phone )
	{
		ContentValues values = new ContentValues();
		values.put( ContactsContract.Data.CONTACT_ID, id );
		values.put( ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE );
		values.put( ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name );
		cr.insert( ContactsContract.Data.CONTENT_URI, values );
		// The same ContentValues is reused, so it is cleared; otherwise the name columns would be
		// written into the phone row.
		values.clear();
		values.put( ContactsContract.Data.CONTACT_ID, id );
		values.put( ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE );
		values.put( ContactsContract.CommonDataKinds.Phone.NUMBER, phone );
		cr.insert( ContactsContract.Data.CONTENT_URI, values );
	}
}
