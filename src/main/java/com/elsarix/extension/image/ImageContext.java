/*
 * Context for the image extension: its function map exposes only encode, and dispose has nothing
 * to free. getFunctions builds a new map holding a new ImageEncodeFunction each time it is called.
 */
package com.elsarix.extension.image;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.elsarix.extension.image.functions.ImageEncodeFunction;

import java.util.HashMap;
import java.util.Map;

public class ImageContext 
extends FREContext 
{
	
	@Override
	public void dispose() 
	{
	}
	
	
	/**
	 * Functions
	 */
	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// Keys are the names the ActionScript side calls; renaming one breaks that call.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		functionMap.put("encode", 					new ImageEncodeFunction() );

		return functionMap;
	}
}
