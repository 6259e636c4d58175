package com.tencent.android.pad.paranoid.desktop;

import android.content.ContentValues;

/**
 * A desktop component (a DesktopWidgetActivity run in the desktop's activity group). The class
 * name is stored in the intent column.
 */
public class ComponentTag extends DragTag {

	String title;
	String className;

	ComponentTag(String className) {
		// itemType 3 marks desktop components, the rows loadWidgetItems selects.
		this.itemType = 3;
		this.className = className;
	}

	@Override
	void putValues(ContentValues values) {
		super.putValues(values);
		values.put("intent", className);
		values.put("title", title);
	}
}
