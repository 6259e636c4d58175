package com.tencent.android.pad.paranoid.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Shows a head image cut to a shape (for example a RoundRectShape for rounded corners) sized to
 * the bounds. Without a shape the image is drawn as it is.
 */
public class HeadDrawable extends DelegateDrawable {

	private Shape shape;

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public HeadDrawable(Drawable head) {
		super(head);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setShape(Shape shape) {
		this.shape = shape;
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (shape == null || bounds.isEmpty()) {
			super.draw(canvas);
			return;
		}
		// The image goes into a layer, and the shape keeps only the pixels it covers.
		int saveCount = canvas.saveLayer(new RectF(bounds), null, Canvas.ALL_SAVE_FLAG);
		super.draw(canvas);
		canvas.translate(bounds.left, bounds.top);
		shape.resize(bounds.width(), bounds.height());
		shape.draw(canvas, maskPaint);
		canvas.restoreToCount(saveCount);
	}
}
