/*
 * Places user text on the image as a movable box with confirm and cancel icons. The box is created
 * in DRAWING state. Touches are mapped to image coordinates: a press inside the box arms dragging,
 * each move calls placeText to clamp the text and lay out the box and icons, and lifting on an
 * icon ends editing. Confirm keeps the text and cancel hides it. After FINISH only the text is
 * drawn. The Context must be DrawActivity, which supplies the text Paint and the display matrix.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.TextLayout;
import com.tencent.qplus.log.Logger2;

public class TextFrame extends BaseDrawingFrame {

    private static final String TAG = "TextDrawingFrame";

    private float x = 0.0F, y = 0.0F;
    private Rect confirmRect = new Rect(), cancelRect = new Rect();
    private float width = 0, height = 0;
    private Bitmap confirmIconSource;
    private Bitmap cancelIconSource;
    private Bitmap confirmIcon;
    private Bitmap cancelIcon;
    private boolean removed = false;
    /**
     * Starts true, so a move event before any press inside the box still drags the text.
     */
    private boolean touched = true;
    /**
     * Outline of the text and icons in image coordinates. It is drawn as the border and used for
     * the touch-inside check.
     */
    private Rect boundsRect;
    private Paint textPaint;
    private Paint borderPaint;
    private String text;
    private TextLayout textLayout;
    private Context context;
    private Matrix canvasMatrix;
    private float textWidth;
    private float iconWidth = 0, iconHeight = 0;
    Matrix inverseMatrix=new Matrix();
    
    public TextFrame(float strokeWidth, int color, Context context, String text, float width, float height) {
        super(context, strokeWidth, color);
        this.context = context;
        this.text = text;
        this.width = width;
        this.height = height;
        // The decoded icons are copied with createBitmap. Their size drives the layout, and the
        // confirm icon's size is used for both icons.
        confirmIconSource = BitmapFactory.decodeResource(context.getResources(), R.drawable.comfirm_icon);
        confirmIcon = Bitmap.createBitmap(confirmIconSource, 0, 0, confirmIconSource.getWidth(), confirmIconSource.getHeight());
        cancelIconSource = BitmapFactory.decodeResource(context.getResources(), R.drawable.cancel_icon);
        cancelIcon = Bitmap.createBitmap(cancelIconSource, 0, 0, cancelIconSource.getWidth(), cancelIconSource.getHeight());
        iconWidth = confirmIcon.getWidth();
        iconHeight = confirmIcon.getHeight();
        // The text shares DrawActivity's current Paint, so colour and size come from the last
        // applied dialog choice.
        textPaint = ((DrawActivity) context).getPaint();
        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.0f);
        // The layout is limited to the image width and height, the same limits placeText clamps
        // against.
        textLayout = new TextLayout(width, height, confirmIcon.getWidth(), confirmIcon.getHeight(), textPaint);
        textLayout.setText(text, textPaint.getColor(), textPaint.getTextSize(), textPaint.getStrokeWidth());
        // The box starts as the whole image until placeText sets its real bounds.
        boundsRect = new Rect(0, 0, (int) width, (int) height);
        canvasMatrix = ((DrawActivity) context).getDrawView().getDisplayMatrix();
        // Initial position is the left edge with y at one icon height. placeText then raises y to
        // at least the text line height.
        placeText(0.0f, this.iconHeight);
    }

    public TextFrame(Context context, String text, float width, float height) {
        this(1.0f, Color.RED, context, text, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        // The paint is set again on every draw, so the layout uses textPaint whenever it renders.
        textLayout.setPaint(textPaint);
        drawFrame(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        Logger2.d(TAG, event.getAction() + "");
        float[] fromPoint = new float[] { event.getX(), event.getY() };
        float[] toPoint = new float[2];
        canvasMatrix = ((DrawActivity) context).getDrawView().getDisplayMatrix();
        // Same screen-to-image mapping as BaseDrawingFrame. inverseMatrix is also read by
        // isTouchInside.
        canvasMatrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(toPoint, fromPoint);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Only a press inside boundsRect claims the event. A press outside returns false and
            // leaves touched unchanged.
            if (isTouchInside(toPoint[0], toPoint[1])) {
                touched = true;
                result = true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (touched) {
                result = placeText(toPoint[0], toPoint[1]);
            }
            break;
        case MotionEvent.ACTION_UP:
            // Dragging stops on release. onTouchUp then checks whether the release landed on an
            // icon.
            touched = false;
            result = onTouchUp(toPoint[0], toPoint[1]);
            break;
        }
        return result;
    }

    private void drawFrame(Canvas canvas) {
        // Once cancelled, nothing is drawn at all. In FINISH state only the text is drawn, without
        // icons or border.
        if (!removed) {
            if (getState().equals(DrawState.DRAWING)) {
                canvas.drawBitmap(confirmIcon, confirmRect.left, confirmRect.top, getPaint());
                canvas.drawBitmap(cancelIcon, cancelRect.left, cancelRect.top, getPaint());
                canvas.drawRect(boundsRect, this.borderPaint);
            }
            textLayout.draw(canvas);
        }
    }

    /**
     * Clamps the anchor, moves the text layout there and recomputes the icon and border
     * rectangles, all in image space. y is the baseline of the first line, so the box top is y -
     * paintHeight. Always returns true.
     */
    private boolean placeText(float x, float y) {
        this.x = x;
        this.y = y;
        boolean result = false;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Line height from the top of the font to its descent, rounded up. For example, top -18.5
        // and descent 4.2 give 23.
        int paintHeight = (int) Math.ceil(fm.descent - fm.top);
        float[] boundsTextWidth = new float[text.length()];
        textPaint.getTextWidths(text, boundsTextWidth);
        // Keeps x far enough left that the layout's minimum width still fits, and keeps y between
        // one line height and 3 above the bottom.
        if (this.x > width - textLayout.getMinWidth()) {
            this.x = width - textLayout.getMinWidth();
        }
        if (this.y < paintHeight) {
            this.y = paintHeight;
        }
        if (this.y > height - 3) {
            this.y = height - 3;
        }
        textLayout.moveTo(this.x, this.y);
        Logger2.d(TAG, textLayout.getTextWidth()+" "+paintHeight);
        textWidth = textLayout.getTextWidth();
        // The box is at least two icons wide so both icons fit over it. Example: textWidth 30 with
        // iconWidth 24 gives right = x + 48.
        int right = (int) (textWidth < iconWidth * 2 ? this.x + iconWidth * 2 : this.x + textWidth);
        // bottom is one pixel row per line below y, plus 3. With no lines it is y + 3.
        int bottom = (int) (textLayout.getLineCount() * paintHeight < paintHeight ? this.y : this.y
                + textLayout.getLineCount() * paintHeight) + 3;
        right = (int) (right > width ? width : right);
        // If there is no room for the icons above the text (y < paintHeight + icon height), they
        // go just below the box. Otherwise they sit directly above the text's top line. Example:
        // paintHeight 20, iconHeight 30 and y 40 put them below.
        if (this.y < paintHeight + confirmIcon.getHeight()) {

            // Cancel takes the left slot and confirm the right slot, both aligned to the box's
            // right edge.
            cancelRect.set((int) (right - iconWidth * 2), bottom, (int) (right - iconWidth), (int) (bottom + iconHeight));

            confirmRect.set((int) (right - iconWidth), bottom, right, (int) (bottom + iconHeight));
        } else {
            cancelRect.set((int) (right - iconWidth * 2), (int) (this.y - iconHeight - paintHeight), (int) (right - iconWidth),
                    (int) (this.y - paintHeight));

            confirmRect.set((int) (right - iconWidth), (int) (this.y - iconHeight - paintHeight), right, (int) (this.y
                    - paintHeight));
        }
        // Near the right edge the box starts two icon widths from the image edge, so the border
        // still encloses both icons.
        if (this.x > width - iconWidth * 2) {
            boundsRect.set((int) (width - iconWidth * 2), (int) (this.y - paintHeight), (int) width, bottom);
        } else {
            boundsRect.set((int) (this.x), (int) (this.y - paintHeight), right, bottom);
        }
        RectF cRect = new RectF(confirmRect);
        canvasMatrix.mapRect(cRect);
        RectF caRect = new RectF(cancelRect);
        canvasMatrix.mapRect(caRect);
        RectF bRect = new RectF(boundsRect);
        canvasMatrix.mapRect(bRect);

        result = true;
        return result;
    }

    /**
     * The hit test uses only boundsRect in image coordinates. The mapped image corner is only
     * logged.
     */
    private boolean isTouchInside(float x, float y) {
        float[] imagePoints = new float[] { width, height };
        float[] touchPoints = new float[2];
        inverseMatrix.mapPoints(touchPoints, imagePoints);
        Logger2.d(TAG, "touch x:" + x + " y:" + y);
        Logger2.d(TAG, "image x:" + imagePoints[0] + " y:" + imagePoints[1]);
        Logger2.d(TAG, "image x:" + touchPoints[0] + " y:" + touchPoints[1]);

        return boundsRect.contains((int) x, (int) y) ? true : false;
    }

    /**
     * A release on confirm finishes editing and keeps the text. A release on cancel also finishes
     * it but sets removed, so drawFrame draws nothing from then on. Both reset the tool to -1. A
     * release elsewhere returns false and leaves the frame in DRAWING state.
     */
    private boolean onTouchUp(float x, float y) {
        this.x = x;
        this.y = y;
        boolean result = false;
        if (confirmRect.contains((int) this.x, (int) this.y)) {
            setState(DrawState.FINISH);
            ((DrawActivity) context).getDrawView().setTool(-1);
            result = true;
        } else if (cancelRect.contains((int) this.x, (int) this.y)) {
            setState(DrawState.FINISH);
            ((DrawActivity) context).getDrawView().setTool(-1);
            removed = true;
            result = true;
        }
        return result;
    }
}
