package com.tencent.android.pad.paranoid.utils;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

/**
 * The image span of a chat face; id is the face's number (its "[id]" text form). An animated
 * face redraws through the drawable's callback, which is the view showing the span.
 */
public class FaceImageSpan extends ImageSpan {

	public final int id;

	public FaceImageSpan(int id, Drawable drawable, int verticalAlignment) {
		super(drawable, verticalAlignment);
		this.id = id;
	}

	public void setCallback(Drawable.Callback callback) {
		getDrawable().setCallback(callback);
	}

	/**
	 * Lets the view redraw when the face's frame changes.
	 */
	public void attachView(View view) {
		setCallback(view);
	}
}
