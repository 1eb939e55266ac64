/*
 * Registers the contacts extension's native functions and owns the lazily created ContactsHelper
 * that does the contact loading. getFunctions builds a fresh name-to-function map on each call.
 * helper creates the ContactsHelper on first use from the activity available at that moment, and
 * later calls return the same one. dispose finishes any open picker activity, which is held in a
 * static field, and disposes the helper, so a later helper call builds a new one.
 */
package com.elsarix.extension.contacts;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.contacts.activities.ContactPickerActivity;
import com.elsarix.extension.contacts.functions.GetContactDetailsFunction;
import com.elsarix.extension.contacts.functions.GetContactListBasicAsyncFunction;
import com.elsarix.extension.contacts.functions.GetContactListBasicFunction;
import com.elsarix.extension.contacts.functions.GetContactListExtendedAsyncFunction;
import com.elsarix.extension.contacts.functions.GetContactListExtendedFunction;
import com.elsarix.extension.contacts.functions.GetLoadedContactsFunction;
import com.elsarix.extension.contacts.functions.GetNumContactsFunction;
import com.elsarix.extension.contacts.functions.HasAccessFunction;
import com.elsarix.extension.contacts.functions.ImplementationFunction;
import com.elsarix.extension.parse.functions.IsSupportedFunction;
import com.elsarix.extension.contacts.functions.RequestAccessFunction;
import com.elsarix.extension.contacts.functions.ShowContactPickerFunction;
import com.elsarix.extension.contacts.functions.VDKFunction;
import com.elsarix.extension.contacts.functions.VersionFunction;

import java.util.HashMap;
import java.util.Map;

public class ContactsContext 
extends FREContext 
{
	
	public static String   	VERSION 		= "1.0";
	public static String   	IMPLEMENTATION 	= "Android";
	
	
	/**
	 * Static, so it refers to the picker from any context instance; dispose finishes and clears
	 * it.
	 */
	public static ContactPickerActivity pickerActivity					= null;
	
	
	/**
	 * Contacts Helper
	 */
	private ContactsHelper _helper										= null;
	
	
	/**
	 * Constructor
	 */
	public ContactsContext()
	{
	}
	
	
	
	/**
	 * Dispose the context
	 */
	@Override
	public void dispose() 
	{
		// Finishing the picker before dropping the reference closes it instead of leaving it on
		// screen with no context behind it.
		if ( pickerActivity != null )
		{
			pickerActivity.finish();
			pickerActivity = null;
		}
		
		if ( _helper != null )
		{
			// Destroys the helper's loaders and clears its contact map before the reference is
			// dropped.
			_helper.dispose();
			_helper = null;
		}
	}
	
	

	/**
	 * Functions
	 */
	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// New function objects are created on every call; the keys are the names callers use, so
		// changing one breaks existing calls.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put("isSupported", 					new IsSupportedFunction() );
		functionMap.put("version", 						new VersionFunction() );

		functionMap.put("implementation", 				new ImplementationFunction() );
		functionMap.put("vV2", 							new VDKFunction());

		functionMap.put("requestAccess", 				new RequestAccessFunction() );
		functionMap.put("hasAccess", 					new HasAccessFunction() );
		functionMap.put("showContactPicker", 			new ShowContactPickerFunction() );
		functionMap.put("getContactDetails", 			new GetContactDetailsFunction() );
		functionMap.put("getContactListBasic", 			new GetContactListBasicFunction() );
		functionMap.put("getContactListBasicAsync", 	new GetContactListBasicAsyncFunction() );
		functionMap.put("getContactListExtended", 		new GetContactListExtendedFunction() );
		functionMap.put("getContactListExtendedAsync", 	new GetContactListExtendedAsyncFunction() );
		functionMap.put("getNumContacts", 				new GetNumContactsFunction() );
		functionMap.put("getLoadedContacts", 			new GetLoadedContactsFunction() );

		return functionMap;
	}

	
	/**
	 * Lazy get-or-create; the helper keeps the activity returned by getActivity on this first
	 * call, and after dispose a new helper is created on the next call.
	 */
	public ContactsHelper helper() 
	{
		if ( _helper == null ) 
		{
			_helper = new ContactsHelper( getActivity() );
		}
		return _helper;
	}


	
}
