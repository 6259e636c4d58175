package com.tencent.android.pad.paranoid.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

/**
 * Text drawn on an image of width x height: it starts at a point and wraps at the image's right
 * edge (and at line breaks), one line below the other. The text keeps the colour, size and stroke
 * it was set with, whatever paint it is later drawn with.
 */
public class TextLayout {

	private final float width;
	private final float height;
	private final int iconWidth;
	private Paint paint;
	private String text = "";
	private int color;
	private float textSize;
	private float strokeWidth;
	private float x;
	private float y;
	private final ArrayList<String> lines = new ArrayList<String>();
	private float textWidth;

	/**
	 * iconWidth and iconHeight are the size of the icons drawn beside the text; two icons side by
	 * side are the narrowest the text box gets, so only the width matters here.
	 */
	public TextLayout(float width, float height, int iconWidth, int iconHeight, Paint paint) {
		this.width = width;
		this.height = height;
		this.iconWidth = iconWidth;
		this.paint = paint;
		this.color = paint.getColor();
		this.textSize = paint.getTextSize();
		this.strokeWidth = paint.getStrokeWidth();
	}

	public void setText(String text, int color, float textSize, float strokeWidth) {
		this.text = text == null ? "" : text;
		this.color = color;
		this.textSize = textSize;
		this.strokeWidth = strokeWidth;
		layout();
	}

	/**
	 * The paint to draw with; the text's own colour, size and stroke still apply.
	 */
	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	/**
	 * Moves the text so the first line's baseline starts at (x, y), and wraps it again for the
	 * room left to the right.
	 */
	public void moveTo(float x, float y) {
		this.x = x;
		this.y = y;
		layout();
	}

	/**
	 * The narrowest the text may get: two icons wide, and never less than its widest character.
	 */
	public float getMinWidth() {
		Paint p = textPaint();
		float widest = 0;
		float[] widths = new float[text.length()];
		p.getTextWidths(text, widths);
		for (float w : widths) {
			widest = Math.max(widest, w);
		}
		return Math.max(iconWidth * 2, widest);
	}

	/**
	 * The width of the widest line.
	 */
	public float getTextWidth() {
		return textWidth;
	}

	public int getLineCount() {
		return lines.size();
	}

	public void draw(Canvas canvas) {
		Paint p = textPaint();
		Paint.FontMetrics fm = p.getFontMetrics();
		float lineHeight = (float) Math.ceil(fm.descent - fm.top);
		float baseline = y;
		for (String line : lines) {
			if (baseline - lineHeight > height) {
				break;
			}
			canvas.drawText(line, x, baseline, p);
			baseline += lineHeight;
		}
	}

	private Paint textPaint() {
		Paint p = new Paint(paint);
		p.setColor(color);
		p.setTextSize(textSize);
		p.setStrokeWidth(strokeWidth);
		return p;
	}

	/**
	 * Breaks the text into lines that fit between x and the right edge; a line holds at least one
	 * character.
	 */
	private void layout() {
		lines.clear();
		textWidth = 0;
		Paint p = textPaint();
		float room = Math.max(width - x, 1);
		for (String paragraph : text.split("\n", -1)) {
			int start = 0;
			do {
				int count = p.breakText(paragraph, start, paragraph.length(), true, room, null);
				if (count <= 0) {
					count = Math.min(1, paragraph.length() - start);
				}
				String line = paragraph.substring(start, start + count);
				lines.add(line);
				textWidth = Math.max(textWidth, p.measureText(line));
				start += count;
			} while (start < paragraph.length());
		}
	}
}
