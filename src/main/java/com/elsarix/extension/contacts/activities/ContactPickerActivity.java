/*
 * Shows the system contact picker and reports the result back through status events. onCreate
 * stores this instance in ContactsContext.pickerActivity and starts an ACTION_PICK request on the
 * contacts list. onActivityResult reads the chosen contact's _ID and dispatches CONTACT_SELECTED,
 * or CONTACTPICKER_CANCEL when the user backs out, and then CONTACTPICKER_CLOSED. finish clears
 * the shared reference again.
 */
package com.elsarix.extension.contacts.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.ContactsExtension;
import com.elsarix.extension.contacts.events.ContactsEvent;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * Contact picker activity to search and find a contact in the system.
 */
public class ContactPickerActivity extends Activity 
{
	public static String			TAG = ContactPickerActivity.class.getSimpleName();
	
	/**
	 * Tags the pick request so only a result carrying this code produces events; any other result
	 * still ends the activity.
	 */
	private static final int 		REQUEST_CODE = 343222;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		FREUtils.log( TAG, "onCreate" );
		
		super.onCreate( savedInstanceState );
		
		// Publishes this instance so ShowContactPickerFunction can finish a picker that is still
		// open before it starts a new one.
		ContactsContext.pickerActivity = this;
		
		Intent pickIntent = new Intent( Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI );
		startActivityForResult( pickIntent, REQUEST_CODE );
	}
	
	
	
	@Override
	public void finish()
	{
		// Cleared before super.finish so the shared field does not keep pointing at an activity
		// that is closing.
		ContactsContext.pickerActivity = null;
		super.finish();
	}
	
	
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		FREUtils.log( TAG, "onActivityResult( %d, %d )", requestCode, resultCode );
		
		if (requestCode == REQUEST_CODE)
		{
			switch( resultCode )
			{
				case RESULT_OK:
				{
					Uri contactData = data.getData();

					if ( contactData != null )
					{
						Cursor c = null;
						try
						{
							c = getContentResolver().query( contactData, null, null, null, null );
							if (c != null && c.moveToFirst())
							{
								// The returned URI names one contact, so the first row's _ID is
								// the answer; for example, id 42 is sent as the event level "42".
								int contactId = c.getInt( c.getColumnIndex( ContactsContract.Contacts._ID ) );
								if (ContactsExtension.context != null)
								{
									ContactsExtension.context.dispatchStatusEventAsync( ContactsEvent.CONTACT_SELECTED, Integer.toString(contactId) );
								}
							}

						}						
						finally
						{
							if ( c != null )
							{
								c.close();
							}
						}
					}
					break;
				}

				case RESULT_CANCELED:
				{
					if (ContactsExtension.context != null)
					{
						ContactsExtension.context.dispatchStatusEventAsync( ContactsEvent.CONTACTPICKER_CANCEL, "" );
					}
					break;
				}
			}		
			
			// Sent after the selected or cancel event for any result with this request code, so a
			// pick produces CONTACT_SELECTED followed by CONTACTPICKER_CLOSED.
			if (ContactsExtension.context != null)
			{
				ContactsExtension.context.dispatchStatusEventAsync( ContactsEvent.CONTACTPICKER_CLOSED, "" );
			}

		}
		
		
		// Runs for every result, so this activity does not outlive the picker it launched.
		finish();
	}
	
	
}
