// Stand-in for the AIR runtime's Java API (a host program, not served by any registry): thrown when the
// runtime's objects are used off its thread.
package com.adobe.fre;

public class FREWrongThreadException extends Exception
{
	public FREWrongThreadException( String message )
	{
		super( message );
	}
}
