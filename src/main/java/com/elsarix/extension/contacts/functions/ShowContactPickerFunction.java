/*
 * Opens ContactPickerActivity from the host activity and returns true once it has been started. If
 * a picker is still registered in ContactsContext.pickerActivity, that one is finished first. The
 * picked contact or the cancel arrives later as status events, not as this return value.
 */
package com.elsarix.extension.contacts.functions;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.elsarix.extension.contacts.ContactsContext;
import com.elsarix.extension.contacts.activities.ContactPickerActivity;
import com.elsarix.extension.contacts.util.FREUtils;

public class ShowContactPickerFunction implements FREFunction
{
	public static String 										TAG = ShowContactPickerFunction.class.getSimpleName();
	
	
			

	@Override
	public FREObject call( FREContext context, FREObject[] passedArgs )
	{
		FREObject obj 		= null;
		Boolean success 	= false;
		
		try
		{
			// Ends a picker left open by an earlier call, so the new launch does not stack a
			// second one on top of it.
			if (ContactsContext.pickerActivity != null)
			{
				ContactsContext.pickerActivity.finish();		
				ContactsContext.pickerActivity = null;
			}
			
			if (ContactsContext.pickerActivity == null)
			{
				// The explicit class intent starts this extension's own activity, which in turn
				// launches the system picker.
				Intent in = new Intent( context.getActivity(), ContactPickerActivity.class);
				context.getActivity().startActivity( in );
				
				success 	= true;								
			}
			
			obj = FREObject.newObject( success );
		} 
		catch (FREWrongThreadException e)
		{
			FREUtils.handleException( context, e );
		}
		
		return obj;
	}
	
	
	
}
