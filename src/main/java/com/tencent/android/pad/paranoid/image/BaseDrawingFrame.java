/*
 * Shared base for shapes drawn by dragging on the image. It owns the stroke Paint, the start and
 * end points that subclasses draw from, and a DrawState lifecycle of INIT, then DRAWING, then
 * FINISH. Touch coordinates arrive in view space and are mapped through the inverse of the draw
 * view's display matrix, so the stored points are in image space and stay right under zoom or pan.
 * The Context must be a DrawActivity because touch handling casts to it.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

public abstract class BaseDrawingFrame implements DrawingFrame {

    public static enum DrawState {
        INIT, DRAWING, FINISH
    }

    /**
     * Set by onTouchEvent in image coordinates and read by subclasses' draw.
     */
    protected float startX;
    protected float startY;
    protected float endX;
    protected float endY;
    private Paint paint;
    private DrawState state;
    private Context context;
    private Matrix canvasMatrix;
    private Matrix inverseMatrix=new Matrix();

    public BaseDrawingFrame(Context context) {
        // Defaults are a 1-pixel red stroke.
        this(context, 1.0f, Color.RED);
    }

    public BaseDrawingFrame(Context context, float width, int color) {
        this.context = context;
        // Anti-aliased STROKE paint, so shapes are drawn as outlines unless a subclass changes the
        // style on a copy.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        state = DrawState.INIT;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        float[] fromPoint = new float[] { event.getX(), event.getY() };
        float[] toPoint = new float[2];
        // The matrix is fetched again on every event, so a zoom or pan between events is picked
        // up. The inverse turns a screen touch back into bitmap coordinates.
        canvasMatrix = ((DrawActivity) context).getDrawView().getDisplayMatrix();
        canvasMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(toPoint, fromPoint);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Down sets both ends to the touch point, so the shape starts with zero size.
            startX = toPoint[0];
            startY = toPoint[1];
            endX = toPoint[0];
            endY = toPoint[1];
            result = true;
            break;
        case MotionEvent.ACTION_MOVE:
            endX = toPoint[0];
            endY = toPoint[1];
            result = true;
            break;
        case MotionEvent.ACTION_UP:
            // Lifting the finger ends this shape and clears the active tool and the shape radio
            // button, so the next touch no longer creates this kind of shape. Other actions, such
            // as cancel, return false.
            state = DrawState.FINISH;
            ((DrawActivity) context).getDrawView().setTool(-1);
            ((DrawActivity) context).getGraphRadioGroup().check(-1);
            result = true;
            break;
        }
        return result;
    }

    @Override
    public void setColorAndWidth(int color, int width) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
    }

    public float getStrokeWidth() {
        return paint.getStrokeWidth();
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
    }

    public float getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * Replaces the Paint object itself. Later setColor and setStrokeWidth calls then change the
     * given paint.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Paint getPaint() {
        return paint;
    }

    @Override
    public DrawState getState() {
        return state;
    }

    @Override
    public void setState(DrawState state) {
        this.state = state;
    }

    @Override
    public abstract void draw(Canvas canvas);

}
