/*
 * Image view whose image and background follow the current skin. It is built either from XML
 * attributes, recording the base resource names behind background and src, or from two resource
 * ids. Their entry names are trimmed into skin names and loaded at once. invalidate() reloads both
 * through applyImage and applyBackground when SkinManager's skin version differs, then always runs
 * the normal invalidate. Every lookup goes through loadDrawable, which subclasses can override.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

public class ImageView extends android.widget.ImageView {

	public ImageView(Context context) {
		this(context, null);
	}

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs, 0);

	}

	/**
	 * An id of 0 skips that drawable; skinVersion is set to the current skin at the end, so the
	 * first invalidate does not load the same drawables again.
	 */
	public ImageView(Context context, int srcRes, int backgroundRes){
	    super(context);
	    
	    //resolve the entry name of a plain resource id and strip everything up to the first underscore
	    if(srcRes != 0)
	    {
    	      this.srcName = context.getResources().getResourceEntryName(srcRes);
    	      if(this.srcName != null)
    	      {
                // indexOf returns -1 when there is no underscore, so the whole name is kept:
                // "icon_home" becomes "home", while "home" stays "home".
                this.srcName = this.srcName.substring(this.srcName.indexOf("_") + 1);
                this.setImageDrawable(loadDrawable(this.srcName));  
    	      }
	    }
	    
	    if(backgroundRes != 0)
	    {
    	      this.backgroundName = context.getResources().getResourceEntryName(backgroundRes);
    	      if(this.backgroundName != null)
    	      {
    	          this.backgroundName = this.backgroundName.substring(this.backgroundName.indexOf("_") + 1);
    	          this.setBackgroundDrawable(loadDrawable(this.backgroundName));  
    	      }
	    }
	   
	    this.skinVersion = SkinManager.getCurrentSkin();
	}
	
	public ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs, defStyle);
	}

	@Override
	public void invalidate() {
		final int skin = this.skinVersion;
		int currentSkin = SkinManager.getCurrentSkin();

		if (this.skinVersion != currentSkin) {

			this.skinVersion = currentSkin;

			// The image is applied before the background; each keeps its current drawable when its
			// lookup returns null.
			applyImage();

			applyBackground();
		}
		super.invalidate();
	}

	private void applyBackground() {
	    Drawable drawable = loadDrawable(this.backgroundName);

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

	}

	protected void applyImage(){
	    Drawable drawable = loadDrawable(this.srcName);

	    if (drawable != null) {
	      this.setImageDrawable(drawable);
	    }
	}

	/**
	 * Single lookup point for applyImage, applyBackground and the id constructor, so overriding it
	 * changes the source of every skinned drawable in this view.
	 */
	protected Drawable loadDrawable(final String name){
	    return SkinManager.getDrawable(name);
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
		// -1 forces the first invalidate to load the skinned drawables unless the current skin is
		// also -1.
		this.skinVersion = -1;
	}

	public int skinVersion = -1;

	private String backgroundName;
	private String srcName;

	private static final int BACKGROUND_INDEX = 0;
	private static final int SRC_INDEX = 1;

	public static int[] styleAttrs = new int[] { android.R.attr.background,
			android.R.attr.src };

}
