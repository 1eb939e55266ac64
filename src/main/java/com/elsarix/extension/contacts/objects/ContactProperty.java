/*
 * One typed value of a contact, such as a phone or email, with a primary flag that starts false.
 */
package com.elsarix.extension.contacts.objects;

public class ContactProperty 
{

	public String type;
	public String value;
	
	public Boolean isPrimary	= false;

	
	public ContactProperty ()
	{
	}
	
}
