/*
 * FlipAnimation for a PageFlipper that turns pages like a book around the vertical centre line.
 * onInterceptTouchEvent claims horizontal drags longer than DRAG_SLOP. onTouchEvent starts a flip
 * backward or forward depending on drag direction and which half the finger is in, stores the
 * finger x in touchX, and on release asks the container to flip to the previous or next page.
 * drawPage puts the previous page on the left half and the current page on the right half. It then
 * draws a camera-rotated copy of pageBitmap as the turning leaf, angled by touchX. advanceScroll
 * copies the scroller's x into touchX while the scroller runs.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.tencent.qplus.log.Logger2;

// 翻页效果
public class PageFlipEffect implements FlipAnimation {

	private static final int SCROLL_DURATION = 500;
	/**
	 * Horizontal distance in pixels a finger must move from its down point before the gesture
	 * counts as a drag.
	 */
	private static final int DRAG_SLOP = 70;
	/**
	 * Release distance in pixels that decides a swipe toward the other half.
	 */
	private static final int SWIPE_THRESHOLD = 100;

	private Scroller scroller; // scroller控制翻页滑动的动画
	private boolean flipPending; // 是否正在翻页
	private Canvas overlayCanvas;
	/**
	 * Screen-sized offscreen bitmap, drawn into through overlayCanvas and erased before each
	 * reuse; it supplies the pixels of the turning leaf.
	 */
	private Bitmap pageBitmap;
	/**
	 * Finger or scroller x in view coordinates, which sets the fold angle in drawPage.
	 */
	private int touchX;
	private float downX;
	private boolean dragging;
	private int centerX;
	private int centerY;
	private Camera camera = new Camera();

	private ColorFilter colorFilter;
	private int viewHeight;
	private int viewWidth;

	public PageFlipEffect(Context context) {
		scroller = new Scroller(context);
		pageBitmap = ScreenBitmap.getScreenBitmap(context);
	}

	@Override
	public boolean hasChildren(PageFlipper container) {
		return container.getChildCount() > 0;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b,
			PageFlipper container) {
		if (changed) {
			viewWidth = container.getWidth();
			viewHeight = container.getHeight();
			// Rebuilt only when the layout changes; it always wraps the same bitmap created in the
			// constructor.
			overlayCanvas = new Canvas(pageBitmap);

			centerX = viewWidth / 2;
			centerY = viewHeight / 2;
		}
	}

	@Override
	public void onBeginFlip(PageFlipper container, boolean backward) {
	}

	@Override
	public void onEndFlip(PageFlipper container, boolean backward) {
	}

	@Override
	public boolean onFlipSettled(PageFlipper container, int page, boolean touch) {
		return false;
	}

	@Override
	public int getChildDrawingOrder(int childCount, int i) {
		return i; // No changes to default ordering
	}

	@Override
	public boolean onInterceptTouchEvent(PageFlipper container, MotionEvent ev) {
		float x;
		int action = ev.getAction();
		// Once a drag is under way, every move is intercepted without recomputing the distance.
		if (action == MotionEvent.ACTION_MOVE && dragging) {
			return true;
		}
		if (!hasChildren(container)) {
			dragging = false;
			return false;
		}
		x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			int xDiff = (int) Math.abs(x - downX);
			if (xDiff > DRAG_SLOP) {
				dragging = true;
				// Stops ancestor views from taking over the gesture once it is a horizontal drag.
				if (container.getParent() != null) {
					container.getParent().requestDisallowInterceptTouchEvent(
							true);
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
			downX = x;
			// A down while the scroller is still running counts as a drag at once, so the user can
			// catch a page that is settling.
			dragging = (!scroller.isFinished());
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(PageFlipper container, MotionEvent ev) {
		if (!hasChildren(container)) {
			return false;
		}
		int action = ev.getAction();
		float x = ev.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) (x - downX);
			if (!container.flipping) {
				// 拖动超过一定距离才判定为是左右拖动
				if (container.currentPage > 0 && deltaX > DRAG_SLOP && x < centerX) {
					container.startFlip(container.currentPage);
					// Reads container.currentPage after startFlip has run.
					updateChildVisibility(container, container.currentPage);
					dragging = true;
				}
				if (container.currentPage + 1 < container.getChildCount()
						&& deltaX < -DRAG_SLOP && x > centerX) {
					container.startFlip(container.currentPage + 1);
					updateChildVisibility(container, container.currentPage);
					dragging = true;
				}
			}
			if (dragging) {
				// 避免外层托盘屏幕滑动
				if (container.getParent() != null) {
					container.getParent().requestDisallowInterceptTouchEvent(
							true);
				}

				// 继续翻页动画.
				touchX = (int) ev.getX();
				container.invalidate();
			}
			break;
		// Starting in the left half, a rightward swipe over 100 goes back and anything else goes
		// forward; starting in the right half, a leftward swipe over 100 goes forward and anything
		// else goes back. E.g. down at 200 and up at 260 gives deltaX 60, so flipToNext.
		case MotionEvent.ACTION_UP:
			if (container.flipping) {
				deltaX = (int) (x - downX);

				// 大于100像素才判定为翻页
				if (deltaX > SWIPE_THRESHOLD && downX < centerX) {
					container.flipToPrevious();
				} else if (downX < centerX) {
					container.flipToNext();
				} else if (deltaX < -SWIPE_THRESHOLD && downX > centerX) {
					container.flipToNext();
				} else {
					container.flipToPrevious();
				}
			}

			break;
		}
		// Every event is consumed while pages exist.
		return true;
	}

	@Override
	public boolean drawPage(PageFlipper container, Canvas canvas, View childA,
			long drawingTime, int pageIndex) {
		boolean more = false;
		// 目前显示两个页面
		if (container.flipping && pageIndex == (container.currentPage - 1)) {
			// 前一页，显示在左半边
			pageBitmap.eraseColor(Color.TRANSPARENT);
			// With the finger past the centre, this page is rendered into pageBitmap and then
			// blitted clipped to the left half, so pageBitmap still holds it for the leaf drawn in
			// the current-page branch.
			if (touchX > centerX) {
				pageBitmap.eraseColor(Color.TRANSPARENT);
				more = container.drawPageChild(overlayCanvas, childA,
						drawingTime);
				canvas.save();
				canvas.clipRect(0, 0, centerX, viewHeight);
				canvas.drawBitmap(pageBitmap, 0, 0, null);
				canvas.restore();
			} else {
				canvas.save();
				canvas.clipRect(0, 0, centerX, viewHeight);
				more = container.drawPageChild(canvas, childA, drawingTime);
				canvas.restore();
			}
		} else if (container.flipping && pageIndex == container.currentPage) {
			// 当前页，显示在右半边，并绘制翻转的部分
			if (touchX < centerX) {
				pageBitmap.eraseColor(Color.TRANSPARENT);
				more = container.drawPageChild(overlayCanvas, childA,
						drawingTime);
				canvas.save();
				canvas.clipRect(viewWidth - centerX, 0, viewWidth,
						viewHeight);
				canvas.drawBitmap(pageBitmap, 0, 0, null);
				canvas.restore();
			} else {
				canvas.save();
				canvas.clipRect(viewWidth - centerX, 0, viewWidth,
						viewHeight);
				more = container.drawPageChild(canvas, childA, drawingTime);
				canvas.restore();
			}
			canvas.save();

			Matrix matrix = new Matrix();
			// With centerX 400: touchX 800 gives acos(1) = 0 and degree 180; touchX 600 gives
			// acos(0.5) = 60 and degree 120; touchX 400 gives 90; touchX 0 gives 0.
			float degree = 180.0f - (float)Math.toDegrees((float)Math.acos(((double)(touchX - centerX)/centerX)));
			Logger2.d("aaaaaa", "degree:" + degree);

			// save and restore keep the shared camera unrotated between frames.
			camera.save();
			// Maps degree to a rotation in the range -90 to 90; e.g. 120 becomes -60 and 60 stays
			// 60.
			if (degree > 90) {
				camera.rotateY(degree - 180.0f);
			} else {
				camera.rotateY(degree);
			}
			camera.getMatrix(matrix);
			camera.restore();

			// Moving the view centre to the origin before the rotation and back after it makes the
			// page turn around the centre instead of the top-left corner.
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);

			// Clips the leaf to the half the finger is in.
			if (touchX > centerX) {
				canvas.clipRect(viewWidth - centerX, 0, viewWidth,
						viewHeight);
			} else {
				canvas.clipRect(0, 0, centerX, viewHeight);
			}
			canvas.concat(matrix);
			canvas.drawBitmap(pageBitmap, 0, 0, null);
			canvas.restore();
		} else {
			// Pages not taking part in a flip are drawn normally.
			more = container.drawPageChild(canvas, childA, drawingTime);
		}

		return more;
	}

	/**
	 * E.g. index 3 keeps children 2 and 3 visible and hides the rest; index 0 keeps only child 0.
	 */
	private void updateChildVisibility(PageFlipper container, int index) {
		// only current and previous pages need to be visible
		for (int j = 0; j < container.getChildCount(); j++) {
            if (j != (index) && j != (index - 1)) {
            	container.getChildAt(j).setVisibility(View.GONE);
            } else {
            	container.getChildAt(j).setVisibility(View.VISIBLE);
            }
		}
	}

	@Override
	public boolean advanceScroll(PageFlipper container) {
		boolean more = false;
		// While the scroller runs, touchX follows it and true asks for another frame; after it
		// stops, a pending flip is ended once.
		if (scroller.computeScrollOffset()) {
			touchX = scroller.getCurrX();
			more = true;
		} else if (flipPending) {
			flipPending = false;
			container.endFlip(resolvePage(scroller.getFinalX(),
					container.currentPage));
		}
		return more;
	}

	@Override
	public void onPageSelected(int position) {
		// Nothing to do
	}

	/**
	 * A final x of 0 keeps the current page, and any other value goes back one page.
	 */
	private int resolvePage(int destX, int currentPage) {
		return destX == 0 ? currentPage : currentPage - 1;
	}

}
