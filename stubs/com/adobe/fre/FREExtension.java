// Stand-in for the AIR runtime's Java API (a host program, not served by any registry): the interface
// that an extension's initializer class implements; the host loads it by name.
package com.adobe.fre;

public interface FREExtension
{
	void initialize();

	FREContext createContext( String contextType );

	void dispose();
}
