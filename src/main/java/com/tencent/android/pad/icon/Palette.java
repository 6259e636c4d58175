package com.tencent.android.pad.icon;

/**
 * Colour table size of an icon image, and the bits per pixel that size implies (used when the
 * header leaves its own bit count at 0).
 */
public class Palette {
	private final int paletteSize;

	public Palette(int paletteSize) {
		this.paletteSize = paletteSize;
	}

	public int getPaletteSize() {
		return paletteSize;
	}

	// 2 colours need 1 bit, up to 16 need 4, up to 256 need 8
	public int getBitsPerPixel() {
		if (paletteSize <= 2)
			return 1;
		if (paletteSize <= 16)
			return 4;
		return 8;
	}
}
