/*
 * A DragTag for a hosted app widget. It sets item type 4, keeps the widget id and host view, and
 * adds appWidgetId when its values are written.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.appwidget.AppWidgetHostView;
import android.content.ContentValues;

public class WidgetTag extends DragTag {
	
	int appWidgetId;
	AppWidgetHostView hostView = null;
	
	WidgetTag(int appWidgetId) {
		this.itemType = 4;
		this.appWidgetId = appWidgetId;
	}

	@Override
	void putValues(ContentValues values) {
		super.putValues(values);
		values.put("appWidgetId", appWidgetId);
	}
	
	
}
