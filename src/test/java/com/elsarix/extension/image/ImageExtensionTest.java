/*
 * Checks that the image extension encodes AIR bitmap data to PNG or JPEG in an AIR byte array with
 * the right size and colours. It also checks the failure on a non-bitmap argument. The expected
 * colour comes from reading the AIR pixel bytes natively, with red and blue swapped.
 */
package com.elsarix.extension.image;

import static com.elsarix.extension.Host.call;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.elsarix.extension.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Native graphics mode gives bitmaps real pixels, so encoding and decoding work in the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageExtensionTest
{
	/**
	 * The bytes are read between acquire and release and copied whole into a Java array before
	 * decoding.
	 */
	private static Bitmap decode( FREByteArray bytes )
	{
		bytes.acquire();
		byte[] data = new byte[ (int)bytes.getLength() ];
		bytes.getBytes().get( data );
		bytes.release();
		return BitmapFactory.decodeByteArray( data, 0, data.length );
	}

	/**
	 * Robolectric's native bitmaps hold ARGB_8888 in the host's byte order, which need not be a
	 * device's R,G,B,A: the encoder's output is the native reading of the AIR bytes with red and
	 * blue swapped, which is the AIR colour on a device.
	 */
	private static int swappedNativeReading( FREBitmapData bitmap )
	{
		// A 1×1 bitmap takes only the first pixel from the buffer, which is enough because every
		// pixel holds the same colour.
		Bitmap nativeReading = Bitmap.createBitmap( 1, 1, Bitmap.Config.ARGB_8888 );
		bitmap.acquire();
		nativeReading.copyPixelsFromBuffer( bitmap.getBits() );
		bitmap.release();
		int read = nativeReading.getPixel( 0, 0 );
		return Color.argb( Color.alpha( read ), Color.blue( read ), Color.green( read ), Color.red( read ) );
	}

	@Test
	public void encodesBitmapDataAsPngOrJpegWithItsColours() throws Exception
	{
		Host.start();
		FREContext context = Host.load( new ImageExtension() );
		// red, opaque
		FREBitmapData bitmap = FREBitmapData.newBitmapData( 3, 2, true, new Byte[] { (byte)0xff, (byte)0xff, 0, 0 } );
		int expected = swappedNativeReading( bitmap );

		FREByteArray png = FREByteArray.newByteArray();
		assertTrue( call( context, "encode", bitmap, png, "png", 1.0 ).getAsBool() );
		Bitmap decoded = decode( png );
		assertEquals( 3, decoded.getWidth() );
		assertEquals( 2, decoded.getHeight() );
		// Pixel (2, 1) is the last of the 3×2 image, so the whole image was filled.
		assertEquals( expected, decoded.getPixel( 2, 1 ) );

		FREByteArray jpeg = FREByteArray.newByteArray();
		assertTrue( call( context, "encode", bitmap, jpeg, "jpeg", 0.9 ).getAsBool() );
		int pixel = decode( jpeg ).getPixel( 0, 0 );
		// JPEG is lossy, so red and blue only need to fall within 16 of the expected value.
		assertTrue( Math.abs( Color.red( pixel ) - Color.red( expected ) ) < 16 && Math.abs( Color.blue( pixel ) - Color.blue( expected ) ) < 16 );

		// half-transparent red: its colour and alpha come out as they went in
		FREBitmapData half = FREBitmapData.newBitmapData( 3, 2, true, new Byte[] { (byte)0x80, (byte)0x80, 0, 0 } );
		expected = swappedNativeReading( half );
		assertTrue( call( context, "encode", half, png, "png", 1.0 ).getAsBool() );
		pixel = decode( png ).getPixel( 0, 0 );
		assertEquals( Color.alpha( expected ), Color.alpha( pixel ) );
		// Alpha must match exactly, while red and blue may differ by less than 4.
		assertTrue( Math.abs( Color.red( pixel ) - Color.red( expected ) ) < 4 && Math.abs( Color.blue( pixel ) - Color.blue( expected ) ) < 4 );

		// A string in the bitmap slot answers false and leaves exactly one "extension:error"
		// event.
		assertFalse( call( context, "encode", "not a bitmap", jpeg, "png", 1.0 ).getAsBool() );
		assertEquals( Arrays.asList( "extension:error" ), Host.events( context ) );
	}
}
