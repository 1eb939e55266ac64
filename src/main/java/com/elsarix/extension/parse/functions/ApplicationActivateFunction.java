/*
 * Called from ActionScript with one boolean and stores it through ApplicationState.setActive,
 * which also reports an app open to Parse analytics when the value is true.
 */
package com.elsarix.extension.parse.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.parse.util.ApplicationState;
import com.elsarix.extension.parse.util.FREUtils;

/**
 * Notifies the extension whether the application is active.
 */
public class ApplicationActivateFunction implements FREFunction
{
	
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject result = null;
		try
		{
			Boolean active = args[0].getAsBool();
			
			ApplicationState.setActive(active);
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		
		// Always null, whether or not the call succeeded.
		return result;
	}

}
