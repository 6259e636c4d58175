/*
 * Plain holder that bundles a dragged view with its layout parameters and DragTag. All three
 * fields are public and can be changed.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.view.View;
import android.view.ViewGroup;

public class DragInfo {
	public View view;
	public ViewGroup.LayoutParams layoutParams;
	public DragTag tag;

	public DragInfo(View view, ViewGroup.LayoutParams params, DragTag tag) {
		this.view = view;
		layoutParams = params;
		this.tag = tag;
	}
}
