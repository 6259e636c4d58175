package com.tencent.android.pad.paranoid.desktop;

import android.content.ContentValues;

/**
 * A desktop item as it is kept in the favorites table. The tips view uses this class directly
 * (itemType 5); components are ComponentTag (3) and system app widgets WidgetTag (4).
 */
public class DragTag {

	/**
	 * Row id in the favorites table, -1 until the item is inserted.
	 */
	long id = -1;
	int itemType;
	/**
	 * Container of the item, -100 for the desktop. -1 means not saved yet.
	 */
	int container = -1;
	int screen;
	float x;
	float y;
	float width;
	float height;
	boolean fullscreen;
	/**
	 * Stacking order on the workspace; not persisted.
	 */
	int depth;

	/**
	 * Writes the columns shared by every item kind.
	 */
	void putValues(ContentValues values) {
		values.put("itemType", itemType);
		values.put("container", container);
		values.put("screen", screen);
		values.put("x_coordinate", x);
		values.put("y_coordinate", y);
		values.put("width", width);
		values.put("height", height);
		values.put("fullscreen", fullscreen ? 1 : 0);
	}

	void toContentValues(ContentValues values) {
		putValues(values);
	}
}
