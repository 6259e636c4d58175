/*
 * Draws and drives a page-curl flip for a PageFlipper. A touch in a corner area starts a drag, and
 * touch moves or the scroller started by startFlipForward and startFlipBackward move a single drag
 * point; advanceScroll feeds scroller positions into that point and calls finishFlip once the
 * scroll ends. drawPage turns the point into a fold through computeCurlMatrix, drawing the flat
 * remainder, the mirrored flap and a shadow for the uppermost visible page. onLayout must run
 * before any curl is drawn, because it sets the size, the corner area and the canvas over the
 * shared page bitmap.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.tencent.qplus.log.Logger2;

public class PageCurlAnimation implements FlipAnimation {

    public static final int FORWARD = 0;

    public static final int BACKWARD = 1;

    private static final int ANIMATION_DURATION = 750;

    private static final int SHADOW_WIDTH = 30;

    private static final int EDGE_SIZE_DP = 100;

    /**
     * Shadow ramp across SHADOW_WIDTH pixels: transparent up to 30%, dark at 50%, light at 55%,
     * then transparent again from 65%; CLAMP keeps the end colors beyond the ramp.
     */
    private static final float[] gradientStops = { 0.0f, 0.3f, 0.5f, 0.55f, 0.65f };

    private static final int[] gradientColors = { 0x00000000, 0x00000000, 0xAA000000, 0xAAFFFFFF, 0x00FFFFFF };

    /**
     * Shader-space coordinates for the four fan vertices; with SHADOW_WIDTH 30 they are (0,15),
     * (15,0), (30,15) and (15,30), so the two fold points sample x = 15 (the dark stop at 0.5)
     * while the corner and the drag point sample the transparent ends.
     */
    private static final float[] triangleTexCoords = { 0, SHADOW_WIDTH / 2, SHADOW_WIDTH / 2, 0, SHADOW_WIDTH, SHADOW_WIDTH / 2, SHADOW_WIDTH / 2,
                                                      SHADOW_WIDTH };

    private Paint paint;

    private Shader shadowShader;

    private Scroller scroller;

    /**
     * True from startFlipForward or startFlipBackward until advanceScroll sees the scroller
     * finished, so finishFlip runs once per flip.
     */
    private boolean scrolling;

    private int width;

    private int height;

    /**
     * Corner hit by the last ACTION_DOWN in onTouchEvent; it decides which way a release flips.
     */
    private int activeCorner;

    /**
     * Set by onInterceptTouch; while true, move events are intercepted and applied to the drag
     * point.
     */
    private boolean dragging;

    private int dragX;

    private int dragY;

    /**
     * Filled by computeCurlMatrix: [0] is the curled bottom corner, [1] is where the fold meets
     * that corner's vertical edge, and [2] is where the fold meets the bottom edge.
     */
    private int[][] curvePoints;

    private boolean forward = true;

    Path clipPath = new Path();

    private Bitmap pageBitmap;

    private Canvas bitmapCanvas;

    /**
     * EDGE_SIZE_DP converted to pixels in onLayout; for example, 100 dp at density 1.5 gives 150
     * px.
     */
    private int cornerSize;

    private static final int CORNER_TOP_RIGHT = 2;

    /**
     * Both corner codes are positive, so onInterceptTouch can test for a hit with corner > 0; a
     * miss is -1.
     */
    private static final int CORNER_BOTTOM_LEFT = 1;

    private Context mContext;

    public PageCurlAnimation(Context context) {
        dragging = false;
        this.mContext = context;
        curvePoints = new int[3][2];
        shadowShader = new LinearGradient(0, 0, SHADOW_WIDTH, 0, gradientColors, gradientStops, Shader.TileMode.CLAMP);
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(shadowShader);
        paint.setAntiAlias(true);
        scroller = new Scroller(context);

        // The bitmap is fetched once, but its canvas is only created in onLayout.
        pageBitmap = ScreenBitmap.getScreenBitmap(context);
    }

    /**
     * Sets whether pages are curled forward or backward.
     * 
     * @param direction
     *          one of {@link #FORWARD} or {@link #BACKWARD}
     */
    public void setDirection(int direction) {
        // Any value other than FORWARD selects backward. In backward mode hitTestCorner never
        // reports a corner, so curls can then only come from startFlipForward or
        // startFlipBackward.
        forward = (direction == FORWARD);
    }

    @Override
    public boolean drawPage(PageFlipper pageFlipper, Canvas canvas, View page, long drawingTime, int indexToDraw) {
        boolean more;
        if (pageFlipper.flipEnabled) {
            // getChildDrawingOrder reverses the order so that lower indexes draw later, which
            // means currentPage - 1 is painted over currentPage.
            if (indexToDraw == pageFlipper.currentPage - 1) {
                // the page curl itself is the uppermost page
                pageBitmap.eraseColor(0);
                // Adds anti-aliasing and bitmap filtering to every later draw on this canvas,
                // which smooths the rotated flap.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                if ((forward && dragX <= 3) ||
                        (!forward && dragX >= width - 3)) { // the drag point is at the edge, so there is no curl to render
                    more = pageFlipper.drawPageChild(canvas, page, drawingTime);
                } else { // render the page curl
                    // first, render the page content to an offscreen bitmap
                    // which we'll use as the drawing for the front side later
                    // on
                    more = pageFlipper.drawPageChild(bitmapCanvas, page, drawingTime);

                    // now render the curl which is made up of both the back
                    // side of the page being
                    // curled and the turned part of the page
                    Matrix m = computeCurlMatrix(curvePoints, dragX, dragY, forward);
                    // At the end position of a forward flip m is null and nothing of this page is
                    // drawn, so the page has left the screen entirely.
                    if (m != null) { // the curl matrix could be null if we
                                     // don't have good values
                        canvas.save();

                        // Polygon from the top corner on the curled edge through both fold points to
                        // the far edge; only the untouched part of the page shows through it.
                        clipPath.reset();
                        clipPath.moveTo(forward ? 0 : width, 0);
                        clipPath.lineTo(curvePoints[1][0], curvePoints[1][1]);
                        clipPath.lineTo(curvePoints[2][0], curvePoints[2][1]);
                        clipPath.lineTo(forward ? width : 0, height);
                        clipPath.lineTo(forward ? width : 0, 0);
                        canvas.clipPath(clipPath);
                        // Draws the part of the page not yet lifted over the page below.
                        canvas.drawBitmap(pageBitmap, 0, 0, null);

                        canvas.restore();
                        canvas.save();
                        // From here on, drawing goes through m, which mirrors the page across the
                        // fold and carries the curled corner c[0] onto the drag point.
                        canvas.concat(m);

                        clipPath.reset();
                        // The clip is set after concat, so this triangle, given in page
                        // coordinates as the corner cut off by the fold, is mapped by m, and the
                        // bitmap shows through it as the flap.
                        clipPath.moveTo(curvePoints[0][0], curvePoints[0][1]);
                        clipPath.lineTo(curvePoints[1][0], curvePoints[1][1]);
                        clipPath.lineTo(curvePoints[2][0], curvePoints[2][1]);
                        canvas.clipPath(clipPath);

                        canvas.drawBitmap(pageBitmap, 0, 0, null);

                        canvas.restore();

                        clipPath.reset();
                        clipPath.moveTo(curvePoints[0][0], curvePoints[0][1]);
                        clipPath.lineTo(curvePoints[1][0], curvePoints[1][1]);
                        clipPath.lineTo(dragX, dragY);
                        clipPath.lineTo(curvePoints[2][0], curvePoints[2][1]);
                        clipPath.close();

                        // Shadow over the flap, drawn as a fan through c[0], c[1], the drag point
                        // and c[2]; its colors come from triangleTexCoords sampling shadowShader.
                        canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, 8, new float[] { curvePoints[0][0], curvePoints[0][1], curvePoints[1][0],
                                curvePoints[1][1], dragX, dragY, curvePoints[2][0], curvePoints[2][1] }, 0, triangleTexCoords, 0, null, 0, null, 0, 0,
                                paint);
                    }
                }
            } else { // this is a regular page, so render it
                more = pageFlipper.drawPageChild(canvas, page, drawingTime);
            }
        } else {
            more = pageFlipper.drawPageChild(canvas, page, drawingTime);
        }
        return more;
    }

    @Override
    public boolean startFlipForward(PageFlipper pageFlipper, boolean smooth) {
        boolean success;
        // Page 0 has no page above it to curl, so the flip is refused.
        if (pageFlipper.currentPage == 0) {
            success = false;
        } else {
            pageFlipper.prepareFlip(pageFlipper.currentPage);
            updatePageVisibility(pageFlipper, pageFlipper.currentPage);

            if (!smooth) { // jump to turned page
                if (forward) {
                    dragX = 0;
                } else {
                    dragX = width;
                }
                dragY = height;
            }

            // Smooth flips start from the current drag point, such as the last touch position.
            int oldX = dragX;
            int oldY = dragY;

            // Going forward, the point travels along the bottom edge to twice the width, which
            // computeCurlMatrix treats as fully turned; for width 600, a smooth flip from (200,
            // 500) scrolls by (1000, height - 500) over 750 ms.
            int newX = forward ? width * 2 : -width;
            int newY = height;

            scrolling = true;
            scroller.startScroll(oldX, oldY, newX - oldX, newY - oldY, ANIMATION_DURATION);

            success = true;
        }
        return success;
    }

    @Override
    public boolean startFlipBackward(PageFlipper pageFlipper, boolean smooth) {
        boolean success;
        if (pageFlipper.currentPage <= 0) {
            success = false;
        } else {
            pageFlipper.prepareFlip(pageFlipper.currentPage);
            updatePageVisibility(pageFlipper, pageFlipper.currentPage);
            if (!smooth) { // jump to turned page
                if (forward) {
                    dragX = width;
                } else {
                    dragX = -width;
                }
                dragY = height;
            }

            int oldX = dragX;
            int oldY = dragY;

            // The scroll ends on the curled edge itself (0 going forward, width going backward),
            // where drawPage shows the page flat and computeTargetPage returns currentPage - 1.
            int newX = forward ? 0 : width;
            int newY = height;

            scrolling = true;
            scroller.startScroll(oldX, oldY, newX - oldX, newY - oldY, ANIMATION_DURATION);

            success = true;
        }
        return success;
    }

    @Override
    public boolean canStartFlip(PageFlipper pageFlipper, int index, boolean forward) {
        return false;
    }

    private void updatePageVisibility(PageFlipper pageFlipper, int currentPage) {
        // only the current page and the one before it shall be visible
        for (int i = 0; i < pageFlipper.getChildCount(); i++) {
            // For currentPage 0 only page 0 stays visible, since index -1 matches no child.
            if (i == currentPage || i == currentPage - 1) {
                pageFlipper.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                pageFlipper.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onInterceptTouch(PageFlipper pageFlipper, MotionEvent ev) {
        boolean intercept = false;

        final int action = ev.getAction();

        // Once a drag is under way, moves are captured without testing the corner again.
        if (action == MotionEvent.ACTION_MOVE && dragging) {
            intercept = true;
        } else if (!hasMultiplePages(pageFlipper)) {
            dragging = false;
            intercept = false;
        } else {
            float x = ev.getX();

            switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A touch while the scroller is still running is captured, which keeps it from the
                // page views.
                if (!scroller.isFinished()) {
                    dragging = true;
                } else {
                    // check if the finger hit the page corner area
                    int corner = hitTestCorner(x, ev.getY());
                    dragging = (corner > 0);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                dragging = false;
                break;
            }
            }
            intercept = dragging;
        }
        return intercept;
    }

    /**
     * Example with width 1280, height 800 and cornerSize 150: (100, 700) gives CORNER_BOTTOM_LEFT,
     * (1200, 50) gives CORNER_TOP_RIGHT, and (600, 400) gives -1.
     */
    private int hitTestCorner(float x, float y) {
        int corner = -1;
        if (forward) {
            // only the forward page curl has corner areas
            if ((x >= 0 && x <= cornerSize) && (y >= height - cornerSize && y <= height)) {
                return CORNER_BOTTOM_LEFT;
            }
            if ((x >= width - cornerSize && x <= width) && (y >= 0 && y <= cornerSize)) {
                return CORNER_TOP_RIGHT;
            }
        }
        return corner;
    }

    @Override
    public boolean hasMultiplePages(PageFlipper pageFlipper) {
        return pageFlipper.getChildCount() > 1;
    }

    @Override
    public boolean advanceScroll(PageFlipper pageFlipper) {
        boolean more;
        if (scroller.computeScrollOffset()) {
            setDragPoint(scroller.getCurrX(), scroller.getCurrY());
            more = true;
        } else {
            // The scrolling flag means a finished scroller reports finishFlip only once; later
            // calls just return false.
            if (scrolling) {
                scrolling = false;
                int toPage = computeTargetPage(scroller.getFinalX(), pageFlipper.currentPage);
                pageFlipper.finishFlip(toPage);
            }
            more = false;
        }
        return more;
    }

    /**
     * Only a scroll ending exactly on the curled edge (0 going forward, width going backward)
     * moves to candidate - 1. For example, going forward with candidate 3, a final x of 0 gives 2,
     * while a final x of 1200 keeps 3.
     */
    private int computeTargetPage(int dragX, int candidate) {
        if (forward) {
            if (dragX == 0) {
                return candidate - 1;
            } else {
                return candidate;
            }
        } else {
            if (dragX == width) {
                return candidate - 1;
            } else {
                return candidate;
            }
        }
    }

    /**
     * Set the point which is used to render the page curl (for example by a touch event).
     * 
     * @param dragX
     *          x
     * @param dragY
     *          y
     */
    public void setDragPoint(int dragX, int dragY) {
        this.dragX = dragX;
        this.dragY = dragY;
    }

    /**
     * Computes a matrix which shall be used to transform the turned page.
     * 
     * @param c
     *          receives the three corner points of the turned triangle
     * @param dragX
     *          the x coordinate which drives the computation
     * @param dragY
     *          the y coordinate which drives the computation
     * @param forward
     *          whether we go forward or backward
     * @return matrix, or null if there is nothing to turn
     */
    private Matrix computeCurlMatrix(int c[][], int dragX, int dragY, boolean forward) {
        Matrix m = null;

        // The end position of startFlipForward (twice the width going forward, minus the width
        // going backward, on the bottom edge) yields no curl.
        if ((forward && dragX == width * 2 && dragY == height) || (!forward && dragX == -width && dragY == height)) {
            m = null;
        } else {
            int a;
            if (forward) {
                a = 0;
            } else {
                a = width;
            }
            // l and h are the horizontal and vertical distances from the curled corner (a, height)
            // to the drag point; angle is the elevation of the line between the two.
            double l = Math.abs(dragX - a);
            double h = Math.abs(dragY - height);

            double r = Math.sqrt(l * l + h * h);
            double angle = Math.asin(h / r);
            Logger2.d("aaaaaa", "radius:" + angle + ",x:" + dragX + ",y:" + dragY);
            // The curl is skipped when the drag point lies on the bottom edge: angle is then 0,
            // and the division by sin(angle) in centerY would have no finite result, so m stays
            // null.
            if (!(angle - 0 < 0.0001 && (r - 0.0 > 0))) {
                double rotation = 2 * angle;

                if (forward) {
                    rotation *= -1;
                }

                // This is where the fold meets the edge x = a, at height - r*r/(2h). Example:
                // height 800, going forward, drag (300, 400) gives l 300, h 400, r 500 and sin
                // 0.8, so centerY = 800 - 312.5 = 487 after truncation, and rotation is about
                // -106.26 degrees.
                int centerY = (int) (height - r / 2d / Math.sin(angle));

                m = new Matrix();

                // mirror the page and rotate it about the fold
                m.postScale(-1, 1);

                if (!forward) { // if we are scrolling backwards, we must
                                // translate the page back to its
                                // original position
                    m.postTranslate(a * 2, 0);
                }

                // In the example, rotating the mirrored corner (0, 800) by -106.26 degrees about
                // (0, 487) lands at about (300, 400), the drag point.
                m.postRotate((float) Math.toDegrees(rotation), a, centerY);

                // 0,0 on the view is top-left, so c[0] is the bottom
                // corner on the curled edge x=a/y=height
                c[0][0] = a;
                c[0][1] = height;

                if (forward) {
                    c[1][0] = 0;
                    c[1][1] = centerY;
                    // The fold meets the bottom edge r*r/(2l) from the corner; in the example that
                    // is (800 - 487) × 4/3 ≈ 417.
                    c[2][0] = (int) ((height - centerY) * Math.tan(angle));
                    c[2][1] = height;
                } else {
                    c[1][0] = a;
                    c[1][1] = centerY;
                    // Mirror of the forward case, measured leftward from x = width.
                    c[2][0] = a - (int) (Math.tan(angle) * (height - centerY));
                    c[2][1] = height;
                }
            }
        }

        return m;
    }

    @Override
    public boolean onTouchEvent(PageFlipper pageFlipper, MotionEvent e) {
        boolean consumed;
        // While a flip is animating, touches are left unconsumed.
        if (!scroller.isFinished()) {
            consumed = false;
        } else {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                activeCorner = hitTestCorner(e.getX(), e.getY());
                switch (activeCorner) {
                case CORNER_BOTTOM_LEFT: // start dragging next page
                    // A drag only starts when there is a page after the current one.
                    if (pageFlipper.currentPage + 1 < pageFlipper.getChildCount()) {
                        pageFlipper.prepareFlip(pageFlipper.currentPage + 1);
                        updatePageVisibility(pageFlipper, pageFlipper.currentPage);
                        setDragPoint((int) e.getX(), (int) e.getY());
                    }
                    break;
                case CORNER_TOP_RIGHT: // start dragging previous page
                    if (pageFlipper.currentPage > 0) {
                        pageFlipper.prepareFlip(pageFlipper.currentPage);
                        updatePageVisibility(pageFlipper, pageFlipper.currentPage);
                        setDragPoint((int) e.getX(), (int) e.getY());
                    }
                    break;
                }
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                if (dragging && pageFlipper.flipEnabled) {
                    setDragPoint((int) e.getX(), (int) e.getY());
                }
                pageFlipper.invalidate();
            } else if (e.getAction() == MotionEvent.ACTION_CANCEL || e.getAction() == MotionEvent.ACTION_UP) {
                if (pageFlipper.flipEnabled) {
                    // Releasing back inside the starting corner undoes the drag, and releasing
                    // anywhere else completes it. From bottom-left, that means flipBackward inside
                    // the corner and flipForward elsewhere; from any other start, the roles swap
                    // around the top-right corner.
                    if (activeCorner == CORNER_BOTTOM_LEFT) {
                        int corner = hitTestCorner(e.getX(), e.getY());
                        switch (corner) {
                        case CORNER_BOTTOM_LEFT:
                            pageFlipper.flipBackward();
                            break;
                        default:
                            pageFlipper.flipForward();
                            break;
                        }

                    } else {
                        int corner = hitTestCorner(e.getX(), e.getY());

                        switch (corner) {
                        case CORNER_TOP_RIGHT:
                            pageFlipper.flipForward();
                            break;
                        default:
                            pageFlipper.flipBackward();
                            break;
                        }
                    }
                }
            }
            // Every event is consumed while the scroller is idle, even a down outside both
            // corners.
            consumed = true;
        }
        return consumed;
    }

    @Override
    public void onFlipStateChanged(int state) {
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b, PageFlipper pageFlipper) {
        // Runs only when the bounds changed. drawPage's curl branch draws into bitmapCanvas and
        // clips with width and height, so this must have run before the first curl.
        if (changed) {
            width = pageFlipper.getWidth();
            height = pageFlipper.getHeight();
            bitmapCanvas = new Canvas(pageBitmap);
            cornerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, EDGE_SIZE_DP, mContext.getResources().getDisplayMetrics());

        }
    }

    @Override
    public int getChildDrawingOrder(int f, int i) {
        // Reverses the drawing order: with 3 children, i = 0, 1, 2 draw children 2, 1, 0, so child
        // 0 ends up on top.
        return f - i - 1;
    }
}
