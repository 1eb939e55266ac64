/*
 * Returns the full record of one contact. It reads every Data row for the id passed in the first
 * argument, groups those rows into a map with processExtendedContacts, takes the matching Contact
 * with getContact and converts it for the runtime. Any exception is passed to handleException, and
 * null is returned in that case.
 */
package com.elsarix.extension.contacts.functions;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsHelper;
import com.elsarix.extension.contacts.objects.Contact;
import com.elsarix.extension.contacts.util.FREUtils;

import java.util.HashMap;

public class GetContactDetailsFunction implements FREFunction
{
	public static String 						TAG = GetContactDetailsFunction.class.getSimpleName();
	
	
		
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{				
		FREObject contactObj = null;
		
		try
		{
			// The id arrives as an int and is turned into a string because selection arguments and
			// map keys are strings; for example, 42 becomes "42".
			String cid 	= Integer.toString( args[0].getAsInt() );
			
			HashMap<String,Contact> 	contactsMap = new HashMap<String, Contact>();
			ContentResolver 			cr =  context.getActivity().getContentResolver();
			// The "contact_id = ?" filter binds cid, so only that contact's rows are read, with
			// the columns in EXTENDED_PROJECTION.
			Cursor 						cursor = cr.query( 
														ContactsContract.Data.CONTENT_URI, 
														ContactsHelper.EXTENDED_PROJECTION,
														String.format( "%s = ?", ContactsContract.Data.CONTACT_ID ), 
														new String[] { cid }, 
														null );		
			
			ContactsHelper.processExtendedContacts(cursor, contactsMap);						
			cursor.close();
			
			Contact contact = ContactsHelper.getContact( cid, contactsMap );
			
			contactObj = ContactsHelper.convertContactToFREObject( contact );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
				
		return contactObj;
	}


	


}
