/*
 * Runs the contacts extension against a device-style contacts provider. setUp writes data rows for
 * three contacts, and only those with a name row count as valid contacts. Tests call the functions
 * through Host and check returned values and status event codes. The picker tests build
 * ContactPickerActivity from the intent the extension starts, and they feed results into it by
 * hand. The static picker reference and the helper are shared state that dispose resets.
 */
package com.elsarix.extension.contacts;

import static com.elsarix.extension.Host.call;
import static com.elsarix.extension.Host.events;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;

import com.adobe.air.AppEntry;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.android.providers.DeviceProvider;
import com.elsarix.extension.Host;
import com.elsarix.extension.contacts.activities.ContactPickerActivity;
import com.elsarix.extension.contacts.util.FREUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactsExtensionTest
{
	private AppEntry app;
	private FREContext context;

	@Before
	public void setUp() throws Exception
	{
		// The provider must be registered under the contacts authority before the app starts.
		Robolectric.setupContentProvider( DeviceProvider.class, "com.android.contacts" );
		app = Host.start();
		context = Host.load( new ContactsExtension() );
		ContentResolver cr = app.getContentResolver();
		// Ada: name, mobile phone (primary), work email, birthday, work organisation; Bob: name and
		// phone; contact 3 has only a phone, so it is no valid contact.
		row( cr, 1, "name", 0, "Ada Lovelace", "Ada", "Lovelace", null );
		row( cr, 1, "phone_v2", 1, "555-1", "2", null, null );
		row( cr, 1, "email_v2", 0, "ada@example.com", "2", null, null );
		row( cr, 1, "contact_event", 0, "1815-12-10", "3", null, null );
		row( cr, 1, "organization", 0, "Analytical Engines", "1", null, "Countess" );
		row( cr, 2, "name", 0, "Bob", "Bob", null, null );
		row( cr, 2, "phone_v2", 0, "555-2", "1", null, null );
		row( cr, 3, "phone_v2", 0, "555-3", "2", null, null );
		// Contacts rows come after the data rows. Their ids 1 to 3 follow insertion order and
		// match the contact_id values, and all three are counted by getNumContacts.
		for ( int id = 1; id <= 3; id++ )
		{
			ContentValues contact = new ContentValues();
			contact.put( "display_name", "contact " + id );
			cr.insert( ContactsContract.Contacts.CONTENT_URI, contact );
		}
	}

	/**
	 * kind completes the MIME type, e.g. "phone_v2" gives vnd.android.cursor.item/phone_v2. data2
	 * is the Android type code: 2 is Mobile for phones and Work for emails, 3 is Birthday for
	 * events, 1 is Work for organisations. For a name row, data1 to data3 are the display, given
	 * and family names; for an organisation, data4 is the title.
	 */
	private static void row( ContentResolver cr, int contactId, String kind, int primary, String data1, String data2, String data3, String data4 )
	{
		ContentValues values = new ContentValues();
		values.put( "contact_id", contactId );
		values.put( "mimetype", "vnd.android.cursor.item/" + kind );
		values.put( "is_primary", primary );
		values.put( "data1", data1 );
		values.put( "data2", data2 );
		values.put( "data3", data3 );
		values.put( "data4", data4 );
		cr.insert( ContactsContract.Data.CONTENT_URI, values );
	}

	/**
	 * A linear search on fullName that returns null when no contact matches, so a missing name
	 * makes the caller's getProperty throw.
	 */
	private static FREObject find( FREArray contacts, String fullName )
	{
		for ( int i = 0; i < contacts.getLength(); i++ )
		{
			if ( fullName.equals( contacts.getObjectAt( i ).getProperty( "fullName" ).getAsString() ) )
			{
				return contacts.getObjectAt( i );
			}
		}
		return null;
	}

	/**
	 * Checks only the first entry of each list, which for Ada is her only phone and email.
	 */
	private static void assertExtendedAda( FREObject ada )
	{
		FREObject phone = ( (FREArray)ada.getProperty( "phoneNumbers" ) ).getObjectAt( 0 );
		assertEquals( "Mobile", phone.getProperty( "label" ).getAsString() );
		assertEquals( "555-1", phone.getProperty( "value" ).getAsString() );
		assertTrue( phone.getProperty( "isPrimary" ).getAsBool() );
		FREObject email = ( (FREArray)ada.getProperty( "emailAddresses" ) ).getObjectAt( 0 );
		assertEquals( "Work", email.getProperty( "label" ).getAsString() );
		assertFalse( email.getProperty( "isPrimary" ).getAsBool() );
		assertEquals( "Analytical Engines", ada.getProperty( "organisation" ).getProperty( "name" ).getAsString() );
		assertEquals( "Countess", ada.getProperty( "organisation" ).getProperty( "title" ).getAsString() );
	}

	@Test
	public void answersSupportVersionImplementationAndRefusesEveryKey() throws Exception
	{
		assertTrue( call( context, "isSupported" ).getAsBool() );
		// This extension reports version "1.0".
		assertEquals( "1.0", call( context, "version" ).getAsString() );
		assertEquals( "Android", call( context, "implementation" ).getAsString() );
		assertFalse( call( context, "vV2", "any-key" ).getAsBool() );
	}

	@Test
	public void reportsAccessBothWays() throws Exception
	{
		assertTrue( call( context, "hasAccess" ).getAsBool() );
		assertTrue( call( context, "requestAccess" ).getAsBool() );
		// With no requested permissions both checks answer false. The four calls leave just two
		// status events, granted and then denied.
		shadowOf( app.getPackageManager() ).getInternalMutablePackageInfo( app.getPackageName() ).requestedPermissions = new String[ 0 ];
		assertFalse( call( context, "hasAccess" ).getAsBool() );
		assertFalse( call( context, "requestAccess" ).getAsBool() );
		assertEquals( Arrays.asList( "contacts:access:granted", "contacts:access:denied" ), events( context ) );
	}

	@Test
	public void listsValidContactsWithBasicFields() throws Exception
	{
		FREArray contacts = (FREArray)call( context, "getContactListBasic" );
		// Contact 3 has only a phone and no name, so only two contacts are listed.
		assertEquals( 2, contacts.getLength() );
		FREObject ada = find( contacts, "Ada Lovelace" );
		assertEquals( "Ada", ada.getProperty( "firstName" ).getAsString() );
		assertEquals( "1815-12-10", ada.getProperty( "birthday" ).getAsString() );
		assertEquals( 1, ada.getProperty( "phoneCount" ).getAsInt() );
		assertEquals( 1, ada.getProperty( "emailCount" ).getAsInt() );
		assertEquals( 1, find( contacts, "Bob" ).getProperty( "phoneCount" ).getAsInt() );
	}

	@Test
	public void listsValidContactsWithExtendedFields() throws Exception
	{
		FREArray contacts = (FREArray)call( context, "getContactListExtended" );
		assertEquals( 2, contacts.getLength() );
		assertExtendedAda( find( contacts, "Ada Lovelace" ) );
	}

	@Test
	public void detailsOneContactOrNullForUnknownId() throws Exception
	{
		// The id goes in as an AIR int and comes back as the string "1"; id 99 matches no contact
		// and gives null.
		FREObject ada = call( context, "getContactDetails", 1 );
		assertEquals( "1", ada.getProperty( "contactId" ).getAsString() );
		assertExtendedAda( ada );
		assertNull( call( context, "getContactDetails", 99 ) );
	}

	@Test
	public void loadsContactsInTheBackgroundThenHandsThemOver() throws Exception
	{
		// The async call returns true at once; the list is read with getLoadedContacts only after
		// its event arrives.
		assertTrue( call( context, "getContactListBasicAsync" ).getAsBool() );
		Host.await( context, "contacts:get:contacts:basic" );
		assertEquals( 2, ( (FREArray)call( context, "getLoadedContacts" ) ).getLength() );
		// The loader watches the provider: once contact 3 has a name, all contacts load again.
		row( app.getContentResolver(), 3, "name", 0, "Cy", "Cy", null, null );
		// This waits for the second occurrence of the same code, the one the reload causes.
		Host.await( context, "contacts:get:contacts:basic", 2 );
		FREArray reloaded = (FREArray)call( context, "getLoadedContacts" );
		assertEquals( 3, reloaded.getLength() );
		assertEquals( 1, find( reloaded, "Ada Lovelace" ).getProperty( "phoneCount" ).getAsInt() );
		assertTrue( call( context, "getContactListExtendedAsync" ).getAsBool() );
		Host.await( context, "contacts:get:contacts:extended" );
		assertExtendedAda( find( (FREArray)call( context, "getLoadedContacts" ), "Ada Lovelace" ) );

		// Without requested permissions, neither async load starts, and both calls answer false.
		shadowOf( app.getPackageManager() ).getInternalMutablePackageInfo( app.getPackageName() ).requestedPermissions = new String[ 0 ];
		assertFalse( call( context, "getContactListBasicAsync" ).getAsBool() );
		assertFalse( call( context, "getContactListExtendedAsync" ).getAsBool() );
	}

	@Test
	public void countsContacts() throws Exception
	{
		// This counts every contact row, including contact 3 that has no name.
		assertEquals( 3, call( context, "getNumContacts" ).getAsInt() );
	}

	/**
	 * showContactPicker only starts an intent; building the activity from that intent runs its
	 * lifecycle, which makes it start the system pick.
	 */
	private ContactPickerActivity showPicker() throws Exception
	{
		assertTrue( call( context, "showContactPicker" ).getAsBool() );
		Intent started = shadowOf( app ).getNextStartedActivity();
		return Robolectric.buildActivity( ContactPickerActivity.class, started ).setup().get();
	}

	@Test
	public void pickerReportsThePickedContactOrTheCancel() throws Exception
	{
		ContactPickerActivity picker = showPicker();
		Intent pick = shadowOf( picker ).getNextStartedActivityForResult().intent;
		assertEquals( Intent.ACTION_PICK, pick.getAction() );
		// The result URI ends in contact id 2, which the picker reports as the event's data.
		shadowOf( picker ).receiveResult( pick, Activity.RESULT_OK, new Intent().setData( ContactsContract.Contacts.CONTENT_URI.buildUpon().appendPath( "2" ).build() ) );
		assertTrue( picker.isFinishing() );
		assertEquals( "2", context.getStatusEvents().get( 0 )[1] );

		picker = showPicker();
		shadowOf( picker ).receiveResult( shadowOf( picker ).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null );
		// Each way of ending dispatches its outcome and then "closed", so the two rounds give four
		// codes in this order.
		assertEquals( Arrays.asList( "contacts:contact:selected", "contacts:contactpicker:closed", "contacts:contactpicker:cancel", "contacts:contactpicker:closed" ), events( context ) );

		// Opening a second picker while one is still open finishes the first.
		picker = showPicker();
		showPicker();
		assertTrue( picker.isFinishing() );
	}

	@Test
	public void disposeFinishesTheOpenPickerAndDropsTheHelper() throws Exception
	{
		// The helper is captured before dispose, so the later assertNotSame shows dispose replaced
		// it.
		ContactsHelper helper = ( (ContactsContext)context ).helper();
		ContactPickerActivity picker = showPicker();
		context.dispose();
		assertTrue( picker.isFinishing() );
		assertNull( ContactsContext.pickerActivity );
		assertNotSame( helper, ( (ContactsContext)context ).helper() );
	}

	/**
	 * moveToBack takes the view from index 2 of 4 to index 0; the count stays 4, so the view is
	 * moved, not copied or dropped.
	 */
	@Test
	public void moveToBackPutsAViewBehindItsSiblings()
	{
		FrameLayout parent = new FrameLayout( app );
		View view = new View( app );
		parent.addView( new View( app ) );
		parent.addView( new View( app ) );
		parent.addView( view );
		parent.addView( new View( app ) );
		FREUtils.moveToBack( view );
		assertEquals( 0, parent.indexOfChild( view ) );
		assertEquals( 4, parent.getChildCount() );
	}
}
