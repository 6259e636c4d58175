package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.pad.iphone5.R;

/**
 * One desktop screen. Children are placed inside the area left free by the spaces (title bar on
 * top, navigation bar at the bottom or the right). Positions are kept as fractions of that area,
 * so items keep their relative place when the screen rotates. Sizes of desktop widgets
 * (LayoutParams.isWidget) are fractions of the area too; other items (tips, app widgets) are sized
 * in density-independent units. A new item without a position is put at the first free spot; when
 * there is none the workspace refuses it and addView adds nothing.
 */
public class Workspace extends ViewGroup {

	/** Left and top edge of the area: the left and top space. */
	public int left;
	public int top;
	private int right;
	private int bottom;

	private boolean dragMode;
	private final Paint areaPaint = new Paint();
	private final Rect childRect = new Rect();
	private final Rect otherRect = new Rect();

	public Workspace(Context context) {
		this(context, null);
	}

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Workspace);
			left = a.getDimensionPixelSize(R.styleable.Workspace_leftSpace, 0);
			top = a.getDimensionPixelSize(R.styleable.Workspace_topSpace, 0);
			right = a.getDimensionPixelSize(R.styleable.Workspace_rightSpace, 0);
			bottom = a.getDimensionPixelSize(R.styleable.Workspace_bottomSpace, 0);
			a.recycle();
		}
		areaPaint.setStyle(Paint.Style.STROKE);
		areaPaint.setColor(0x80FFFFFF);
		areaPaint.setStrokeWidth(2);
		setWillNotDraw(false);
	}

	public void setSpaces(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		requestLayout();
	}

	/**
	 * In drag mode the free area is outlined, so the user sees where items can go.
	 */
	public void setDragMode(boolean dragMode) {
		if (this.dragMode != dragMode) {
			this.dragMode = dragMode;
			invalidate();
		}
	}

	public int getAreaWidth(boolean isWidget) {
		return Math.max(0, getWidth() - left - right);
	}

	public int getAreaHeight(boolean isWidget) {
		return Math.max(0, getHeight() - top - bottom);
	}

	/**
	 * Pixels per width unit: the area width for desktop widgets, the display density otherwise.
	 */
	public float getHorizontalScale(boolean isWidget) {
		return isWidget ? getAreaWidth(true) : getResources().getDisplayMetrics().density;
	}

	public float getVerticalScale(boolean isWidget) {
		return isWidget ? getAreaHeight(true) : getResources().getDisplayMetrics().density;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(params instanceof LayoutParams)) {
			super.addView(child, index, params);
			return;
		}
		LayoutParams lp = (LayoutParams) params;
		if (lp.fromFullScreen) {
			// back from full screen: it keeps its old place
			lp.fromFullScreen = false;
		} else if (lp.absolute) {
			lp.x = lp.xRatio;
			lp.y = lp.yRatio;
		} else if (!lp.fixed && !lp.fullscreen) {
			if (!findFreeSpot(child, lp)) {
				return;
			}
		}
		if (index < 0) {
			// children stay ordered by depth, the deepest first
			index = getChildCount();
			while (index > 0) {
				ViewGroup.LayoutParams other = getChildAt(index - 1).getLayoutParams();
				if (!(other instanceof LayoutParams) || ((LayoutParams) other).depth <= lp.depth) {
					break;
				}
				index--;
			}
		}
		super.addView(child, index, params);
	}

	/**
	 * Scans the area row by row for the first place where the child overlaps no other child and
	 * stores it in lp.x, lp.y. An area that has not been laid out yet takes the child at its
	 * top-left corner.
	 */
	private boolean findFreeSpot(View child, LayoutParams lp) {
		int areaWidth = getAreaWidth(lp.isWidget);
		int areaHeight = getAreaHeight(lp.isWidget);
		if (areaWidth == 0 || areaHeight == 0) {
			lp.x = 0;
			lp.y = 0;
			return true;
		}
		int w = childWidth(lp, areaWidth);
		int h = childHeight(lp, areaHeight);
		if (w > areaWidth || h > areaHeight) {
			return false;
		}
		int stepX = Math.max(1, areaWidth / 40);
		int stepY = Math.max(1, areaHeight / 40);
		for (int y = 0; y + h <= areaHeight; y += stepY) {
			for (int x = 0; x + w <= areaWidth; x += stepX) {
				childRect.set(left + x, top + y, left + x + w, top + y + h);
				if (isFree(childRect, child)) {
					lp.x = (float) x / areaWidth;
					lp.y = (float) y / areaHeight;
					return true;
				}
			}
		}
		return false;
	}

	private boolean isFree(Rect rect, View except) {
		for (int i = 0; i < getChildCount(); i++) {
			View other = getChildAt(i);
			if (other == except || other.getVisibility() == GONE) {
				continue;
			}
			ViewGroup.LayoutParams p = other.getLayoutParams();
			if (p instanceof LayoutParams) {
				computeChildRect((LayoutParams) p, getWidth(), getHeight(), otherRect);
			} else {
				other.getHitRect(otherRect);
			}
			if (Rect.intersects(rect, otherRect)) {
				return false;
			}
		}
		return true;
	}

	private int childWidth(LayoutParams lp, int areaWidth) {
		int w = (int) (lp.width * (lp.isWidget ? areaWidth : getHorizontalScale(false)));
		return Math.max(0, Math.min(w, areaWidth));
	}

	private int childHeight(LayoutParams lp, int areaHeight) {
		int h = (int) (lp.height * (lp.isWidget ? areaHeight : getVerticalScale(false)));
		return Math.max(0, Math.min(h, areaHeight));
	}

	/**
	 * The child's place for a workspace of the given size: full screen children cover the area,
	 * the others sit at their fractional position, kept inside the area.
	 */
	private void computeChildRect(LayoutParams lp, int width, int height, Rect out) {
		int areaWidth = Math.max(0, width - left - right);
		int areaHeight = Math.max(0, height - top - bottom);
		if (lp.fullscreen) {
			out.set(left, top, left + areaWidth, top + areaHeight);
			return;
		}
		int w = childWidth(lp, areaWidth);
		int h = childHeight(lp, areaHeight);
		int x = (int) (lp.x * areaWidth);
		int y = (int) (lp.y * areaHeight);
		x = Math.max(0, Math.min(x, areaWidth - w));
		y = Math.max(0, Math.min(y, areaHeight - h));
		out.set(left + x, top + y, left + x + w, top + y + h);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			ViewGroup.LayoutParams p = child.getLayoutParams();
			if (p instanceof LayoutParams) {
				computeChildRect((LayoutParams) p, width, height, childRect);
				child.measure(MeasureSpec.makeMeasureSpec(childRect.width(), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(childRect.height(), MeasureSpec.EXACTLY));
			} else {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			ViewGroup.LayoutParams p = child.getLayoutParams();
			if (p instanceof LayoutParams) {
				computeChildRect((LayoutParams) p, r - l, b - t, childRect);
				child.layout(childRect.left, childRect.top, childRect.left + child.getMeasuredWidth(),
						childRect.top + child.getMeasuredHeight());
			} else {
				child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragMode) {
			canvas.drawRect(left + 1, top + 1, getWidth() - right - 1, getHeight() - bottom - 1, areaPaint);
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lp.fullscreen = true;
		return lp;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height);
	}

	/**
	 * Place of a workspace child. x, y are its top-left corner as fractions of the area; width and
	 * height are fractions of the area for desktop widgets (isWidget, set when both are at most 1)
	 * and density-independent units otherwise. absolute asks addView to use xRatio, yRatio as the
	 * position; fixed keeps a restored x, y; fromFullScreen marks a view coming back from full
	 * screen, which keeps its place; a fullscreen child covers the area. Children are kept in
	 * ascending depth order.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public float x;
		public float y;
		public float width;
		public float height;
		public int depth;
		public boolean fixed;
		public boolean fullscreen;
		public boolean fromFullScreen;
		public boolean absolute;
		public float xRatio;
		public float yRatio;
		public boolean isWidget;

		public LayoutParams(int width, int height) {
			super(width, height);
			if (width < 0 || height < 0) {
				fullscreen = true;
			}
			this.width = width;
			this.height = height;
		}

		public LayoutParams(float width, float height) {
			super(WRAP_CONTENT, WRAP_CONTENT);
			this.width = width;
			this.height = height;
			isWidget = width <= 1f && height <= 1f;
		}
	}
}
