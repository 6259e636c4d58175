/*
 * Contract for views that can capture their screen content and draw a snapshot onto a Canvas.
 * Capture results arrive through ScreenSnapCallback, either as a saved file or as an error.
 */
package com.tencent.android.pad.paranoid.skin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.File;

public abstract interface ScreenSnapView
{
  public abstract void captureScreen(ScreenSnapCallback paramScreenSnapCallback);

  public abstract void drawSnapshot(Canvas paramCanvas);

  public static abstract interface ScreenSnapCallback
  {
    public abstract void onError(Throwable paramThrowable);

    public abstract void onSaved(File paramFile);
  }
}
