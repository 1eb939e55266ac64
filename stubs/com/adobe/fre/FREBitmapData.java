// Stand-in for the AIR runtime's Java API (a host program, not served by any registry): ActionScript
// BitmapData, 32-bit ARGB pixels held little-endian (bytes B, G, R, A), reached between acquire and release.
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject
{
	private final int _width;
	private final int _height;
	private final byte[] _bits;
	private ByteBuffer _acquired = null;


	private FREBitmapData( int width, int height )
	{
		super( null );
		_width = width;
		_height = height;
		_bits = new byte[ width * height * 4 ];
	}


	/**
	 * fillColor holds the alpha, red, green and blue of every pixel, in that order.
	 */
	public static FREBitmapData newBitmapData( int width, int height, boolean transparent, Byte[] fillColor ) throws FREWrongThreadException
	{
		FREBitmapData bitmap = new FREBitmapData( width, height );
		byte alpha = transparent ? fillColor[0] : (byte)0xff;
		for ( int i = 0; i < bitmap._bits.length; i += 4 )
		{
			bitmap._bits[i] = fillColor[3];
			bitmap._bits[i + 1] = fillColor[2];
			bitmap._bits[i + 2] = fillColor[1];
			bitmap._bits[i + 3] = alpha;
		}
		return bitmap;
	}


	public void acquire()
	{
		_acquired = ByteBuffer.wrap( _bits );
	}

	public ByteBuffer getBits()
	{
		return acquired();
	}

	public int getWidth()
	{
		acquired();
		return _width;
	}

	public int getHeight()
	{
		acquired();
		return _height;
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
			throw new IllegalStateException( "BitmapData is not acquired" );
		}
		return _acquired;
	}
}
