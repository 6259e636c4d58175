/*
 * Adapts an ordinary view to the drag framework. beginDrag cancels pending long presses on the
 * view's ancestors and descendants, records the view's parent and layout params, detaches the view
 * and gives the drag view a shared dimming paint. createViewBitmap takes a snapshot of the view
 * for the floating image. getState returns the DragInfo built when the drag starts. restoreView
 * reattaches the view to the recorded parent, so it has nothing to restore unless beginDrag has
 * run first.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.DragSource;
import com.tencent.android.pad.paranoid.ui.DragView;
import com.tencent.android.pad.paranoid.ui.DraggedLayout;
import com.tencent.qplus.log.Logger2;

public class DragViewWrapper implements DragSource {
  public View                   view;
  /**
   * Shared by all instances. Its SRC_ATOP colour filter tints only the pixels the drag bitmap
   * already covers, so transparent areas stay clear.
   */
  private static final Paint     dimPaint;
  private ViewGroup              parentGroup;
  private ViewGroup.LayoutParams layoutParams;
  /**
   * Built in beginDrag and returned by getState, and null until the first drag.
   */
  private DragInfo               dragState;

  static {
    dimPaint = new Paint();
    dimPaint.setColorFilter(new PorterDuffColorFilter(Integer.MIN_VALUE, PorterDuff.Mode.SRC_ATOP));
  }

  public DragViewWrapper(View view) {
    this.view = view;
  }

  @Override
  public View getView() {
    return view;
  }

  @Override
  public Object getState() {
    return dragState;
  }

  @Override
  public Bitmap createViewBitmap() {
    view.clearFocus();
    view.setPressed(false);

    // The caching flag and background colour are saved here so they can be put back after the
    // snapshot is taken.
    boolean willNotCache = view.willNotCacheDrawing();
    view.setWillNotCacheDrawing(false);

    // Reset the drawing cache background color to fully transparent
    // for the duration of this operation
    view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
    int color = view.getDrawingCacheBackgroundColor();
    view.setDrawingCacheBackgroundColor(0x00000000);

    // A cache built with a non-transparent background would still show that background, so the
    // cache is discarded and rebuilt with the transparent one.
    if (color != 0) {
      view.destroyDrawingCache();
    }
    view.buildDrawingCache();
    Bitmap cacheBitmap = view.getDrawingCache();
    if (cacheBitmap == null) {
      Logger2.e("", "failed getViewBitmap(" + view + ")", new RuntimeException());
      return null;
    }

    // The copy is taken before destroyDrawingCache below releases the cache bitmap.
    Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

    // Restore the view
    view.destroyDrawingCache();
    view.setWillNotCacheDrawing(willNotCache);
    view.setDrawingCacheBackgroundColor(color);

    return bitmap;
  }

  @Override
  public Point getOffset(DraggedLayout parent, int x, int y) {
    // Negates the touch point inside the view, so a press at (30, 40) gives (-30, -40).
    return new Point(-x, -y);
  }

  @Override
  public void restoreView(DraggedLayout parent, int finalX, int finalY) {
    // Nothing happens if the view had no parent when the drag began. Otherwise the view is first
    // detached from wherever it now sits, because a view that already has a parent cannot be added
    // again.
    if (parentGroup != null) {
      ViewGroup group = (ViewGroup) view.getParent();
      if (group != null) {
        group.removeView(view);
      }
      parentGroup.addView(view, layoutParams);
    }
  }

  @Override
  public void beginDrag(DraggedLayout parent, DragView dragView, int x, int y) {
    cancelLongPressDown(view);
    cancelLongPressUpwards(view);
    // The parent and params must be read before removeView, which clears the view's parent.
    this.parentGroup = (ViewGroup) view.getParent();
    this.layoutParams = view.getLayoutParams();
    if (parentGroup != null) {
      parentGroup.removeView(view);
    }
    // the drag tag is stored on the view under this key
    dragState = new DragInfo(view, layoutParams, (DragTag) view.getTag(R.id.drag_tag));
    dragView.setPaint(dimPaint);
  }

  /**
   * Cancels on the view and then on each ancestor that is a View, stopping at the first parent
   * that is not one.
   */
  private void cancelLongPressUpwards(View v) {
    v.cancelLongPress();
    if (v.getParent() instanceof View) cancelLongPressUpwards((View) v.getParent());
  }

  /**
   * Cancels on the view and then, depth first, on every descendant.
   */
  private void cancelLongPressDown(View v) {
    v.cancelLongPress();
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        cancelLongPressDown(g.getChildAt(i));
      }
    } else {
      return;
    }
  }
}
