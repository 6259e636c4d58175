/*
 * Button that restyles itself from the current skin and font. At inflation it records the base
 * resource names behind textSize, textColor and background, and applies the skin text size at
 * once. Each invalidate() compares the stored skin and font versions with SkinManager's current
 * ones. A new skin reloads the background and text colour by name, and a new font reloads the text
 * size in pixels. The normal invalidate always follows, so repeated redraws with no version change
 * cost only two comparisons.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

public class Button extends android.widget.Button {

  public Button(Context context) {
    this(context, null);
  }

  public Button(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyAttributes(context, attrs, 0);
  }

  public Button(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyAttributes(context, attrs, defStyle);
  }

  @Override
  public void invalidate() {
    final int skin = this.skinVersion;
    final int currentVersion = this.textSizeVersion;
    int currentSkin = SkinManager.getCurrentSkin();
    int currentFont = SkinManager.getCurrentFont();
    
    // skinVersion starts at 0, so when the current skin is also 0 the first invalidate leaves the
    // XML background and colour in place.
    if (this.skinVersion != currentSkin) {

      this.skinVersion = currentSkin;
        Drawable drawable = SkinManager.getDrawable(this.backgroundName);
        if (drawable != null) {
          Drawable bg = this.getBackground();
          Rect r = new Rect();
          // Without SDK 11, setting a background can replace the view's padding with the new
          // drawable's padding. r first holds the old background's padding, and each side where
          // the view's padding differs is overwritten, so r ends equal to the view's padding.
          // Example (left, top, right, bottom): old background 4,4,4,4 and view 4,12,4,4 sets
          // hasNewPadding, and 4,12,4,4 is restored after the swap. A view at 4,4,4,4 takes the
          // new drawable's padding instead.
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
        // A null colour leaves the current text colour unchanged.
        Integer colorInteger = SkinManager.getColor(this.textColorName);
        if (colorInteger != null) {
          this.setTextColor(colorInteger);
        }
    }

      if (currentFont != this.textSizeVersion) {
        this.textSizeVersion = currentFont;
        int fontSize = SkinManager.getDimensionSize(this.textSizeName);
        // Sizes of zero or less are ignored; otherwise the value is applied as raw pixels, not
        // scaled sp.
        if (fontSize > 0) {
          this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
      }
    super.invalidate();
  }

  private void applyAttributes(final Context context, AttributeSet attrs, final int defStyle) {
    // getIndex() returns positions in styleAttrs, which is why the *_INDEX constants below must
    // match the array order.
    final TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyle, 0);
    final Resources resources = context.getResources();
    final int count = a.getIndexCount();

    for (int i = 0; i < count; i++) {
      final int index = a.getIndex(i);
      switch (index) {
      case TEXT_SIZE_INDEX:
        this.textSizeName = SkinManager.getResourceBaseName(resources, a.getResourceId(index, 0));
        break;
      case TEXT_COLOR_INDEX:
        this.textColorName = SkinManager.getResourceBaseName(resources, a.getResourceId(index, 0));
        break;
      case BACKGROUND_INDEX:
        this.backgroundName = SkinManager.getResourceBaseName(resources, a.getResourceId(index, 0));
        break;
      }
    }
    a.recycle();
    // The text size is applied here at construction, while background and colour wait for the
    // first invalidate that sees a different skin version.
    if (this.textSizeVersion != SkinManager.getCurrentFont()) {
      this.textSizeVersion = SkinManager.getCurrentFont();
      int fontSize = SkinManager.getDimensionSize(this.textSizeName);
      if (fontSize > 0) {
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
      }
    }
  }

  public int skinVersion = 0;

  public int textSizeVersion = -1;

  private String backgroundName;

  private String textColorName;
  private String textSizeName;

  private static final int BACKGROUND_INDEX = 2;
  private static final int TEXT_COLOR_INDEX = 1;
  private static final int TEXT_SIZE_INDEX = 0;

  private static int[]     styleAttrs       = new int[] {
          android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background,              };

}
