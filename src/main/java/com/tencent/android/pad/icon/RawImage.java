/*
 * Decodes uncompressed 32-bit icon pixels into the inherited pixels array and wraps them directly
 * as an ARGB_8888 bitmap.
 */
package com.tencent.android.pad.icon;

import android.graphics.Bitmap;

import java.io.IOException;

public class RawImage
        extends IntPixelDecoder
{
    public RawImage(IconHeader header)
    {
        super(header);
    }
    
    // rows are stored bottom-up, each pixel as four little-endian bytes
    @Override
    void readPixels(ByteReader reader)
            throws IOException
    {
        for (int i = 0; i < getHeight(); i++)
        {
            byte[] row = reader.readAt(getWidth() * 4, null);
            // The first stored row lands on the last bitmap row. For height 16, i = 0 writes from
            // offset 15 * width.
            int j = (getHeight() - i - 1) * getWidth();
            for (int k = 0, m = 0; m < getWidth(); m++)
            {
                int[] pixels = this.pixels;
                int n = j++;
                int greenIndex = k + 1;
                byte blue = row[k];
                int redIndex = greenIndex + 1;
                int blueGreen = (blue & 0xFF) + ((row[greenIndex] & 0xFF) << 8);
                int alphaIndex = redIndex + 1;
                // Bytes B, G, R, A become one ARGB int. The alpha byte is not masked, but its
                // sign-extended high bits are shifted out by << 24.
                pixels[n] = (blueGreen + ((row[redIndex] & 0xFF) << 16) + (row[alphaIndex] << 24));
                k = alphaIndex + 1;
            }
        }
    }
    
    @Override
    public Bitmap toBitmap()
    {
        return Bitmap.createBitmap(this.pixels, getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    }
}
