/*
 * Abstract base for reading unsigned integers from a byte source. Subclasses supply close, seek
 * and readAt, which fills the shared four-byte buffer, and readUnsigned combines those bytes in
 * the chosen byte order.
 */
package com.tencent.android.pad.icon;

import java.io.IOException;

public abstract class ByteReader
{
  public static final int BIG_ENDIAN = 0;
  public static final int LITTLE_ENDIAN = 1;
  /**
   * Starts as BIG_ENDIAN.
   */
  private int byteOrder = 0;
  protected long position;
  private final byte[] buffer = new byte[4];
  
  public abstract void close()
    throws IOException;
  
  public abstract void seek(long position)
    throws IOException;
  
  public abstract byte[] readAt(long length, byte[] buffer)
    throws IOException;
  
  public short readShort()
    throws IOException
  {
    // Reads a single byte, so the result is always 0 to 255.
    return (short)(int)readUnsigned(1);
  }
  
  public int readUnsignedShort()
    throws IOException
  {
    return (int)readUnsigned(2);
  }
  
  public long readUnsignedInt()
    throws IOException
  {
    return readUnsigned(4);
  }
  
  public void setByteOrder(int byteOrder)
  {
    this.byteOrder = byteOrder;
  }
  
  public long getPosition()
  {
    return this.position;
  }
  
  protected long readUnsigned(int length)
    throws IOException
  {
    readAt(length, this.buffer);
    long l;
    if (length != 1)
    {
      // For big-endian order, bytes {0x12, 0x34} give 0x1234. Any other value reverses the loop
      // and gives 0x3412.
      if (this.byteOrder == 0)
      {
        l = 0L;
        for (int i = 0; i < length; i++)
          l = (l << 8) + (this.buffer[i] & 0xFF);
        return l;
      }
      l = 0L;
      for (int j = length - 1; j >= 0; j--)
        l = (l << 8) + (this.buffer[j] & 0xFF);
      return l;
    }
    l = this.buffer[0] & 0xFF;
    return l;
  }
}
