package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button of an expandable button group.
 */
public class ExplandGroupButton extends ImageButton {

	public ExplandGroupButton(Context context) {
		super(context);
	}

	public ExplandGroupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExplandGroupButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
