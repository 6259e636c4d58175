package com.tencent.android.pad.paranoid.ui;

/**
 * A place a dragged view can be dropped on. x, y is the touch point in the target view's own
 * coordinates; x + xOffset, y + yOffset is the top-left corner of the dragged image.
 */
public interface DropTarget {

	boolean acceptsDrag(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);

	void onDragExit(DragSource source, DragView dragView, Object dragInfo);

	/**
	 * @return true when the target took the dragged view
	 */
	boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo);
}
