/*
 * Singleton movement method for text views. On touch down or up it maps the touch point to a
 * character offset and looks for a MarkerImageSpan there first, then a ClickableSpan. A down
 * selects the hit span's range, and an up fires it. Any other action, or a touch that hits no
 * span, clears the selection and makes the widget non-clickable.
 */
package com.tencent.android.pad.paranoid.ui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 自定义的链接处理，检查触摸事件是否命中MarkerImageSpan或ClickableSpan
 * 
 *
 */
public class LinkMovement extends LinkMovementMethod {
	/**
	 * Created lazily by getInstance and then shared by every caller.
	 */
	private static LinkMovement instance = null;

	/**
	 * 获取单一的实例
	 * 
	 * @return
	 */
	public static MovementMethod getInstance() {
		if (instance == null) {
			instance = new LinkMovement();
		}

		return instance;
	}

	/**
	 * 命中span时，抬起触发点击，按下选中该span；未命中时清除选中
	 * 
	 * @param widget
	 * @param buffer
	 * @param event
	 * @return
	 */

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts view coordinates into layout coordinates: subtracting the padding and
			// adding the scroll offset gives a position inside the text layout.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);

			// Past the right end of the line, getOffsetForHorizontal would return the line's last
			// offset, so a span at the end of a line would react to taps in the empty space beyond
			// it.
			if (x <= layout.getLineRight(line)) {
				int off = layout.getOffsetForHorizontal(line, x);
				// getSpans(off, off) returns every span covering that offset, and only the first
				// one is used.
				MarkerImageSpan[] action_images = buffer.getSpans(off, off, MarkerImageSpan.class);

				if (action_images.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						action_images[0].onSpanClick(widget);
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer, buffer.getSpanStart(action_images[0]),
								buffer.getSpanEnd(action_images[0]));
					}

					// Marks the widget clickable for this gesture and cancels any pending long
					// press, so a link tap does not also trigger the widget's long-click.
					widget.setClickable(true);
					widget.setLongClickable(true);
					widget.cancelLongPress();
					return true;
				}

				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]));
					}

					widget.setClickable(true);
					widget.setLongClickable(true);
					widget.cancelLongPress();
					return true;
				}
			}
		}

		// Reached for move and cancel events and for misses; returning false tells the caller the
		// event was not handled.
		Selection.removeSelection(buffer);
		widget.setClickable(false);
		widget.setLongClickable(false);
		return false;
	}
}
