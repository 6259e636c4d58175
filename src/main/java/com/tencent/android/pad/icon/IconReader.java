/*
 * Reads an icon's 1-bit mask through a OneBitDecoder and answers per-pixel queries, reporting a
 * mask index of 0 as transparent.
 */
package com.tencent.android.pad.icon;

import java.io.IOException;

public class IconReader {
	private final OneBitDecoder decoder ;
	
	public IconReader(IconHeader header) {
		decoder = new OneBitDecoder(header);
	}
	
	void readPixels(ByteReader stream) throws IOException {
		decoder.readPixels2(stream);
	}
	
	public int getPixel(int x, int y) {
		return decoder.indexAt(x, y);
	}
	
	void setHeader(IconHeader header) {
		decoder.setHeader(header);
	}
	
	public boolean isTransparent(int x, int y) {
		return decoder.indexAt(x, y)==0;
	}

}
