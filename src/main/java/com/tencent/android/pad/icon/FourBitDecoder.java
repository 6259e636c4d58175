/*
 * Decodes 4-bit palette rows, two indexes per byte, with the bottom row first.
 */
package com.tencent.android.pad.icon;

import java.io.IOException;

public class FourBitDecoder extends PaletteImage {
	public FourBitDecoder(IconHeader header) {
		super(header);
	}

	@Override
	public void readPixels2(ByteReader r) throws IOException {
		int rawRowBytes = rowStride(getWidth(), 4);
		for (int rowIndex=0; rowIndex<getHeight(); rowIndex++) {
			byte []line = r.readAt(rawRowBytes, null);
			// rows are stored bottom-up
			int dst = (getHeight()-rowIndex-1)*getWidth();
			boolean high = true;
			int src = 0;
			for (int colIndex=0; colIndex<getWidth(); colIndex++) {
				int v;
				// The high nibble comes first and src advances only after the low nibble, so 0xA3
				// yields 10 then 3. With an odd width the last byte's low nibble is ignored.
				if (high)
					v = (line[src] & 0xf0) >> 4;
				else
					v = line[src++] & 0x0f;
				indexes[dst++] = (v & 0xff);
				high = !high;
			}
		}
	}
}
