package com.tencent.android.pad.paranoid.skin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Takes screenshots: the content view (a ScreenSnapView) draws itself once into a bitmap, which is
 * saved and then opened in the image preview.
 */
public class ScreenSnapper
{
  /**
   * Set up by initStarter once the desktop is ready; the skinned activities take their
   * screenshots through it.
   */
  public static ScreenSnapper instance;

  private static long lastSnapTime = 0L;

  /**
   * Makes the snapper ready for the screens started after the desktop: a long Back press on any
   * of them is accepted at once.
   */
  public static void initStarter(Activity activity)
  {
    if (instance == null)
      instance = new ScreenSnapper();
    lastSnapTime = 0L;
  }

  /**
   * Acts only on views that implement ScreenSnapView. Paints the snapshot through a bitmap so
   * the same pixels can be shown and saved.
   */
  static void snapView(View view, Canvas canvas, ScreenSnapView.ScreenSnapCallback callback)
  {
    try {
      if ((view instanceof ScreenSnapView)) {
        int h = view.getHeight();
        int w = view.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas tempCanvas = new Canvas(bitmap);
        ((ScreenSnapView)view).drawSnapshot(tempCanvas);
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        // Needs a ViewGroup with at least one child; that child's height is the part kept in the
        // saved image.
        int fhead = ((ViewGroup)view).getChildAt(0).getHeight();
        int fwidth = ((ViewGroup)view).getChildAt(0).getWidth();
        new SaveScreenshotTask(null, bitmap, h, fhead, w, callback).execute();
      }
    }
    catch (Throwable e) {
      callback.onError(e);
      ((ScreenSnapView)view).drawSnapshot(canvas);
    }
  }

  public static void takeScreenshot(Activity activity, long g)
  {
    // Ignore requests that come within 2.5 seconds of the previous one.
    long duration = g - lastSnapTime;
    // lastSnapTime moves only when a request is accepted, so ignored requests do not extend the
    // wait.
    if (duration >= 2500L) {
      lastSnapTime = g;
      Toast.makeText(activity, "屏幕截取中...", 0).show();
    } else {
      return;
    }

    // The content view must implement ScreenSnapView, or this cast throws.
    ScreenSnapView vg = (ScreenSnapView)activity.getWindow().getDecorView().findViewById(android.R.id.content);

    vg.captureScreen(new SnapPreviewCallback(activity));
  }
}
