/*
 * Extends ScaleableImageView so that, while a tool is active, touches create or extend
 * DrawingFrame shapes instead of panning and zooming. Shapes are kept in drawing order; only the
 * last one can still be unfinished, and undo removes it. onDraw paints the shapes through
 * canvasMatrix so they follow the image's zoom and pan, while drawShapes paints them in raw image
 * coordinates for export. Tool, stroke width and color are set by the host activity and taken by
 * each shape when it is created.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.android.pad.paranoid.ui.ScaleableImageView;
import com.tencent.qplus.log.Logger2;

import java.util.LinkedList;
import java.util.List;

/**
 * 可以在图片上画图形的View 画图是在ScaleableImageView的onTouchEvent的基础上画的，
 * 所以保持了拖动并放大缩小的功能 使用方式，把该View当成普通的ImageView使用
 */
public class DrawFrameImageView extends ScaleableImageView {

    private static final String TAG = "DrawFrameImageView";

    /**
     * With TOOL_NONE every touch goes to the superclass; tools other than circle, rect and arrow
     * create no shape, so their touches only reach a shape that is still unfinished.
     */
    public static final int TOOL_NONE = -1;

    public static final int TOOL_CIRCLE = 1;

    public static final int TOOL_RECT = 2;

    public static final int TOOL_ARROW = 3;

    public static final int TOOL_TEXT = 4;

    public static final int TOOL_EXTRA = 5;

    private int tool = TOOL_NONE;

    private float strokeWidth = 1;

    private int color = Color.RED;

    /**
     * Oldest shape first; getShape(i) walks the linked list, so index access is linear.
     */
    private List<DrawingFrame> shapes = new LinkedList<DrawingFrame>();

    public DrawFrameImageView(Context context) {
        super(context);
    }

    public DrawFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawFrameImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void drawShapes(Canvas canvas) {
        for (DrawingFrame f : this.shapes) {
            f.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn by the superclass first, so shapes appear on top of it.
        super.onDraw(canvas);

        int saveCount = canvas.save();
        // canvasMatrix maps image coordinates to view coordinates, which keeps shapes aligned with
        // the image at any zoom.
        canvas.concat(this.canvasMatrix);

        for (DrawingFrame f : this.shapes) {
            f.draw(canvas);
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger2.d(TAG, "onTouchEvent. x,y : " + event.getX() + "," + event.getY() + " "
                        + event.getAction());

        if (this.tool == TOOL_NONE) {
            return super.onTouchEvent(event);
        }

        // The inverted matrix maps the touch point into image coordinates; for an image scaled 2x
        // with no offset, view point (100, 50) becomes image point (50, 25).
        Matrix imageToView = new Matrix();
        float[] viewPoint = new float[] { event.getX(), event.getY() };
        float[] imagePoint = new float[2];
        // The view's context must be a DrawActivity, otherwise this cast fails.
        this.canvasMatrix = ((DrawActivity) this.getContext()).getDrawView()
                        .getTransformMatrix();
        this.canvasMatrix.invert(imageToView);
        imageToView.mapPoints(imagePoint, viewPoint);

        RectF rect = new RectF(0, 0, ((ImageDrawable) this.getDrawable()).getBitmap()
                        .getWidth(), ((ImageDrawable) this.getDrawable()).getBitmap()
                        .getHeight());
        // Any ACTION_UP is let through even outside the bitmap, so a drag that ends off the image
        // still reaches the shape being drawn.
        if (rect.contains(imagePoint[0], imagePoint[1])
                        || (event.getAction() == MotionEvent.ACTION_UP)) {
            DrawingFrame last = this.getLastShape();
            boolean isPaintingShape = (last != null && !BaseDrawingFrame.DrawState.FINISH
                            .equals(last.getState()));
            if (isPaintingShape) {// drawing
                // If the unfinished shape does not consume the event, it falls back to the
                // superclass's pan and zoom handling.
                if (last.onTouchEvent(event)) {
                    this.invalidate();
                    return true;
                } else {
                    return super.onTouchEvent(event);
                }
            } else {// new shape
                DrawingFrame f = null;
                switch (this.tool) {
                case TOOL_CIRCLE:
                    f = new OvalShape(this.getContext(), this.strokeWidth, this.color);
                    break;
                case TOOL_RECT:
                    f = new RectFrame(this.getContext(), this.strokeWidth, this.color);
                    break;
                case TOOL_ARROW:
                    f = new ArrowFrame(this.getContext(), this.strokeWidth, this.color);
                    break;
                }

                if (f != null) {
                    // The new shape sees the event before it is marked DRAWING and added, and
                    // adding it makes it the last shape for the following events.
                    boolean ret = f.onTouchEvent(event);
                    f.setState(BaseDrawingFrame.DrawState.DRAWING);
                    this.addShape(f);
                    return ret;

                } else {
                    return false;
                }
            }
        } else {
            // Outside the bitmap a DOWN is refused so the gesture is not claimed, while other
            // actions are consumed and ignored.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return false;
            } else {
                Logger2.d(TAG, "!contains");
                return true;
            }
        }
    }

    public DrawingFrame getShape(int i) {
        return this.shapes.get(i);
    }

    public boolean hasShapes() {
        return shapes.size() != 0;
    }

    public DrawingFrame getLastShape() {
        // Returns null when no shape exists, which callers check before reading its state.
        return this.shapes.size() == 0 ? null : getShape(this.shapes.size() - 1);
    }

    public void addShape(DrawingFrame frame) {
        this.shapes.add(frame);
        this.invalidate();
    }

    public void setShape(int i, DrawingFrame frame) {
        this.shapes.set(i, frame);
        this.invalidate();
    }

    /**
     * Expects at least one shape; with an empty list the index is -1 and the list throws.
     */
    public void replaceLastShape(DrawingFrame frame) {
        this.setShape(this.shapes.size() - 1, frame);
        this.invalidate();
    }

    public void removeShape(DrawingFrame frame) {
        this.shapes.remove(frame);
        this.invalidate();
    }

    public void removeShapeAt(int position) {
        this.shapes.remove(position);
        this.invalidate();
    }

    /**
     * Does nothing when there are no shapes.
     */
    public void undo() {
        if (this.shapes.size() != 0) {
            this.removeShapeAt(this.shapes.size() - 1);
            this.invalidate();
        }
    }

    public int getTool() {
        return tool;
    }

    public void setTool(int tool) {
        this.tool = tool;
    }

    /**
     * Only shapes created after this call use the new width, since each shape receives it in its
     * constructor.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * Like the stroke width, this affects only shapes created afterwards.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public Matrix getTransformMatrix() {
        return this.canvasMatrix;
    }

}
