/*
 * Base for decoders that store one packed int per pixel, with the array sized once from the header
 * at construction.
 */
package com.tencent.android.pad.icon;

public abstract class IntPixelDecoder extends IconImageDecoder {
	protected int []pixels;
	
	public IntPixelDecoder(IconHeader header) {
		super(header);
		this.pixels = new int[getWidth()*getHeight()];
	}
}
