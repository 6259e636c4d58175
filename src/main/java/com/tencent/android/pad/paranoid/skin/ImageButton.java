/*
 * Image button whose background and image follow the current skin. Inflation records the base
 * resource names behind background and src. Each invalidate() that sees a changed SkinManager skin
 * version reloads the image and then the background by name, and the normal invalidate always runs
 * afterwards. A null drawable for either name leaves the existing one in place.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

public class ImageButton extends android.widget.ImageButton {

	public ImageButton(Context context) {
		this(context, null);
	}

	public ImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs, 0);

	}

	public ImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs, defStyle);
	}

	@Override
	public void invalidate() {
		final int skin = this.skinVersion;
		int currentSkin = SkinManager.getCurrentSkin();
		if (this.skinVersion != currentSkin) {
			this.skinVersion = currentSkin;
			// The image is set first and without touching padding; only the background swap below
			// adjusts padding.
			Drawable drawable = SkinManager.getDrawable(this.srcName);
			if (drawable != null) {
				this.setImageDrawable(drawable);
			}
			drawable = SkinManager.getDrawable(this.backgroundName);
			if (drawable != null) {
				Drawable bg = this.getBackground();
				Rect r = new Rect();
				// Without SDK 11 a new background can impose its own padding. Any side where the
				// view's padding differs from the old background's marks it as explicit, and the
				// view's padding is restored after the swap.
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
		}
		super.invalidate();
	}

	private void applyAttributes(final Context context, AttributeSet attrs,
			final int defStyle) {
		final TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs,
				defStyle, 0);
		final Resources resources = context.getResources();
		final int count = a.getIndexCount();
		for (int i = 0; i < count; i++) {
			final int index = a.getIndex(i);
			switch (index) {
			// getIndex() returns positions in styleAttrs: 0 for background, 1 for src.
			case BACKGROUND_INDEX:
				this.backgroundName = SkinManager.getResourceBaseName(resources,
						a.getResourceId(index, 0));
				break;
			case SRC_INDEX:
				this.srcName = SkinManager
						.getResourceBaseName(resources, a.getResourceId(index, 0));
				break;
			}
		}
		a.recycle();
	}

	/**
	 * Starts at 0, so a current skin of 0 skips the reload on the first invalidate.
	 */
	public int skinVersion;

	private String backgroundName;
	private String srcName;

	private static final int BACKGROUND_INDEX = 0;
	private static final int SRC_INDEX = 1;

	public static int[] styleAttrs = new int[] { android.R.attr.background,
			android.R.attr.src };

}
