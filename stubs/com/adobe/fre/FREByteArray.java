// Stand-in for the AIR runtime's Java API (a host program, not served by any registry): an ActionScript
// ByteArray. Setting its "length" property resizes it; its bytes are reached between acquire and release.
package com.adobe.fre;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class FREByteArray extends FREObject
{
	private byte[] _bytes = new byte[0];
	private ByteBuffer _acquired = null;


	private FREByteArray()
	{
		super( null );
	}


	public static FREByteArray newByteArray() throws FREWrongThreadException
	{
		return new FREByteArray();
	}


	@Override
	public void setProperty( String name, FREObject value )
	{
		// Only length can be set here; a real ByteArray also has properties such as position and
		// endian.
		if ( !"length".equals( name ) )
		{
			throw new IllegalArgumentException( "ByteArray has no property " + name );
		}
		_bytes = Arrays.copyOf( _bytes, value.getAsInt() );
	}


	public void acquire()
	{
		_acquired = ByteBuffer.wrap( _bytes );
	}

	public ByteBuffer getBytes()
	{
		return acquired();
	}

	public long getLength()
	{
		acquired();
		return _bytes.length;
	}

	public void release()
	{
		acquired();
		_acquired = null;
	}


	private ByteBuffer acquired()
	{
		if ( _acquired == null )
		{
			throw new IllegalStateException( "ByteArray is not acquired" );
		}
		return _acquired;
	}
}
