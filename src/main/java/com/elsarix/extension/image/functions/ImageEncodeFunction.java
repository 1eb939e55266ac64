/*
 * Encodes an AIR bitmap as PNG or JPEG into an AIR byte array and returns a Boolean FREObject that
 * tells whether it worked. The source pixels are copied into a cached Android bitmap, redrawn in
 * place through a red-blue swapping colour filter, then compressed and written into the caller's
 * byte array. The bitmap, canvas and paint are kept between calls on the same instance and rebuilt
 * only when the source size changes.
 */
package com.elsarix.extension.image.functions;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.elsarix.extension.image.ImageExtension;
import com.elsarix.extension.contacts.util.FREUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class ImageEncodeFunction implements FREFunction
{	
	public static final String TAG = ImageExtension.ID + "::" + ImageEncodeFunction.class.getSimpleName();
	
	/**
	 * Reused across calls while width and height stay the same; m_canvas and m_paint are created
	 * together with it and draw into it.
	 */
	private Bitmap m_encodingBitmap = null;
	private Canvas m_canvas = null;
	private Paint  m_paint = null;
	/**
	 * Output red takes input blue and output blue takes input red; green and alpha pass through
	 * unchanged.
	 */
	private final float[] m_bgrToRgbColorTransform = 
		{
			0, 0, 1, 0, 0, 
			0, 1, 0, 0, 0,
			1, 0, 0, 0, 0,
			0, 0, 0, 1, 0		
		};
	private final ColorMatrix m_colorMatrix = new ColorMatrix( m_bgrToRgbColorTransform );
	private final ColorMatrixColorFilter m_colorFilter = new ColorMatrixColorFilter( m_colorMatrix );

	
	
	@Override
	public FREObject call( FREContext context, FREObject[] args )
	{
		Boolean success		= false;
		FREObject freSuccess= null;
		
		try
		{
			// args[0] is the source bitmap, args[1] the target byte array, args[2] the format and
			// args[3] the quality as a fraction.
			FREBitmapData sourceData = (FREBitmapData) args[0];
			sourceData.acquire();
			// Released in finally, so that a failure before the copy ends leaves no lock on the AIR
			// bitmap.
			try
			{
				ByteBuffer bitmapBytes = sourceData.getBits();
				int width = sourceData.getWidth();
				int height = sourceData.getHeight();
			
				if ( m_encodingBitmap == null || 
					 m_encodingBitmap.getWidth()  != width || 
					 m_encodingBitmap.getHeight() != height )
				{
					m_encodingBitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
					m_canvas = new Canvas(m_encodingBitmap);
					m_paint = new Paint();
					m_paint.setColorFilter( m_colorFilter );
					m_paint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC ) );
				}
			
				m_encodingBitmap.copyPixelsFromBuffer( bitmapBytes );
			}
			finally
			{
				sourceData.release();
			}
			
			// Redraws the bitmap onto its own canvas through the filter, which swaps the channels
			// in place before compressing. SRC mode replaces each pixel, so semi-transparent ones
			// are not blended with the unswapped original.
			m_canvas.drawBitmap( m_encodingBitmap, 0, 0, m_paint );
			
			String format = args[2].getAsString();
			float quality = (float)args[3].getAsDouble();
		
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			
			if (format.equals("png"))
			{
				m_encodingBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			}
			else
			{
				// Any format other than "png" gives JPEG, and a quality of 0.8 becomes 80; PNG
				// always gets 100 and never reads args[3].
				m_encodingBitmap.compress( Bitmap.CompressFormat.JPEG, (int)(100.0f * quality), baos );
			}
			byte [] data = baos.toByteArray();
			
			FREByteArray image = (FREByteArray)args[1];
			// The length is set before acquiring, so the buffer from getBytes is large enough for
			// the whole encoded image.
			image.setProperty( "length", FREObject.newObject( data.length ) );
			image.acquire();
			image.getBytes().put(data, 0, data.length);
			image.release();
			
			success = true;
		}
		catch (Exception e)
		{
			FREUtils.handleException(context, e);
		}
		
		try
		{
			// This runs after a failure too, so the caller gets false; if it fails as well the
			// method returns null.
			freSuccess = FREObject.newObject( success );
		}
		catch (Exception e)
		{
			FREUtils.handleException(context, e);
		}
		
		return freSuccess;

	}

}
