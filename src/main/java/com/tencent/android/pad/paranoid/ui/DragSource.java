package com.tencent.android.pad.paranoid.ui;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

/**
 * A view that DraggedLayout can lift and drag. It is found through the tag R.id.tag_drag_view of a
 * child view.
 */
public interface DragSource {

	View getView();

	/**
	 * The payload handed to every DropTarget call; valid after beginDrag.
	 */
	Object getState();

	/**
	 * The image floated under the finger, or null when none can be made (the drag is then not
	 * started).
	 */
	Bitmap createViewBitmap();

	/**
	 * Offset from the touch point to the top-left corner of the drag image; x, y is the touch point
	 * inside the view.
	 */
	Point getOffset(DraggedLayout parent, int x, int y);

	void beginDrag(DraggedLayout parent, DragView dragView, int x, int y);

	/**
	 * Called when no target took the drop or the drag was cancelled; finalX, finalY is the last
	 * touch point in the layout.
	 */
	void restoreView(DraggedLayout parent, int finalX, int finalY);
}
