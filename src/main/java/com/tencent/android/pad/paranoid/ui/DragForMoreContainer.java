/*
 * A skinned LinearLayout that can report whether its bounds lie wholly inside its parent, and that
 * returns no drawing-cache bitmap.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.tencent.android.pad.paranoid.skin.LinearLayout;

public class DragForMoreContainer extends LinearLayout{
	public DragForMoreContainer(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public DragForMoreContainer(Context context) {
		super(context);
	}


	/**
	 * Compares the hit rect, in parent coordinates, with the parent's size. For a 100x200 parent,
	 * a rect of (0,-10,100,190) gives false because its top is negative. With no parent it returns
	 * false.
	 */
	public boolean isWithinParent(){
		final ViewGroup p =(ViewGroup) getParent();
      
        if (p != null) {
            final int width = p.getWidth();
            final int height = p.getHeight();
            getHitRect(hitRect);
            return (hitRect.left >= 0 &&
                    hitRect.top >= 0 &&
                    hitRect.right <= width &&
                    hitRect.bottom <= height);
        } 
        return false;
	}
	

	/**
	 * Reused by every isWithinParent call instead of allocating a new Rect.
	 */
	private Rect hitRect = new Rect();
	private boolean dragged;
 
	@Override
	public Bitmap getDrawingCache(boolean autoScale) {
		return null;
	}
}
