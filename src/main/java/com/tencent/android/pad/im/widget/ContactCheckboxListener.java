/*
 * Forwards a click on a contact row to the descendant view tagged "widget_frient_checkbox", so
 * tapping anywhere on the row clicks that view.
 */
package com.tencent.android.pad.im.widget;

import android.view.View;

class ContactCheckboxListener implements View.OnClickListener {
	final BuddyGroupAdapter holder;

	ContactCheckboxListener(BuddyGroupAdapter view) {
		this.holder = view;
	}

	@Override
	public void onClick(View v) {
		// findViewWithTag returns null when no descendant carries the tag, so every row using this
		// listener needs that tagged view.
		v.findViewWithTag(
				"widget_frient_checkbox")
				.performClick();

	}

}
