/*
 * Holds the string codes passed as the first argument of dispatchStatusEventAsync. They cover
 * access checks, picker outcomes and contact loading, and each value is distinct so listeners can
 * tell them apart.
 */
package com.elsarix.extension.contacts.events;

/**
 * Events for the ANE to status events for the API
 */
public class ContactsEvent
{

	// Status codes
	
	public static String 		ACCESS_GRANTED						= "contacts:access:granted";
	public static String 		ACCESS_DENIED						= "contacts:access:denied";
	
	/**
	 * Dispatched with the picked contact's id as the event level, for example "42".
	 */
	public static String		CONTACT_SELECTED					= "contacts:contact:selected";
	public static String 		CONTACTPICKER_CLOSED 				= "contacts:contactpicker:closed";
	public static String 		CONTACTPICKER_CANCEL				= "contacts:contactpicker:cancel";
	
	public static String		GET_CONTACTS_ERROR					= "contacts:get:contacts:error";
	public static String 		GET_CONTACTS						= "contacts:get:contacts:basic";
	public static String 		GET_CONTACTS_EXTENDED				= "contacts:get:contacts:extended";
	
	
}
