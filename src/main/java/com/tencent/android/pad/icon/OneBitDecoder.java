/*
 * Decodes 1-bit rows, eight indexes per byte, most significant bit first and bottom row first.
 */
package com.tencent.android.pad.icon;

import java.io.IOException;

public class OneBitDecoder extends PaletteImage {	
	public OneBitDecoder(IconHeader header) {
		super(header);
	}

	@Override
	public void readPixels2(ByteReader r) throws IOException {
		int rawRowBytes = rowStride(getWidth(), 1);
		for (int row=0; row<getHeight(); row++) {			
			byte []line = r.readAt(rawRowBytes, null);
			int dst = (getHeight()-1-row)*getWidth();
			int mask = 0x80;
			int src = 0;
			for (int x=0; x<getWidth(); x++) {
				// Dividing the masked bit by the mask gives 0 or 1, so byte 0xA0 yields 1, 0, 1, 0
				// and then zeros.
				indexes[dst++] = ( ( (line[src]&mask)/mask) & 0xff );
				if (mask==1) {
					src++;
					mask=0x80;
				} else {
					mask >>= 1;
				}
			}
		}
	}
}
