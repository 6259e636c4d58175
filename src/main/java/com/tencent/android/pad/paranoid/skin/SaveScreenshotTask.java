/*
 * Writes a captured bitmap to a JPEG file as a BackgroundTask and passes the result to a
 * ScreenSnapCallback. saveInBackground may crop the bitmap, then compresses it to the file.
 * onSaved forwards the file to the callback, and onFailure forwards the error.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.qplus.task.BackgroundTask;

import java.io.File;
import java.io.FileOutputStream;

class SaveScreenshotTask extends BackgroundTask<File, Void>
{
  private final Bitmap bitmap;
  private final int fullHeight;
  private final int topHeight;
  private final int width;
  private final ScreenSnapView.ScreenSnapCallback callback;

  SaveScreenshotTask(Context context, Bitmap bitmap, int fullHeight, int topHeight, int width, ScreenSnapView.ScreenSnapCallback callback)
  {
    super(context);
    this.bitmap = bitmap;
    this.fullHeight = fullHeight;
    this.topHeight = topHeight;
    this.width = width;
    this.callback = callback;
  }

  @Override
  protected File saveInBackground()
    throws Exception
  {
    Bitmap b = null;
    if (this.fullHeight == this.topHeight)
      b = this.bitmap;
    else {
      // Keeps only the bottom topHeight rows. For example, with fullHeight 800 and topHeight 600,
      // it starts at y = 200 and copies 600 rows of width pixels.
      b = Bitmap.createBitmap(this.bitmap, 0, this.fullHeight - this.topHeight, this.width, this.topHeight);
    }

    // The same directory and file name are passed on every call.
    File file = FileHelper.getFile("screensnap", "screen.jpg");
    FileOutputStream out = new FileOutputStream(file);
    // Closing in finally releases the stream even when compress throws, and the exception still
    // leaves saveInBackground.
    try {
      b.compress(Bitmap.CompressFormat.JPEG, 100, out);
    } finally {
      out.close();
    }
    return file;
  }

  @Override
  protected void onFailure(Throwable ex)
  {
    this.callback.onError(ex);
  }

  @Override
  protected void onSaved(File file)
  {
    this.callback.onSaved(file);
  }
}
