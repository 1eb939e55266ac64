/*
 * Returns the contacts already held in the ContactsHelper map as an array, without querying the
 * provider. The contacts come from whatever the helper has loaded earlier, for example through the
 * async load functions. Conversion and packing follow the same steps as the synchronous list
 * functions.
 */
package com.elsarix.extension.contacts.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.ContactsHelper;
import com.elsarix.extension.contacts.objects.Contact;
import com.elsarix.extension.contacts.util.FREUtils;

import java.util.HashMap;

public class GetLoadedContactsFunction implements FREFunction
{
	public static String 						TAG = GetLoadedContactsFunction.class.getSimpleName();
			
		
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREUtils.log( TAG, "call" );
		
		// The map belongs to the helper, so it is only read here and not cleared; repeated calls
		// return the same set until the helper changes it.
		HashMap<String,Contact> contactsMap = ((ContactsContext)context).helper().getContacts();
		
		FREArray contacts 		= null;
		try
		{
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
					// The length is raised before each set, so contacts whose conversion returns
					// null leave no gap in the array.
					contacts.setLength( length+1 );
					contacts.setObjectAt( length, contactObj );
					length++;
				}
			}
			
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
				
		return contacts;
	}


	


}
