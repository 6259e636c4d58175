/*
 * Parses one icon directory entry and later links it to the palette and decoder that turn its
 * pixel data into a Bitmap. The constructor reads fields in fixed stream order, so reordering the
 * reads shifts every value. Palette and decoder are set afterwards through package-private
 * setters. resolveBitsPerPixel needs the palette when the stored bit count is 0, and createBitmap
 * needs the decoder.
 */
package com.tencent.android.pad.icon;

import android.graphics.Bitmap;

import java.io.IOException;

public class IconHeader {
	private final int width;
	private final int height;
	private final int colorCount;
	private final int paddingBytes;
	private final int planes;
	private final int bitsPerPixel;
	private final long dataSize;
	private final long dataOffset;
	
	private Palette palette;
	private IconImageDecoder decoder;
	private IconReader pixelReader;

	
	public IconHeader(ByteReader r) throws IOException {
		width       = r.readShort();
		height      = r.readShort();
		colorCount  = r.readShort();
		paddingBytes= r.readShort();
		planes      = r.readUnsignedShort();
		bitsPerPixel= r.readUnsignedShort();
		dataSize    = r.readUnsignedInt();
		dataOffset  = r.readUnsignedInt();
		// readShort is signed, so this rejects sizes that came out negative; zero sizes pass.
		if (width < 0 || height < 0) {
			throw new IOException("Invalid icon dimensions: " + width + "x" + height);
		}
	}

	@Override
	public String toString() {
		return 
			"width: " + width + ", height: " + height + ", colorCount: " + colorCount + " (" + getPaletteSize() + "), planes: "  + planes + 
			", BPP: " + bitsPerPixel + ", size: " + dataSize + ", offset: " + dataOffset;
	}
	
	public int resolveBitsPerPixel() {
		// A stored 0 defers to the palette's bit depth, so the palette must be set first.
		if (bitsPerPixel!=0)
			return bitsPerPixel;
		else
			return palette.getBitsPerPixel();
	}
	
	public int getRawBitsPerPixel() {
		return bitsPerPixel;
	}
	
	public Bitmap createBitmap() {
		return decoder.toBitmap();
	}
	
	public int getColorCount() { return colorCount; }
	
	// a color count of 0 means a full 256-entry palette
	public int getPaletteSize() { return colorCount==0? 256 : colorCount; }
	
	public int getHeight() {
		return height;
	}

	public long getDataOffset() {
		return dataOffset;
	}

	public int getPlanes() {
		return planes;
	}

	public int getPadding() {
		return paddingBytes;
	}

	public long getSize() {
		return dataSize;
	}

	public int getWidth() {
		return width;
	}

	public Palette getPalette() {
		return palette;
	}

	void setPalette(Palette palette) {
		this.palette = palette;
	}

	public IconReader getPixelReader() {
		return pixelReader;
	}

	public IconImageDecoder getDecoder() {
		return decoder;
	}
	
	void setDecoder(IconImageDecoder decoder) {
		this.decoder = decoder;
	}

}
