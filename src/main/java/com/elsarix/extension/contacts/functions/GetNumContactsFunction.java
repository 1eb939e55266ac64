/*
 * Counts contacts by querying the Contacts table for the id column only and returning the cursor's
 * row count. The cursor is closed before the number is wrapped.
 */
package com.elsarix.extension.contacts.functions;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * Returns the number of contacts on the device as an int, or null when the query throws.
 */
public class GetNumContactsFunction implements FREFunction
{
	public static String 						TAG = GetNumContactsFunction.class.getSimpleName();
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject obj = null;
		try
		{
			Cursor cursor = context.getActivity().getContentResolver().query( 
														ContactsContract.Contacts.CONTENT_URI, 
														new String[] { ContactsContract.Contacts._ID }, 
														null, 
														null, 
														null );
			// The count is read before close, since a closed cursor can no longer report it. No
			// contacts gives 0, not null.
			int count = cursor.getCount();
			cursor.close();
			
			obj = FREObject.newObject( count );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return obj;
	}
}
