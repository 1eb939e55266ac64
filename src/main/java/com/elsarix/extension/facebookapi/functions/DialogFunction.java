/*
 * Copies the parallel name and value arrays into a Bundle, then starts FacebookAPIDialogActivity
 * with the method, the parameters, the callback and the dialog type as extras. Every extra key
 * sits under the activity's extrasId prefix, and the activity does the dialog work.
 */
package com.elsarix.extension.facebookapi.functions;

import android.content.Intent;
import android.os.Bundle;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.contacts.util.FREUtils;
import com.elsarix.extension.facebookapi.FacebookAPIDialogActivity;

/**
 * Opens a Facebook dialog: args[0] the method ("feed", "apprequests", "opengraph"), args[1] and
 * args[2] the parameter names and their string values, args[3] the callback name, args[4] the
 * dialog type ("" for the context's preferred one). The result arrives later as a status event.
 * Returns true once the dialog activity is started, null when a step throws.
 */
public class DialogFunction implements FREFunction
{
	public static String 						TAG = DialogFunction.class.getSimpleName();
	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		FREObject obj = null;
		try
		{
			FREArray names 		= (FREArray) args[1];
			FREArray values 	= (FREArray) args[2];
			Bundle params 		= new Bundle();
			// Pairs are matched by index, and the names array sets the count. A repeated name
			// keeps only its last value: names [to, to] with values [a, b] gives to=b.
			for ( int i = 0; i < names.getLength(); i++ )
			{
				params.putString( names.getObjectAt( i ).getAsString(), values.getObjectAt( i ).getAsString() );
			}
			
			Intent intent = new Intent( context.getActivity(), FacebookAPIDialogActivity.class );
			// Each key is extrasId plus a suffix, and FacebookAPIDialogActivity reads the extras
			// under these same names.
			intent.putExtra( FacebookAPIDialogActivity.extrasId + ".method", 		args[0].getAsString() );
			intent.putExtra( FacebookAPIDialogActivity.extrasId + ".params", 		params );
			intent.putExtra( FacebookAPIDialogActivity.extrasId + ".callback", 		args[3].getAsString() );
			intent.putExtra( FacebookAPIDialogActivity.extrasId + ".dialogMethod", 	args[4].getAsString() );
			context.getActivity().startActivity( intent );
			
			obj = FREObject.newObject( true );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return obj;
	}
}
