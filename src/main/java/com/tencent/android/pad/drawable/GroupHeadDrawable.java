/*
 * Draws a group's head image and, depending on two integer flags, the mask drawable over it, after
 * both have been given the same bounds by setBounds. The setters only store the flags and do not
 * invalidate, so a change shows on the next draw.
 */
package com.tencent.android.pad.drawable;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.tencent.android.pad.paranoid.ui.DelegateDrawable;
import com.tencent.qplus.log.Logger2;

public class GroupHeadDrawable extends DelegateDrawable {
	private final String TAG = "GroupHeadDrawable";
	private Drawable maskDrawable;
	private int sigGroupMask = 1;
	private int gloGroupMask = 0;

	public GroupHeadDrawable(Drawable groupHeadDrawable, Drawable maskDrawable) {
		super(groupHeadDrawable);
		this.maskDrawable = maskDrawable;
	}

	public void setSigGroupMask(int sigGroupMask) {
		this.sigGroupMask = sigGroupMask;
	}

	public void setGloGroupMask(int gloGroupMask) {
		this.gloGroupMask = gloGroupMask;
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) {
		super.setBounds(left, top, right, bottom);
		if (maskDrawable != null)
			maskDrawable.setBounds(left, top, right, bottom);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		Logger2.d(TAG, "draw group, gloGroupMask : " + gloGroupMask + ", sigGroupMask : " + sigGroupMask);

		// The mask is drawn when gloGroupMask is 3, or when gloGroupMask is 0 and sigGroupMask is
		// 1; the defaults (sig 1, glo 0) therefore draw it.
		boolean isGloWithMask = (gloGroupMask == 3);
		boolean isSigWithMask = (gloGroupMask == 0 && sigGroupMask == 1);
		if (isGloWithMask || isSigWithMask) {
			Logger2.d(TAG, "draw mask");
			// The mask is not checked for null here, so any instance that reaches this line needs
			// a non-null mask.
			maskDrawable.draw(canvas);
		}
	}

}
