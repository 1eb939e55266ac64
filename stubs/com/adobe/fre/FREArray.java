// Stand-in for the AIR runtime's Java API (a host program, not served by any registry): an ActionScript
// Array; unset slots read as null.
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

public class FREArray extends FREObject
{
	private final List<FREObject> _items = new ArrayList<FREObject>();


	private FREArray()
	{
		super( null );
	}


	public static FREArray newArray( int numElements ) throws FREWrongThreadException
	{
		FREArray array = new FREArray();
		array.setLength( numElements );
		return array;
	}


	/**
	 * An int here; AIR's FREArray.getLength returns long and takes long indexes.
	 */
	public int getLength()
	{
		return _items.size();
	}

	public void setLength( int length )
	{
		while ( _items.size() > length )
		{
			_items.remove( _items.size() - 1 );
		}
		while ( _items.size() < length )
		{
			_items.add( null );
		}
	}

	public FREObject getObjectAt( int index )
	{
		return _items.get( index );
	}

	public void setObjectAt( int index, FREObject value )
	{
		if ( index >= _items.size() )
		{
			setLength( index + 1 );
		}
		_items.set( index, value );
	}
}
