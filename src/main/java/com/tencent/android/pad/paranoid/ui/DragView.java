package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The image of the dragged view that follows the finger. The paint it is drawn with can be
 * swapped, so drop targets can tint it while it is over them.
 */
public class DragView extends View {

	private Bitmap bitmap;
	private Paint paint;

	public DragView(Context context, Bitmap bitmap) {
		super(context);
		this.bitmap = bitmap;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
		invalidate();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, paint);
	}

	void recycle() {
		bitmap.recycle();
	}
}
