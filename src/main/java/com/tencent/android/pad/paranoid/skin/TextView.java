/*
 * TextView that remembers the resource names behind its text size, text color and background, and
 * swaps in SkinManager's values for those names when the current skin or font differs from what it
 * last applied. The check runs once at construction and again on every invalidate, so a redraw
 * after a skin or font change updates the view.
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
import com.tencent.qplus.log.Logger2;

public class TextView extends android.widget.TextView {

    /**
     * Order matters: positions 0, 1 and 2 are what TypedArray.getIndex returns, and the INDEX
     * constants below must match them.
     */
    private static int[] ATTRS = { android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background, };

    private static final int INDEX_TEXT_SIZE = 0;
    private static final int INDEX_TEXT_COLOR = 1;
    private static final int INDEX_BACKGROUND = 2;

    /**
     * Only used in a log message here.
     */
    int id;

    /**
     * Resource base names that SkinManager resolves against the current skin; each stays null when
     * its attribute is not set.
     */
    private String textSizeName;
    private String textColorName;
    private String backgroundName;

    public int appliedSkin = 0;
    public int appliedFont = 0;

    public TextView(Context context, AttributeSet attrs, int defStyle)
    {
         super(context, attrs, defStyle);
         loadAttributes(context, attrs, defStyle);
    }
    
    public TextView(Context context, AttributeSet attrs)
    {
         super(context, attrs);
         loadAttributes(context, attrs, 0);
    }
    
    public TextView(Context context)
    {
         this(context, null);
    }
    
    private void loadAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 0);
        
        Resources res = context.getResources();
        
        // getIndexCount counts only the attributes actually present, so any absent one leaves its
        // name null.
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
                case INDEX_TEXT_SIZE:
                    textSizeName = SkinManager.getResourceBaseName(res, a.getResourceId(attr, 0));
                    break;
                case INDEX_TEXT_COLOR:
                    textColorName = SkinManager.getResourceBaseName(res, a.getResourceId(attr, 0));
                    break;
                case INDEX_BACKGROUND:
                    backgroundName = SkinManager.getResourceBaseName(res, a.getResourceId(attr, 0));
                    break;
            }
        }
        a.recycle();
        
        // With both reset to 0, the call below only changes the view when the current skin or font
        // is not 0.
        appliedSkin = appliedFont = 0;
        
        applySkin(SkinManager.getCurrentSkin(), SkinManager.getCurrentFont());
    }
    
	@Override
	public void invalidate() {
		applySkin(SkinManager.getCurrentSkin(), SkinManager.getCurrentFont());
		super.invalidate();
	}

	private void applySkin(int skin, int font) {
		// Skin and font are tracked apart, so a font change alone does not reload the background
		// or color.
		if (this.appliedSkin != skin || font != this.appliedFont) {
			if (this.appliedSkin != skin)
			{
				this.appliedSkin = skin;
	
				Drawable bd = SkinManager.getDrawable(backgroundName);
				if (bd != null) {
					Drawable oldBackground = getBackground();
					Rect paddings = new Rect();
					boolean changed = false;
	
					// Before API 11 setBackgroundDrawable applies the new drawable's padding, so
					// paddings starts as the old drawable's padding and any side the view set
					// differently is restored afterward; old padding 8 with a view top padding of
					// 12 keeps top at 12 after the swap.
					if (oldBackground != null && oldBackground.getPadding(paddings) && !BaseDesktopApplication.HAS_SDK_11) {
						if (paddings.top != getPaddingTop()) {
							paddings.top = getPaddingTop();
							changed = true;
						}
						if (paddings.bottom != getPaddingBottom()) {
							paddings.bottom = getPaddingBottom();
							changed = true;
						}
						if (paddings.left != getPaddingLeft()) {
							paddings.left = getPaddingLeft();
							changed = true;
						}
						if (paddings.right != getPaddingRight()) {
							paddings.right = getPaddingRight();
							changed = true;
						}
	
						setBackgroundDrawable(bd);
	
						if (changed) {
							setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom);
						}
					} else {
						setBackgroundDrawable(bd);
					}
				}
				
				Integer color = SkinManager.getColor(textColorName);
				Logger2.d("TextView", "change " + textColorName + ". " + color);
				// On a null color the current text color is kept.
				if (color != null) {
					Logger2.d("TextView", "change skin " + textColorName + " " + id + " " + color);
					setTextColor(color);
				}
			}
			
			if (font != this.appliedFont)
			{
				this.appliedFont = font;
				// The size is applied in raw pixels; a result of 0 or less leaves the current text
				// size unchanged.
				int size = SkinManager.getDimensionSize(textSizeName);
				if (size > 0) {
					setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
				}
			}
		}
	}
}
