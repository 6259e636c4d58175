/*
 * Decodes 8-bit palette rows: each byte is one palette index, and rows arrive bottom-up but are
 * written top-down.
 */
package com.tencent.android.pad.icon;

import java.io.IOException;

public class EightBitDecoder extends PaletteImage {

	public EightBitDecoder(IconHeader header) {
		super(header);
	}

	@Override
	public void readPixels2(ByteReader r) throws IOException {
		int rawRowBytes = rowStride(getWidth(), 8);
		for (int rowIndex=0; rowIndex<getHeight(); rowIndex++) {
			byte []line = r.readAt(rawRowBytes, null);
			int dst = (getHeight()-rowIndex-1)*getWidth();
			for (int src=0, col=0; col<getWidth(); col++) {
				// & 0xff turns the signed byte into 0–255; bytes past the width are row padding
				// and are never read.
				indexes[dst++] = (line[src++] & 0xff);
			}
		}
	}

}
