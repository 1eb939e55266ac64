/*
 * Synchronously builds an array of every contact's extended data. It queries all Data rows with
 * EXTENDED_PROJECTION, and processExtendedContacts groups those rows into one Contact per map key.
 * Each Contact is then converted and appended in map order. If an exception is reported, null is
 * returned, or the partly filled array if the failure came after the array was created.
 */
package com.elsarix.extension.contacts.functions;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsHelper;
import com.elsarix.extension.contacts.objects.Contact;
import com.elsarix.extension.contacts.util.FREUtils;

import java.util.HashMap;

public class GetContactListExtendedFunction implements FREFunction
{
	public static String 						TAG = GetContactListExtendedFunction.class.getSimpleName();
			
		
	@Override
	public FREObject call( FREContext context, FREObject[] passedArgs )
	{
		FREUtils.log( TAG, "call" );
		
		HashMap<String,Contact> 	contactsMap = new HashMap<String, Contact>();
		FREArray contacts 		= null;
		
		try
		{
			ContentResolver 			cr =  context.getActivity().getContentResolver();
			// With no selection, every Data row on the device is read, so the cost grows with the
			// total number of details, not just the number of contacts.
			Cursor 						cursor = cr.query( 
															ContactsContract.Data.CONTENT_URI, 
															ContactsHelper.EXTENDED_PROJECTION, 
															null, 
															null, 
															null );
			
			ContactsHelper.processExtendedContacts(cursor,contactsMap);						
			cursor.close();
			
			contacts = FREArray.newArray(0);
			
			Contact contact;			
			FREObject contactObj;

			int length = 0;
			
			for (String key : contactsMap.keySet())
			{
				contact = contactsMap.get( key );
				
				contactObj = ContactsHelper.convertContactToFREObject( contact );
				if (contactObj != null)
				{
					// Growing the array one slot per accepted contact leaves no gaps; for example,
					// four contacts with one null conversion give a length of 3.
					contacts.setLength( length+1 );
					contacts.setObjectAt( length, contactObj );
					length++;
				}
			}
			
			contactsMap.clear();
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
				
		return contacts;
	}


	


}
