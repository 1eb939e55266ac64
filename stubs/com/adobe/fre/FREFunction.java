// Stand-in for the AIR runtime's Java API (a host program, not served by any registry): a function that
// ActionScript calls by the name its context gives it.
package com.adobe.fre;

public interface FREFunction
{
	FREObject call( FREContext context, FREObject[] args );
}
