/*
 * Returns to ActionScript a plain Object whose installationId property holds the current Parse
 * installation's id.
 */
package com.elsarix.extension.parse.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.parse.util.FREUtils;
import com.parse.ParseInstallation;

public class GetCurrentInstallation implements FREFunction
{
	

	/**
	 * constructor
	 * 
	 */
	public GetCurrentInstallation() 
	{
		super();
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{ 
		FREObject installationObject = null;
		try
		{
			ParseInstallation installationData = ParseInstallation.getCurrentInstallation();
			
			// Built as a generic ActionScript Object so the caller reads the id by property name,
			// e.g. result.installationId.
			installationObject = FREObject.newObject( "Object", null );
			installationObject.setProperty( "installationId", FREObject.newObject( installationData.getInstallationId() ) );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		
		// Null if any step threw.
		return installationObject;
	}

}
