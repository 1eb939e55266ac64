package com.elsarix.extension.parse.util;

import com.adobe.fre.FREContext;
import com.elsarix.extension.parse.ParseExtension;
import com.parse.ParseAnalytics;

public class ApplicationState 
{
	public static String TAG = ApplicationState.class.getSimpleName();
	
	public static Boolean applicationActive = false;
	
	
	/**
	 * Sets the application active status
	 * 
	 * @param active
	 */
	public static void setActive( Boolean active )
	{
		applicationActive = active;
		
		// Only activation is tracked as an app open; the main activity's intent is passed, or null
		// without a context.
		if (applicationActive) {
			ParseAnalytics.trackAppOpened(ParseExtension.context != null ? ParseExtension.context.getActivity().getIntent() : null);
		}
	}
	
	
	
	
	/**
	 * Returns whether the application is active or not
	 * 
	 * @param context
	 * @return 
	 */
	public static Boolean isForegroundApplication( FREContext context ) 
    {
		return applicationActive;
    }

}
