/*
 * Handles drops on the workspace. If the dragged view fits inside the area at the drop point and
 * overlaps no visible or animating child, it is placed there absolutely, with the position stored
 * as fractions of the area. Otherwise it is re-added as neither absolute nor fixed, and the
 * workspace's own placement decides whether it is taken. After a successful add, an item with a
 * tag is updated from its layout and the current screen and then saved to the database.
 * acceptsDrag lets through only DragInfo payloads.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.graphics.Rect;
import android.view.View;

import com.tencent.android.pad.paranoid.ui.DragSource;
import com.tencent.android.pad.paranoid.ui.DragView;
import com.tencent.android.pad.paranoid.ui.DropTarget;
import com.tencent.android.pad.paranoid.ui.Workspace;

public class WorkspaceDropHandler implements DropTarget {
	private Rect hitRect = new Rect();
	private DesktopActivity activity;
	private Workspace workspace;

	public WorkspaceDropHandler(DesktopActivity activity, Workspace workspace) {
		this.activity = activity;
		this.workspace = workspace;
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

	}

	@Override
	public void onDragExit(DragSource source, DragView dragView, Object dragInfo) {

	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {

	}

	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		DragInfo originator = (DragInfo) dragInfo;
		Workspace.LayoutParams p = (Workspace.LayoutParams) originator.layoutParams;
		DragTag tag = originator.tag;

		// The offsets move the drop point from the touch point to the dragged view's top-left
		// corner.
		x += xOffset;
		y += yOffset;

		boolean added = false;
		if (canPlaceAt(x, y, originator.view, p.isWidget)) {
			// Free spot: store the position as a fraction of the workspace area
			p.absolute = true;
			// The position is a fraction of the area, measured from the workspace's left and top.
			// For example, left 10, x 110 and an area width of 400 give an xRatio of 0.25.
			p.xRatio = ((float) (x - workspace.left)) / workspace.getAreaWidth(p.isWidget);
			p.yRatio = ((float) (y - workspace.top)) / workspace.getAreaHeight(p.isWidget);
			workspace.addView(originator.view, p);
			if (tag != null) {
				DesktopModel.updateItemFromLayout(tag, originator.view.getLayoutParams(), activity.getCurrentScreen());
				DesktopModel.updateItemInDatabase(workspace.getContext(), tag);
			}
			added = true;
		} else {
			
			// Whether the workspace took the view is judged by whether its child count grew after
			// addView.
			int count = workspace.getChildCount();

			// The old flags are saved so a refused view keeps its earlier placement mode.
			boolean absolute = p.absolute, fixed = p.fixed;
			p.absolute = false;
			p.fixed = false;
			workspace.addView(originator.view, p);
			added = count < workspace.getChildCount();
			if (!added) { // refused: the view goes back to its place as it was
				p.absolute = absolute;
				p.fixed = fixed;
			}

			if (added && tag != null) {
				DesktopModel.updateItemFromLayout(tag, originator.view.getLayoutParams(), activity.getCurrentScreen());
				DesktopModel.updateItemInDatabase(workspace.getContext(), tag);
			}
		}

		return added;
	}


	/**
	 * Rejects points left of or above the area, and points where the view would run past the area
	 * minus its padding. For example, area width 400, no padding, view width 100 and left 10 allow
	 * x up to 310. It then rejects any overlap with the children.
	 */
	private boolean canPlaceAt(int x, int y, View view, boolean isWidget) {
		if (x < workspace.left || y < workspace.top) return false;
		if (x > (workspace.getAreaWidth(isWidget) - workspace.getPaddingLeft() - workspace.getPaddingRight()
				- view.getWidth() + workspace.left)) return false;
		if (y > (workspace.getAreaHeight(isWidget) - workspace.getPaddingTop() - workspace.getPaddingBottom() 
				- view.getHeight() + workspace.top)) return false;
		
		int count = workspace.getChildCount();

		for (int i = count - 1; i >= 0; i--) {
			View child = (View) workspace.getChildAt(i);

			final int visibility = child.getVisibility();
			// A child that is hidden but still animating also blocks the spot.
			if ((visibility == View.VISIBLE || child.getAnimation() != null)) {
				child.getHitRect(hitRect);
				// The test uses the dragged view's current size placed at (x, y).
				if (hitRect.intersects(x, y, x + view.getWidth(), y + view.getHeight())) {
					return false;
				}
			}
		}
		return true;
	}
	
	@Override
	public boolean acceptsDrag(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
		return dragInfo instanceof DragInfo;
	}

}
