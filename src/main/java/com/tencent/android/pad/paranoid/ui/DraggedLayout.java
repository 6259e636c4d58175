package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.android.pad.iphone5.R;

/**
 * Layer that lets the user drag its descendants around. A long press on a view tagged
 * R.id.tag_drag_view (a DragSource) lifts it: the source is told to begin, a DragView with its
 * image follows the finger, and the drop targets under the finger (descendants that implement
 * DropTarget, or that carry one under R.id.tag_workspace_drop_handler) get enter, over, exit and
 * drop calls. When no target takes the drop the source restores its view. A long press on an empty
 * spot of a drop-handler view calls onPickRequested.
 */
public class DraggedLayout extends FrameLayout {

	private final int touchSlop;
	private final int longPressTimeout;

	private float downX;
	private float downY;
	private boolean longPressPending;
	private final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			longPressPending = false;
			onLongPress((int) downX, (int) downY);
		}
	};

	private boolean dragging;
	private DragSource dragSource;
	private DragView dragView;
	private Object dragInfo;
	private Point dragOffset;
	private DropTarget lastTarget;
	private int lastX;
	private int lastY;

	/** Scratch result of findDropTarget: the touch point in the found target's coordinates. */
	private final int[] targetPoint = new int[2];

	public DraggedLayout(Context context) {
		this(context, null);
	}

	public DraggedLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		longPressTimeout = ViewConfiguration.getLongPressTimeout();
	}

	public boolean isDragging() {
		return dragging;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (dragging) {
			handleDragEvent(ev);
			return true;
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			longPressPending = true;
			postDelayed(longPressRunnable, longPressTimeout);
			break;
		case MotionEvent.ACTION_MOVE:
			if (longPressPending
					&& (Math.abs(ev.getX() - downX) > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
				cancelLongPress();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_DOWN:
			cancelLongPress();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		if (longPressPending) {
			longPressPending = false;
			removeCallbacks(longPressRunnable);
		}
	}

	private void onLongPress(int x, int y) {
		int[] local = new int[2];
		View view = findTagged(this, x, y, R.id.tag_drag_view, local);
		if (view != null) {
			startDrag((DragSource) view.getTag(R.id.tag_drag_view), x, y, local[0], local[1]);
		} else if (findDropTarget(x, y, null) != null) {
			onPickRequested();
		}
	}

	private void startDrag(DragSource source, int x, int y, int viewX, int viewY) {
		Bitmap bitmap = source.createViewBitmap();
		if (bitmap == null) {
			return;
		}
		// The children lose the gesture from here on.
		long now = android.os.SystemClock.uptimeMillis();
		MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();

		dragSource = source;
		dragOffset = source.getOffset(this, viewX, viewY);
		dragView = new DragView(getContext(), bitmap);
		addView(dragView, new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
		source.beginDrag(this, dragView, viewX, viewY);
		dragInfo = source.getState();
		dragging = true;
		lastTarget = null;
		moveDragView(x, y);
		performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		onDragStarted(source, x, y, dragOffset);
	}

	private void handleDragEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			onDragMoved(ev);
			break;
		case MotionEvent.ACTION_UP:
			drop((int) ev.getX(), (int) ev.getY());
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		}
	}

	/**
	 * Moves the drag image to the event and tells the targets under it. Subclasses that override it
	 * call this first.
	 */
	protected void onDragMoved(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		moveDragView(x, y);
		DropTarget target = findDropTarget(x, y, targetPoint);
		if (target != lastTarget && lastTarget != null) {
			lastTarget.onDragExit(dragSource, dragView, dragInfo);
		}
		if (target != null) {
			if (target != lastTarget) {
				target.onDragEnter(dragSource, targetPoint[0], targetPoint[1], dragOffset.x, dragOffset.y, dragView, dragInfo);
			}
			target.onDragOver(dragSource, targetPoint[0], targetPoint[1], dragOffset.x, dragOffset.y, dragView, dragInfo);
		}
		lastTarget = target;
	}

	private void drop(int x, int y) {
		moveDragView(x, y);
		DropTarget target = findDropTarget(x, y, targetPoint);
		boolean accepted = false;
		if (target != lastTarget && lastTarget != null) {
			lastTarget.onDragExit(dragSource, dragView, dragInfo);
		}
		if (target != null) {
			int tx = targetPoint[0];
			int ty = targetPoint[1];
			if (target.acceptsDrag(dragSource, tx, ty, dragOffset.x, dragOffset.y, dragView, dragInfo)) {
				accepted = target.onDrop(dragSource, tx, ty, dragOffset.x, dragOffset.y, dragView, dragInfo);
			} else if (target == lastTarget) {
				target.onDragExit(dragSource, dragView, dragInfo);
			}
		}
		DragSource source = dragSource;
		endDrag();
		if (!accepted) {
			source.restoreView(this, x, y);
		}
		onDragEnded();
	}

	/**
	 * Drops nothing: the dragged view goes back to where it was.
	 */
	public void cancelDrag() {
		cancelLongPress();
		if (dragging) {
			if (lastTarget != null) {
				lastTarget.onDragExit(dragSource, dragView, dragInfo);
			}
			DragSource source = dragSource;
			endDrag();
			source.restoreView(this, lastX, lastY);
		}
	}

	private void endDrag() {
		dragging = false;
		removeView(dragView);
		dragView.recycle();
		dragView = null;
		dragSource = null;
		dragInfo = null;
		lastTarget = null;
	}

	private void moveDragView(int x, int y) {
		lastX = x;
		lastY = y;
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) dragView.getLayoutParams();
		lp.gravity = android.view.Gravity.LEFT | android.view.Gravity.TOP;
		lp.leftMargin = x + dragOffset.x;
		lp.topMargin = y + dragOffset.y;
		dragView.requestLayout();
	}

	/**
	 * The deepest visible drop target under x, y (layout coordinates); out receives the point in the
	 * target view's coordinates.
	 */
	private DropTarget findDropTarget(int x, int y, int[] out) {
		int[] local = out != null ? out : new int[2];
		View view = findDropTargetView(this, x, y, local);
		if (view == null) {
			return null;
		}
		if (view instanceof DropTarget) {
			return (DropTarget) view;
		}
		return (DropTarget) view.getTag(R.id.tag_workspace_drop_handler);
	}

	private View findDropTargetView(ViewGroup parent, int x, int y, int[] out) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View child = parent.getChildAt(i);
			if (child == dragView || child.getVisibility() != VISIBLE) {
				continue;
			}
			int cx = x + parent.getScrollX() - child.getLeft();
			int cy = y + parent.getScrollY() - child.getTop();
			if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) {
				continue;
			}
			if (child instanceof ViewGroup) {
				View found = findDropTargetView((ViewGroup) child, cx, cy, out);
				if (found != null) {
					return found;
				}
			}
			if (child instanceof DropTarget || child.getTag(R.id.tag_workspace_drop_handler) instanceof DropTarget) {
				out[0] = cx;
				out[1] = cy;
				return child;
			}
		}
		return null;
	}

	/**
	 * The topmost visible descendant under x, y that carries the given tag; out receives the point
	 * in its coordinates.
	 */
	private View findTagged(ViewGroup parent, int x, int y, int key, int[] out) {
		for (int i = parent.getChildCount() - 1; i >= 0; i--) {
			View child = parent.getChildAt(i);
			if (child.getVisibility() != VISIBLE) {
				continue;
			}
			int cx = x + parent.getScrollX() - child.getLeft();
			int cy = y + parent.getScrollY() - child.getTop();
			if (cx < 0 || cy < 0 || cx >= child.getWidth() || cy >= child.getHeight()) {
				continue;
			}
			if (child.getTag(key) instanceof DragSource) {
				out[0] = cx;
				out[1] = cy;
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = findTagged((ViewGroup) child, cx, cy, key, out);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A drag has begun; dragPoint is the offset from the touch point to the drag image.
	 */
	protected void onDragStarted(DragSource dragSource, int x, int y, Point dragPoint) {
	}

	/**
	 * A drag ended with a drop (taken or not). Not called by cancelDrag.
	 */
	protected void onDragEnded() {
	}

	/**
	 * A long press hit an empty spot of a drop target.
	 */
	protected void onPickRequested() {
	}
}
