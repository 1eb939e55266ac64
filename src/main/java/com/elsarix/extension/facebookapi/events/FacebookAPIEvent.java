/*
 * Type strings for dispatched status events; all three share the facebookapi:dialog: prefix and
 * differ only in the outcome suffix.
 */
package com.elsarix.extension.facebookapi.events;

/**
 * Events for the ANE to status events for the API. The level of each is a JSON object of the
 * dialog's data, error and callback.
 */
public class FacebookAPIEvent
{
	
	public static String 		DIALOG_COMPLETED					= "facebookapi:dialog:completed";
	public static String 		DIALOG_CANCELLED					= "facebookapi:dialog:cancelled";
	public static String 		DIALOG_ERROR						= "facebookapi:dialog:error";
	
}
