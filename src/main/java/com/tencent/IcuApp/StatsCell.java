package com.tencent.IcuApp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One line of the debug stats overlay (VideoStatsLayout): a short text drawn turned by a given
 * angle, so a narrow column can hold it (-90 reads bottom to top).
 */
public class StatsCell extends View {
	private String text = "";
	private int degrees;
	private int textWidth;
	private int textHeight;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StatsCell(Context context) {
		super(context);
		paint.setColor(Color.WHITE);
		paint.setTextSize(14);
	}

	/**
	 * degrees: rotation of the text; width and height: the unturned text box in pixels, which
	 * onMeasure asks for (swapped when the text is turned a quarter).
	 */
	public void configure(int degrees, int width, int height) {
		this.degrees = degrees;
		this.textWidth = width;
		this.textHeight = height;
		requestLayout();
		invalidate();
	}

	public void setStatText(String text) {
		this.text = (text != null) ? text : "";
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean quarter = (Math.abs(degrees) % 180) == 90;
		int w = quarter ? textHeight : textWidth;
		int h = quarter ? textWidth : textHeight;
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.save();
		canvas.rotate(degrees, cx, cy);
		float x = cx - paint.measureText(text) / 2f;
		float y = cy - (paint.ascent() + paint.descent()) / 2f;
		canvas.drawText(text, x, y, paint);
		canvas.restore();
	}
}
