/*
 * Spinner whose tap runs a stored click listener instead of the Spinner's own performClick, which
 * would open its dropdown; with no listener set, a tap does nothing and performClick returns
 * false.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SpinnerShape extends Spinner {

	public SpinnerShape(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SpinnerShape(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpinnerShape(Context context) {
		super(context);
	}

	private OnClickListener clickListener;

	@Override
	public boolean performClick() {
		if (clickListener == null) {
			return false;
		}
		clickListener.onClick(SpinnerShape.this);
		return true;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}

}
