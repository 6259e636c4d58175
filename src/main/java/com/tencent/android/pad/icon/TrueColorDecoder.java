/*
 * Decodes 24-bit rows into opaque ARGB ints and wraps them in an ARGB_8888 Bitmap.
 */
package com.tencent.android.pad.icon;

import android.graphics.Bitmap;

import java.io.IOException;

public class TrueColorDecoder extends IntPixelDecoder {

	public TrueColorDecoder(IconHeader header) {
		super(header);
	}

	@Override
	void readPixels( ByteReader r ) throws IOException {
		for (int rowIndex=0; rowIndex<getHeight(); rowIndex++){
			// Rows are padded to a multiple of 4 bytes: width 5 gives (15+3)&~3 = 16.
			byte []line = r.readAt((getWidth()*3 + 3) & ~3, null);
			int dst = (getHeight()-rowIndex-1)*getWidth();
			for (int src=0, col=0; col<getWidth(); col++) {
				// Bytes come in blue, green, red order, each shifted into its ARGB position, and
				// alpha is forced to 0xff.
				pixels[dst++] = 0xff000000 | (line[src++] & 0xff) | ((line[src++] & 0xff) << 8) | ((line[src++] & 0xff) << 16);
			}
		}
	}

	@Override
	public Bitmap toBitmap() {
		return Bitmap.createBitmap(pixels, getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
	}
}
