/*
 * Relative layout with a skinned background and one-frame capture through ScreenSnapper. Inflation
 * records the background's resource base name and logs it with the view id. invalidate() reloads
 * the drawable by name when SkinManager's skin version changes. captureScreen() arms drawPending
 * and calls invalidate(). The next dispatchDraw() passes the canvas and callback to
 * ScreenSnapper.snapView, and drawSnapshot() gives the snapper the parent's dispatchDraw.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger2;

/**
 * A view class to support skin change. for <code>android:background</code>
 * only;
 */

public class RelativeLayout extends android.widget.RelativeLayout implements ScreenSnapView{

  public RelativeLayout(Context context) {
    this(context, null);
  }

  public RelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs, 0);
  }

  public RelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(context, attrs, defStyle);
  }

  @Override
  public void invalidate() {
    final int skin = this.skinVersion;
    int currentSkin = SkinManager.getCurrentSkin();
    // Unlike the other skinned views here, the parent invalidate runs only in the else branch. A
    // skin change, even one that finds no drawable, returns without calling super.invalidate().
    if (this.skinVersion != currentSkin) {
      this.skinVersion = currentSkin;
      Drawable drawable = SkinManager.getDrawable(this.backgroundName);
      if (drawable != null) {
        Drawable bg = this.getBackground();
        Rect r = new Rect();
        // Without SDK 11 a new background can impose its own padding. Sides where the view's
        // padding differs from the old background's are copied into r and reapplied after the
        // swap.
        if (bg != null && bg.getPadding(r) && !BaseDesktopApplication.HAS_SDK_11) {
          boolean hasNewPadding = false;
          if (r.top != this.getPaddingTop()) {
            r.top = this.getPaddingTop();
            hasNewPadding = true;
          }
          if (r.bottom != this.getPaddingBottom()) {
            r.bottom = this.getPaddingBottom();
            hasNewPadding = true;
          }
          if (r.left != this.getPaddingLeft()) {
            r.left = this.getPaddingLeft();
            hasNewPadding = true;
          }
          if (r.right != this.getPaddingRight()) {
            r.right = this.getPaddingRight();
            hasNewPadding = true;
          }
          this.setBackgroundDrawable(drawable);
          if (hasNewPadding) {
            this.setPadding(r.left, r.top, r.right, r.bottom);
          }
        } else {
          this.setBackgroundDrawable(drawable);
        }
      }
    }else{
      super.invalidate();
    }
  }

  private void applyAttributes(final Context context, AttributeSet attrs,
          final int defStyle) {
    final TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyle, 0);
    final Resources resources = context.getResources();
    final int count = a.getIndexCount();
    for (int i = 0; i < count; i++) {
      final int index = a.getIndex(i);
      switch (index) {
      case BACKGROUND_INDEX:
        this.backgroundName = SkinManager.getResourceBaseName(resources, a.getResourceId(index, 0));
        break;
      }
    }
    a.recycle();
    // Logged after the attributes are read, so the name is null when the XML gave no background
    // attribute.
    Logger2.d("RelativeLayout", "bgName " + this.backgroundName + " view id="+this.getId());
  }

  /**
   * Starts at 0, so a current skin of 0 skips the reload on the first invalidate.
   */
  public int     skinVersion;

  private String  backgroundName;

  private static final int BACKGROUND_INDEX = 0;

  public static int[]      styleAttrs       = new int[] {android.R.attr.background,};

  public boolean drawPending = false;
  public ScreenSnapCallback drawCallback = null;

  @Override
  public void captureScreen(ScreenSnapCallback callback) {
    // drawPending is cleared only by dispatchDraw, so a request made before the next draw fails
    // through onError and the earlier callback is kept.
    if (drawPending) {
      callback.onError(new Throwable());
    } else {
      drawCallback = callback;
      drawPending = true;
      invalidate();
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    if (drawPending) {
      // Cleared before snapping so later draws render the children normally and a new capture can
      // be armed.
      drawPending = false;
      ScreenSnapper.snapView(this,canvas,drawCallback);
    } else {
      super.dispatchDraw(canvas);
    }
  }

  @Override
  public void drawSnapshot(Canvas canvas) {
    super.dispatchDraw(canvas);
  }

}
