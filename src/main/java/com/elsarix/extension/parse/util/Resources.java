/*
 * Looks up an Android resource id by reflection on the app's generated R class, falling back to 0
 * and a debug line when the lookup fails.
 */
package com.elsarix.extension.parse.util;

public class Resources
{
	
	/**
	 * The id of <packageName>.R.<type>.<name>, e.g. the app's drawable "icon"; 0 when there is
	 * none.
	 */
	public static int getResourceIdByName( String packageName, String type, String name )
	{
		try
		{
			// Nested R classes are named with '$', so ("com.example", "drawable", "icon") reads
			// the static int com.example.R$drawable.icon; a missing class or field lands in the
			// catch.
			return Class.forName( packageName + ".R$" + type ).getField( name ).getInt( null );
		}
		catch (Exception e)
		{
			FREUtils.log( "Resources", String.format( "No resource %s.R.%s.%s", packageName, type, name ) );
			return 0;
		}
	}
}
