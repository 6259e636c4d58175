package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.tencent.android.pad.iphone5.R;

/**
 * Tab button of a Frame's tab strip; it shows the number of unread messages as a badge in its
 * top-right corner.
 */
public class FrameTab extends RadioButton {

	private int unreadCount;
	private Drawable badge;
	private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FrameTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		badgePaint.setColor(0xFFFFFFFF);
		badgePaint.setTextAlign(Paint.Align.CENTER);
		badgePaint.setTextSize(11 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 0 or less hides the badge.
	 */
	public void setUnreadCount(int count) {
		if (count != unreadCount) {
			unreadCount = count;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (unreadCount <= 0) {
			return;
		}
		if (badge == null) {
			badge = getResources().getDrawable(R.drawable.s0_msg_num_bg);
		}
		String text = unreadCount > 99 ? "99+" : String.valueOf(unreadCount);
		int size = (int) (badgePaint.getTextSize() * 1.6f);
		int width = Math.max(size, (int) badgePaint.measureText(text) + size / 2);
		int right = getWidth() - 2;
		badge.setBounds(right - width, 2, right, 2 + size);
		badge.draw(canvas);
		float baseline = 2 + size / 2f - (badgePaint.descent() + badgePaint.ascent()) / 2;
		canvas.drawText(text, right - width / 2f, baseline, badgePaint);
	}
}
