package com.tencent.android.pad.paranoid.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.widget.TextView;

/**
 * A clickable image in a message. It carries the message content and message it shows (for its
 * click listener), its drawable may be replaced, and getFileName is the text it stands for.
 * A tap (LinkMovement) calls the click listener.
 */
public class MarkerImageSpan extends ImageSpan implements SpanWatcher {

	/**
	 * Runs when the span is tapped, for example to load or open its image.
	 */
	public interface ClickListener {
		void drawImage(TextView textView, MarkerImageSpan imageSpan);
	}

	/**
	 * The same job as ClickListener under the name its implementations use.
	 */
	public interface ImageHandler extends ClickListener {
	}

	private Drawable drawable;

	private final Object content;

	private final Object data;

	private ClickListener clickListener;

	private String fileName = "";

	public MarkerImageSpan(Drawable drawable, int verticalAlignment) {
		this(drawable, null, null, verticalAlignment);
	}

	public MarkerImageSpan(Drawable drawable, Object content, Object data, int verticalAlignment) {
		super(drawable, verticalAlignment);
		this.drawable = drawable;
		this.content = content;
		this.data = data;
	}

	public void setClickListener(ClickListener listener) {
		this.clickListener = listener;
	}

	public void onSpanClick(TextView textView) {
		if (clickListener != null) {
			clickListener.drawImage(textView, this);
		}
	}

	/**
	 * The message content shown, or null.
	 */
	public Object getContent() {
		return content;
	}

	/**
	 * The message, or null.
	 */
	public Object getData() {
		return data;
	}

	/**
	 * The text the span covers (the image's name, or a label like "[图片]").
	 */
	public String getFileName() {
		return fileName;
	}

	@Override
	public Drawable getDrawable() {
		return drawable;
	}

	/**
	 * Shows d from the next layout and draw on; d needs its bounds set.
	 */
	public void setDrawable(Drawable d) {
		this.drawable = d;
	}

	// ImageSpan keeps the first drawable it handed out, so size and drawing read the current one.

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
		Rect rect = drawable.getBounds();
		if (fm != null) {
			fm.ascent = -rect.bottom;
			fm.descent = 0;
			fm.top = fm.ascent;
			fm.bottom = 0;
		}
		return rect.right;
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
			int bottom, Paint paint) {
		canvas.save();
		int transY = bottom - drawable.getBounds().bottom;
		if (mVerticalAlignment == ALIGN_BASELINE) {
			transY -= paint.getFontMetricsInt().descent;
		}
		canvas.translate(x, transY);
		drawable.draw(canvas);
		canvas.restore();
	}

	public void onSpanAdded(Spannable text, Object what, int start, int end) {
		if (what == this) {
			fileName = text.subSequence(start, end).toString();
		}
	}

	public void onSpanRemoved(Spannable text, Object what, int start, int end) {
	}

	public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
		if (what == this) {
			fileName = text.subSequence(nstart, nend).toString();
		}
	}
}
