package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image view the user pans with one finger and zooms with two. The image is drawn through
 * canvasMatrix (image coordinates to view coordinates); a new image or view size fits the image
 * into the view, centred, scaled down only.
 */
public class ScaleableImageView extends URLImageView {

	private static final float MAX_SCALE = 8f;

	/**
	 * Image (drawable bounds) coordinates to view coordinates.
	 */
	protected Matrix canvasMatrix = new Matrix();

	private ScaleGestureDetector scaleDetector;

	private float minScale = 1f;

	private float lastX;

	private float lastY;

	public ScaleableImageView(Context context) {
		super(context);
		init(context);
	}

	public ScaleableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScaleableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		fitImage();
	}

	/**
	 * The live matrix from image to view coordinates.
	 */
	public Matrix getDisplayMatrix() {
		return canvasMatrix;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		if (canvasMatrix == null) {
			// Called from the ImageView constructor, before the fields are set.
			return;
		}
		canvasMatrix.reset();
		Drawable d = getDrawable();
		int dw = d == null ? 0 : d.getIntrinsicWidth();
		int dh = d == null ? 0 : d.getIntrinsicHeight();
		if (dw <= 0 || dh <= 0 || getWidth() <= 0 || getHeight() <= 0) {
			minScale = 1f;
			invalidate();
			return;
		}
		float scale = Math.min(1f, Math.min((float) getWidth() / dw, (float) getHeight() / dh));
		minScale = scale / 2;
		canvasMatrix.postScale(scale, scale);
		canvasMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		int saveCount = canvas.save();
		canvas.concat(canvasMatrix);
		d.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		int last = event.getPointerCount() - 1;
		if (action == MotionEvent.ACTION_POINTER_UP) {
			// Carry on with a finger that stays down.
			last = event.getActionIndex() == 0 ? 1 : 0;
		}
		float x = event.getX(last);
		float y = event.getY(last);
		if (action == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
			canvasMatrix.postTranslate(x - lastX, y - lastY);
			invalidate();
		}
		lastX = x;
		lastY = y;
		return true;
	}

	/**
	 * The part of the image under rect (view coordinates) as a new bitmap in image pixels.
	 */
	public Bitmap crop(Rect rect) {
		Drawable d = getDrawable();
		if (d == null) {
			throw new IllegalStateException("no image");
		}
		Matrix inverse = new Matrix();
		canvasMatrix.invert(inverse);
		RectF area = new RectF(rect);
		inverse.mapRect(area);
		Rect src = new Rect();
		area.round(src);
		if (!src.intersect(d.getBounds())) {
			throw new IllegalArgumentException("the crop area is outside the image");
		}
		Bitmap result = Bitmap.createBitmap(src.width(), src.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.translate(-src.left, -src.top);
		d.draw(canvas);
		return result;
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			float[] values = new float[9];
			canvasMatrix.getValues(values);
			float current = values[Matrix.MSCALE_X];
			float target = Math.max(minScale, Math.min(MAX_SCALE, current * detector.getScaleFactor()));
			float factor = target / current;
			canvasMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
			invalidate();
			return true;
		}
	}
}
