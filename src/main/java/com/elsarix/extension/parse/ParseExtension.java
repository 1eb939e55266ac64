/*
 * Creates the extension's context and keeps it in a static field that the push receiver and
 * application class read; dispose sets it back to null.
 */
package com.elsarix.extension.parse;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class ParseExtension implements FREExtension
{

	public static FREContext	context		= null;
	
	public static String ID			= "com.elsarix.Parse";
	
	

	@Override
	public FREContext createContext( String contextType )
	{
		context = new ParseContext();
		return context;
	}

	@Override
	public void dispose()
	{
		context = null;
	}

	@Override
	public void initialize()
	{
	}

}
