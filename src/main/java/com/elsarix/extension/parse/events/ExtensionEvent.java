package com.elsarix.extension.parse.events;

/**
 * Event names not tied to Parse, such as the generic extension error.
 */
public class ExtensionEvent {

	///////////////////////////////////////////////////////////////////////////
	//	C A L L B A C K    E V E N T    C O N S T A N T S
	///////////////////////////////////////////////////////////////////////////


	public static String ERROR 			= "extension:error";
	
}
