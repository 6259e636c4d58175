package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * A small window floating over every application. The user drags it with a finger; a tap calls
 * the click listener. When the screen size changes (rotation) it keeps its relative position.
 */
public class FloatWindow {

	WindowManager windowManager;
	int screenWidth;
	int screenHeight;
	/** Top-left corner of the window on the screen. */
	float x;
	float y;

	private final View content;
	private final View.OnClickListener clickListener;
	private final WindowManager.LayoutParams params;
	private final FloatLayoutListener layoutListener;
	private boolean showing;

	@SuppressWarnings("deprecation")
	public FloatWindow(View content, View.OnClickListener clickListener) {
		this.content = content;
		this.clickListener = clickListener;
		Context context = content.getContext();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		x = 0;
		y = screenHeight / 3;

		params = new WindowManager.LayoutParams();
		params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.TRANSLUCENT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.x = (int) x;
		params.y = (int) y;

		layoutListener = new FloatLayoutListener(this);
		content.setOnTouchListener(new DragTouchListener(ViewConfiguration.get(context).getScaledTouchSlop()));
	}

	public void setAlpha(float alpha) {
		params.alpha = alpha;
		if (showing) {
			windowManager.updateViewLayout(content, params);
		}
	}

	public boolean isShowing() {
		return showing;
	}

	public void show() {
		if (!showing) {
			windowManager.addView(content, params);
			content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			showing = true;
		}
	}

	public void dismiss() {
		if (showing) {
			content.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			windowManager.removeView(content);
			showing = false;
		}
	}

	/**
	 * Moves the top-left corner of the window to left, top, kept on the screen.
	 */
	public void moveTo(int left, int top) {
		left = Math.max(0, Math.min(left, screenWidth - content.getWidth()));
		top = Math.max(0, Math.min(top, screenHeight - content.getHeight()));
		x = left;
		y = top;
		params.x = left;
		params.y = top;
		if (showing) {
			windowManager.updateViewLayout(content, params);
		}
	}

	private class DragTouchListener implements View.OnTouchListener {
		private final int touchSlop;
		private float downRawX;
		private float downRawY;
		private float startX;
		private float startY;
		private boolean moved;

		DragTouchListener(int touchSlop) {
			this.touchSlop = touchSlop;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downRawX = event.getRawX();
				downRawY = event.getRawY();
				startX = x;
				startY = y;
				moved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downRawX;
				float dy = event.getRawY() - downRawY;
				if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
					moved = true;
					moveTo((int) (startX + dx), (int) (startY + dy));
				}
				break;
			case MotionEvent.ACTION_UP:
				if (!moved && clickListener != null) {
					clickListener.onClick(v);
				}
				break;
			}
			return true;
		}
	}
}
