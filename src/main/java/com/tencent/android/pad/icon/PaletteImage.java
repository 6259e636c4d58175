/*
 * Decodes a palette-indexed icon image. readPixels reads the colour table, then the subclass's
 * indices into indexes, then an alpha mask through IconReader. This order must match the stream
 * because the reader is sequential. toBitmap maps each index through the table and applies the
 * mask per pixel.
 */
package com.tencent.android.pad.icon;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.IOException;

public abstract class PaletteImage
  extends IconImageDecoder
{
  private static final int OPAQUE = 255;
  private int[] colorTable;
  private IconReader alphaMask;
  /**
   * This initializer runs after super(header), so getWidth and getHeight already see the header.
   */
  protected int[] indexes = new int[getWidth() * getHeight()];
  
  public PaletteImage(IconHeader header)
  {
    super(header);
  }
  
  @Override
  void readPixels(ByteReader reader)
    throws IOException
  {
    readColorTable(reader);
    readPixels2(reader);
    readAlphaMask(reader);
  }
  
  private void readColorTable(ByteReader reader)
    throws IOException
  {
    int i = colorCount();
    colorTable = new int[i];
    for (int j = 0; j < i; j++)
      setColor(j, readColor(reader));
  }
  
  // palette entries are stored as blue, green, red and one unused byte
  private int readColor(ByteReader reader)
    throws IOException
  {
    short blue = reader.readShort();
    short green = reader.readShort();
    short red = reader.readShort();
    // The fourth byte is read and discarded to keep the stream aligned on the next entry.
    reader.readShort();
    return Color.argb(255, red, green, blue);
  }
  
  private void readAlphaMask(ByteReader reader)
    throws IOException
  {
    this.alphaMask = new IconReader(this.header);
    this.alphaMask.readPixels(reader);
  }
  
  abstract void readPixels2(ByteReader reader)
    throws IOException;
  
  private int colorCount()
  {
    int i = getPaletteSize();
    int j = 1 << this.header.resolveBitsPerPixel();
    // The larger of the stored palette size and 2^bpp is used. For example, 4 bpp with a palette
    // size of 0 gives 16 entries.
    return i < j ? j : i;
  }
  
  // row length in bytes, padded to a multiple of four
  protected static int rowStride(int width, int bitsPerPixel)
  {
    int i = (int)Math.ceil(bitsPerPixel / 8.0D * width);
    // Width 5 at 4 bpp needs ceil(2.5) = 3 bytes, which is padded to 4. Width 10 at 8 bpp needs 10
    // bytes, which becomes 12.
    return (i & 0x3) != 0 ? (i & 0xFFFFFFFC) + 4 : i;
  }
  
  @Override
  public Bitmap toBitmap()
  {
    Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    for (int i = 0; i < getHeight(); i++)
      for (int j = 0; j < getWidth(); j++)
      {
        int k = getColor(j, i);
        if (!this.alphaMask.isTransparent(j, i))
          k &= 16777215;
        else
          k |= 0xFF000000;
        bitmap.setPixel(j, i, k);
      }
    return bitmap;
  }
  
  public int getColor(int x, int y)
  {
    return getColor(indexAt(x, y));
  }
  
  public int indexAt(int x, int y)
  {
    // Indices are stored row-major, at y * width + x.
    return this.indexes[(y * getWidth() + x)];
  }
  
  public int getColor(int index)
  {
    // Only the upper bound is checked here; a negative index fails on the array access instead.
    if (index >= colorCount())
      throw new IllegalArgumentException("Color index out of range: is " + index + ", max. " + colorCount());
    return this.colorTable[index];
  }
  
  private void setColor(int index, int color)
  {
    this.colorTable[index] = color;
  }
}
