package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView for messages with image spans. It is the host of the drawables of its image spans, so
 * they redraw it (animated faces, images that load); when an ImageDrawable in it loads or fails,
 * the span takes the drawable's new size, and the listener set with setImageLoadListener hears of
 * it first.
 */
public class QQMsgTextView extends TextView implements ImageLoadListener {

	private ImageLoadListener imageLoadListener;

	public QQMsgTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageLoadListener(ImageLoadListener listener) {
		this.imageLoadListener = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		if (text instanceof Spanned) {
			ImageSpan[] spans = ((Spanned) text).getSpans(start, start + lengthAfter, ImageSpan.class);
			for (ImageSpan span : spans) {
				Drawable d = span.getDrawable();
				if (d != null) {
					d.setCallback(this);
				}
			}
		}
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return super.verifyDrawable(who) || findSpan(who) != null;
	}

	private ImageSpan findSpan(Drawable d) {
		CharSequence text = getText();
		if (!(text instanceof Spanned)) {
			return null;
		}
		ImageSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
		for (ImageSpan span : spans) {
			if (span.getDrawable() == d) {
				return span;
			}
		}
		return null;
	}

	/**
	 * Sizes the drawable's span to the drawable and lays the text out again.
	 */
	private void refreshSpan(Drawable d) {
		ImageSpan span = findSpan(d);
		if (span == null) {
			return;
		}
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		CharSequence text = getText();
		if (text instanceof Spannable) {
			Spannable s = (Spannable) text;
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			int flags = s.getSpanFlags(span);
			s.removeSpan(span);
			s.setSpan(span, start, end, flags);
		} else {
			setText(text);
		}
		invalidate();
	}

	public void onLoadStarted(View view, ImageDrawable drawable) {
		if (imageLoadListener != null) {
			imageLoadListener.onLoadStarted(view, drawable);
		}
	}

	public void onLoadCompleted(View view, ImageDrawable drawable) {
		if (imageLoadListener != null) {
			imageLoadListener.onLoadCompleted(view, drawable);
		}
		refreshSpan(drawable);
	}

	public void onLoadFailed(View view, ImageDrawable drawable, Throwable error) {
		if (imageLoadListener != null) {
			imageLoadListener.onLoadFailed(view, drawable, error);
		}
		refreshSpan(drawable);
	}

	public void onLoadInterrupted(View view, ImageDrawable drawable, InterruptedException e) {
		if (imageLoadListener != null) {
			imageLoadListener.onLoadInterrupted(view, drawable, e);
		}
	}
}
