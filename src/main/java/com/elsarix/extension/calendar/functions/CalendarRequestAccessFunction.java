/*
 * Asks the package manager whether this app's package holds each calendar permission and returns
 * the combined answer as a boolean.
 */
package com.elsarix.extension.calendar.functions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.calendar.CalendarExtension;
import com.elsarix.extension.contacts.util.FREUtils;

/**
 * Reports whether this app holds both READ_CALENDAR and WRITE_CALENDAR; no permission prompt is
 * shown.
 */
public class CalendarRequestAccessFunction implements FREFunction 
{
	public static String TAG = CalendarExtension.ID + "::" + CalendarRequestAccessFunction.class.getSimpleName();

	
	@Override
	public FREObject call(FREContext context, FREObject[] args) 
	{
		FREObject obj = null;
		try 
		{
			Activity activity = context.getActivity();
			PackageManager pm = activity.getPackageManager();
			// Both permissions must be granted: with READ granted and WRITE denied the result is
			// false. && short-circuits, so WRITE is not checked once READ is denied.
			boolean access = pm.checkPermission( Manifest.permission.READ_CALENDAR, activity.getPackageName() ) == PackageManager.PERMISSION_GRANTED
						  && pm.checkPermission( Manifest.permission.WRITE_CALENDAR, activity.getPackageName() ) == PackageManager.PERMISSION_GRANTED;
			
			obj = FREObject.newObject( access );
		}
		catch (Exception e)
		{
			FREUtils.handleException( context, e );
		}
		return obj;
	}
}
