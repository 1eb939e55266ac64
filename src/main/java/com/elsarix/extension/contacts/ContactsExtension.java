/*
 * Creates a new ContactsContext on every createContext call and stores the latest in a static
 * field, which ContactsHelper reads to dispatch events and reach resources.
 */
package com.elsarix.extension.contacts;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ContactsExtension 
implements FREExtension 
{
	
	public static FREContext context;
											// The extension Identifier
	public static String ID 				= "com.elsarix.Contacts";
	
	
	
	/**
	 * Constructor
	 */
	public ContactsExtension()
	{
	}



	@Override
	public FREContext createContext(String contextType)
	{
		context = new ContactsContext();
		return context;
	}

	
	@Override
	public void initialize() 
	{
	}

	
	@Override
	public void dispose() 
	{
		context = null;
	}

	
}
