/*
 * Plain data holder for one contact: identity, name parts, birthday, organisation, and lists of
 * email and phone entries with their counts. It also holds string key constants. The class has no
 * behaviour, so whatever builds a Contact fills every field.
 */
package com.elsarix.extension.contacts.objects;

import java.util.ArrayList;

public class Contact
{

	public String	id;
	
	public String	firstName;
	public String	lastName;
	public String	middleName;
	public String	fullName;
	public String	prefix;

	public String	birthday;
	
	public String	organisationName;
	public String	organisationTitle;

	/**
	 * These counts are plain fields and are not derived from the lists below, so they change only
	 * when set directly.
	 */
	public int		phoneCount = 0;
	public int		emailCount = 0;

	public ArrayList< ContactProperty > emails 	= new ArrayList< ContactProperty >();
	public ArrayList< ContactProperty > phones 	= new ArrayList< ContactProperty >();

	
	
	/**
	 * String keys for contact data. Most match a field name, but CONTACT_ID is "contactId" while
	 * the field is id, and ORGANISATION, PHONES, EMAILS, ACCOUNT_NAME and ADDRESSES name no field
	 * of the same spelling.
	 */
	public static final String FIRST_NAME 	= "firstName";
	public static final String	LAST_NAME 	= "lastName";
	public static final String MIDDLE_NAME 	= "middleName";
	public static final String FULL_NAME 	= "fullName";
	
	public static final String BIRTHDAY 	= "birthday";
	public static final String ORGANISATION = "organisation";

	public static final String	PHONES 			= "phoneNumbers";
	public static final String	EMAILS 			= "emailAddresses";
	public static final String	PHONE_COUNT 	= "phoneCount";
	public static final String	EMAIL_COUNT		= "emailCount";
	
	public static final String ACCOUNT_NAME = "accountName";
	public static final String CONTACT_ID 	= "contactId";
	

	
	public static final String ADDRESSES	= "addresses";
	
	
	
}
