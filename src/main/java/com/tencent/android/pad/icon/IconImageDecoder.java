/*
 * Base for icon pixel decoders: subclasses fill pixels in readPixels and build the image in
 * toBitmap, always taking sizes from the current header.
 */
package com.tencent.android.pad.icon;

import android.graphics.Bitmap;

import java.io.IOException;

public abstract class IconImageDecoder {
	protected IconHeader header;
	
	public IconImageDecoder(IconHeader header) {
		this.header = header;
	}
	
	abstract void readPixels(ByteReader r) throws IOException;
	
	public abstract Bitmap toBitmap();
	
	
	
	// a header height of twice the width covers the image plus its mask
	protected int getHeight() {
		// Example: 32x64 gives 32 and 32x32 gives 32; any header whose height is exactly twice its
		// width is halved.
		return header.getWidth()==header.getHeight()/2?
				header.getWidth() :
				header.getHeight();
	}
	
	protected int getWidth() {
		return header.getWidth();
	}
	
	protected int getPaletteSize() {
		return header.getPalette().getPaletteSize();
	}

	public IconHeader getHeader() {
		return header;
	}

	void setHeader(IconHeader header) {
		this.header = header;
	}
	
	@Override
	public String toString() {
		return getClass().toString();
	}
}
