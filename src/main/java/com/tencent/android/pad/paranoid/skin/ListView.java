/*
 * List view whose background and divider follow the current skin, with an extra scroll
 * notification on one platform level. Inflation records the base resource names behind background
 * and divider. invalidate() reloads both by name when SkinManager's skin version changes and
 * always runs the normal invalidate. The listener passed to setOnScrollListener is also kept here,
 * so dispatchTouchEvent can call it directly.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

/**
 * A view class to support skin change. for <code>android:background</code>
 * and <code>android:divider</code>.
 */

public class ListView extends android.widget.ListView {

  public ListView(Context context) {
    this(context, null);
  }

  public ListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs, 0);

  }

  public ListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(context, attrs, defStyle);
  }

  @Override
  public void invalidate() {
    int currentSkin = SkinManager.getCurrentSkin();
    if (this.skinVersion != currentSkin) {
      this.skinVersion = currentSkin;
      Drawable drawable = SkinManager.getDrawable(this.backgroundName);
      if (drawable != null) {
        Drawable bg = this.getBackground();
        Rect r = new Rect();
        // Without SDK 11 a new background can impose its own padding. Where the view's padding
        // differs from the old background's, the view's values are copied into r and reapplied
        // after the swap.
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
      // The divider is reloaded separately from the background; a null result keeps the current
      // divider.
      Drawable divider = SkinManager.getDrawable(this.dividerName);
      if (divider != null) {
        this.setDivider(divider);
      }
    }
    super.invalidate();
  }

  private void applyAttributes(final Context context, AttributeSet attrs,
          final int defStyle) {
    final TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyle, 0);
    final Resources resources = context.getResources();
    final int count = a.getIndexCount();
    for (int i = 0; i < count; i++) {
      final int index = a.getIndex(i);
      switch (index) {
      // getIndex() returns positions in styleAttrs: 0 for background, 1 for divider.
      case BACKGROUND_INDEX:
        this.backgroundName = SkinManager.getResourceBaseName(resources, a.getResourceId(index, 0));
        break;
      case DIVIDER_INDEX:
        this.dividerName = SkinManager.getResourceBaseName(resources, a.getResourceId(index, 0));
        break;
      }
    }
    a.recycle();

  }

  /**
   * Keeps a reference to the listener so that {@link #dispatchTouchEvent}
   * can report an extra scroll state change after a touch is released on
   * API level 7.
   */
  @Override
  public void setOnScrollListener(AbsListView.OnScrollListener l) {
    super.setOnScrollListener(l);
    this.scrollListener = l;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    // The list handles the event first and its result is returned unchanged; the extra
    // notification never affects it.
    boolean returnValue = super.dispatchTouchEvent(ev);
    int action = ev.getAction();
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
      // ACTION_MASK strips the pointer index bits, so only the final ACTION_UP matches, not
      // ACTION_POINTER_UP from a second finger.
      if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
        // report the custom scroll state 100 to the listener
        if (this.scrollListener != null) {
          // 100 is none of AbsListView's SCROLL_STATE_ constants (0, 1, 2), so listeners must
          // check for it explicitly.
          this.scrollListener.onScrollStateChanged(this, 100);
        }
      }
    }
    return returnValue;
  }

  /**
   * Starts at 0, so a current skin of 0 skips the reload on the first invalidate.
   */
  public int     skinVersion;

  private String  backgroundName;
  private String  dividerName;
  /**
   * Null until setOnScrollListener is called, or after it is called with null; the touch hook then
   * does nothing.
   */
  private AbsListView.OnScrollListener scrollListener;

  private static final int BACKGROUND_INDEX = 0;
  private static final int DIVIDER_INDEX = 1;

  public static int[] styleAttrs = new int[] {
      android.R.attr.background, android.R.attr.divider
  };

}
