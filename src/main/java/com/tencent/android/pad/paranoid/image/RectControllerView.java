/*
 * Overlay view that shades everything outside a crop rectangle, outlines the rectangle, and marks
 * its corners. One finger inside the rectangle moves it, and fingers near its edges resize it;
 * several pointers can hold different edges at once. cropRect is the single state shared by touch
 * handling, setRatio and onDraw. A fixed width:height ratio, when set, makes the height follow the
 * width on every resize. The view also detects double taps itself from stored down and up events
 * and forwards them to an OnDoubleTapListener.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tencent.qplus.log.Logger2;

import java.util.ArrayList;

public class RectControllerView extends View {
    
    // Bit flags for the edges of the crop rectangle that a pointer is dragging
    private static final int SIDE_NONE =   0x0;
       
    private static final int SIDE_TOP =    0x1;
       
    private static final int SIDE_LEFT =   0x2;
       
    private static final int SIDE_BOTTOM = 0x4;
       
    private static final int SIDE_RIGHT =  0x8;
    
    /**
     * Indexes into ratioTable; setRatio stores one of them in ratioIndex.
     */
    public static final int RATIO_FREE = 0;
    public static final int RATIO_16_9 = 1;
    public static final int RATIO_4_3 = 2;
    public static final int RATIO_3_4 = 3;
    public static final int RATIO_1_1 = 4;
    
    /**
     * Longest gap allowed between the first up and the second down of a double tap.
     */
    private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();
    
    /**
     * Squared so isDoubleTap can compare squared distances without a square root.
     */
    private int doubleTapSlopSquare;
    private GestureDetector.OnDoubleTapListener doubleTapListener;
    /**
     * Copies made with MotionEvent.obtain, because the system reuses the events it delivers; each
     * copy is recycled when it is replaced.
     */
    private MotionEvent lastDownEvent;
    private MotionEvent lastUpEvent;
    /**
     * Set when a double tap is reported, so the closing up or cancel is forwarded to
     * onDoubleTapEvent as well.
     */
    private boolean doubleTapFired;
    
    private Paint borderPaint;
    private Paint shadePaint;
    
    /**
     * The initial value is replaced by setCropRect or setRatio once the view has a size.
     */
    private Rect cropRect = new Rect(100, 100, 200, 200);
    private int ratioIndex = 0;
    /**
     * Width and height parts for each RATIO_ constant; the RATIO_FREE slot is null and is never
     * read, because every use checks for RATIO_FREE first.
     */
    private int[][] ratioTable = {
            null,
            {16, 9},
            {4, 3},
            {3, 4},
            {1, 1},
    };
    
    /**
     * Half-width in pixels of the band around an edge that counts as a hit; twice it, 60 pixels,
     * is also the smallest width or height a resize leaves.
     */
    int touchSlop = 30;
    
    /**
     * Pointers currently bound to edges, each with the edge mask it grabbed; cleared on up or
     * cancel.
     */
    ArrayList<TouchPoint> touchPoints = new ArrayList<TouchPoint>(10);
    
    /**
     * True while a gesture that began inside the rectangle, away from its edges, is moving it.
     */
    private boolean dragging = false;
    
    /**
     * Position at which the last accepted move was applied; moves are measured from here.
     */
    private int lastX;
    private int lastY;
    private int pointerId;
    
    /**
     * Scratch rectangle used to test a candidate position before committing it, so each move event
     * needs no new allocation.
     */
    private Rect tempRect = new Rect();

    public RectControllerView(Context context) {
        super(context);
        init();
    }
    
    public RectControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public RectControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    /**
     * Grey half-transparent border and a black shade at alpha 127 that dims the area outside the
     * rectangle.
     */
    private void init() {
        borderPaint = new Paint();
        shadePaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0x80808080);
        shadePaint.setARGB(127, 0, 0, 0);
        int slop = ViewConfiguration.get(getContext()).getScaledDoubleTapSlop();
        doubleTapSlopSquare = slop * slop;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        drawCropOverlay(canvas, cropRect);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so secondary pointer downs and ups match their own
        // cases.
        switch(event.getAction()&MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            boolean handled = false;
            // The double-tap test compares this down against the previous down and up, which is
            // why the down copy is replaced only after it.
            if (doubleTapListener != null && lastDownEvent != null &&   
                    lastUpEvent != null && isDoubleTap(lastDownEvent, lastUpEvent, event)) {
                doubleTapFired = true;
                handled |= doubleTapListener.onDoubleTap(lastDownEvent);
                
                handled |= doubleTapListener.onDoubleTapEvent(event);
            }
            
            if (lastDownEvent != null) {
                lastDownEvent.recycle();
            }
            lastDownEvent = MotionEvent.obtain(event);
            
            // A consumed double tap starts no move or resize.
            if (handled) {
                return true;
            }
            
            lastX = (int)event.getX();
            lastY = (int)event.getY();
            int side = hitSide(lastX, lastY);
            if (side != SIDE_NONE) {
                pointerId = event.getPointerId(0);
                if (addPointer(new TouchPoint(pointerId, side))) {
                    return true;
                }
            } else {
                // Returning false for a touch outside the rectangle means the rest of the gesture
                // is not delivered here and goes to the views below.
                dragging = cropRect.contains(lastX, lastY);
                return dragging;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // Resizing takes priority; a move only happens when no edge changed.
            if (resizeFromTouch(event)) {
                invalidate();
                return true;
            }
            if (dragging) {
                // If the moving pointer is not in this event, the event is consumed without
                // change.
                if (event.findPointerIndex(pointerId) < 0) return true;
                int x = (int)event.getX(event.findPointerIndex(pointerId));
                int y = (int)event.getY(event.findPointerIndex(pointerId));
                int dx = x - lastX;
                int dy = y - lastY;
                if (dx != 0 || dy != 0) {
                    tempRect.set(cropRect);
                    tempRect.offset(dx, dy);
                    // A move that would push any side out of the view is dropped, and lastX and
                    // lastY are kept, so the next delta is measured from the last accepted spot.
                    // For example, with left at 5 and lastX at 100, a finger at 90 gives left -5
                    // and is rejected, while a finger at 96 gives left 1 and is applied.
                    if (tempRect.top < 0 || tempRect.left < 0
                            || tempRect.right > getWidth()
                            || tempRect.bottom > getHeight()
                            ) {
                        return true;
                    } else {
                        cropRect.set(tempRect);
                        lastX = x;
                        lastY = y;
                        invalidate();
                    }
                }
            }
            return true;
        case MotionEvent.ACTION_POINTER_DOWN:
            // A further finger landing on an edge is bound to that edge as well, so two fingers
            // can resize opposite sides.
            int idx = event.getActionIndex();
            side = hitSide((int)event.getX(idx), (int)event.getY(idx));
            if (side != SIDE_NONE) {
                int pid = event.getPointerId(idx);
                addPointer(new TouchPoint(pid, side));
                if (addPointer(new TouchPoint(pid, side))) {
                    return true;
                }
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting one finger releases only that finger's edge binding.
            idx = event.getActionIndex();
            int pid = event.getPointerId(idx);
            removePointer(pid);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The end of the gesture finishes the double tap, stops moving, keeps a copy of the up
            // event for the next double-tap test and drops all edge bindings.
            if (doubleTapFired && doubleTapListener != null) {
                doubleTapListener.onDoubleTapEvent(event);
            }
            doubleTapFired = false;
            dragging = false;
            if (lastUpEvent != null) {
                lastUpEvent.recycle();
            }
            lastUpEvent = MotionEvent.obtain(event);
            Logger2.d("RectControllerView", "clear point");
            touchPoints.clear();
            return true;
        }
        
        return false;
    }
    
    /**
     * Fixed ratios reset the rectangle to 160 pixels wide and centred, with height 160 * h / w
     * using integer division: 16:9 gives 90, 4:3 gives 120, 3:4 gives 213 and 1:1 gives 160.
     * RATIO_FREE only records the index.
     */
    public void setRatio(int i) {
        ratioIndex = i;
        if (i != RATIO_FREE) {
            int[] ratio = ratioTable[i];
            int height = ratio[1] * 160 / ratio[0];
            cropRect.top = (getHeight()-height)/2;
            cropRect.left = (getWidth()-160)/2;
            cropRect.right = cropRect.left + 160;
            cropRect.bottom = cropRect.top + height;
        }
        invalidate();
    }
    
    /**
     * Keeps top and width and recomputes bottom, so the height follows the width whichever
     * vertical edge was dragged; a width of 200 at 16:9 gives round(112.5) = 113 pixels.
     */
    private void applyRatio(Rect r) {
        if (ratioIndex != RATIO_FREE) {
            int[] ratio = ratioTable[ratioIndex];
            r.bottom = Math.round( (float)r.width() * ratio[1] / ratio[0]) + r.top;
        }
    }
    
    /**
     * Binds a pointer id to the edge mask it grabbed.
     */
    private class TouchPoint {
        int pointerId;
        int side;
        
        public TouchPoint(int pointerId, int side) {
            this.pointerId = pointerId;
            this.side = side;
        }
    }
    
    /**
     * Builds the candidate in tempRect, so each bound pointer sees the edges already moved by
     * earlier pointers. Each pointer moves its edge to its own position, with left checked before
     * right and top before bottom. It returns true only if some edge moved and the result fits in
     * the view.
     */
    private boolean resizeFromTouch(MotionEvent event) {
        tempRect.set(cropRect);
        boolean handled = false;
        int x,y;
        for (TouchPoint t : touchPoints) {
            int idx = event.findPointerIndex(t.pointerId);
            if (idx >= 0) {
                x = (int)event.getX(idx);
                y = (int)event.getY(idx);
                if ((t.side&SIDE_LEFT)==SIDE_LEFT) {
                    // An edge moves only if at least 60 pixels stay between it and the opposite
                    // edge; with right at 300, a left-edge finger at 250 leaves 50 and is ignored,
                    // while one at 230 leaves 70 and sets left to 230.
                    if (tempRect.right - x > touchSlop+touchSlop) {
                        tempRect.left = x;
                        handled = true;
                    }
                } else if ((t.side&SIDE_RIGHT)==SIDE_RIGHT)  {
                    if (x - tempRect.left > touchSlop+touchSlop) {
                        tempRect.right = x;
                        handled = true;
                    }
                }
                if ((t.side&SIDE_TOP)==SIDE_TOP) {
                    if (tempRect.bottom - y > touchSlop+touchSlop) {
                        tempRect.top = y;
                        handled = true;
                    } 
                  } else if ((t.side&SIDE_BOTTOM)==SIDE_BOTTOM)
                  {
                    if (y - tempRect.top > touchSlop+touchSlop) {
                        tempRect.bottom = y;
                        handled = true;
                    }
                }
              if (ratioIndex != RATIO_FREE) {
                  applyRatio(tempRect);
              }
            }
        }
        
        // Any candidate reaching outside the view is discarded as a whole, leaving cropRect
        // unchanged and reporting no resize.
        if (tempRect.top<0
                || tempRect.left<0
                || tempRect.right>getWidth()
                || tempRect.bottom>getHeight()) {
            handled = false;
        } else
        {
            cropRect.set(tempRect);
        }
        return handled;
    }
    
    /**
     * Removes only the first binding for the pointer id.
     */
    private void removePointer(int pid) {
        for (int i=0; i<touchPoints.size(); i++) {
            TouchPoint point = touchPoints.get(i);
            if (point.pointerId==pid) {
                Logger2.d("RectControllerView", "remove point, index:"+i+", side:"+point.side);
                touchPoints.remove(i);
                break;
            }
        }
    }
    
    /**
     * Binding rules against each existing point: if the new mask's edges are all already held, the
     * new point is refused; if an existing point's edges all lie within the new mask, that point
     * is replaced; partial or no overlap keeps both.
     */
    private boolean addPointer(TouchPoint point) {
        if (touchPoints.size() == 0) {
            Logger2.d("RectControllerView", "add point, index:"+touchPoints.size()+", side:"+point.side);
            touchPoints.add(point);
            return true;
        }
        
        for (int i=0; i<touchPoints.size(); i++) {
            TouchPoint existedPoint = touchPoints.get(i);
            // For example, an existing LEFT (0x2) and a new TOP|LEFT (0x3) share 0x2, which equals
            // the existing mask, so LEFT is removed; the reverse order shares 0x2, which equals
            // the new mask, so the new point is refused.
            int combinePointerSide  = existedPoint.side&point.side;
            if (combinePointerSide > 0) {
                if (combinePointerSide == point.side) {
                    return false;
                }
                if (combinePointerSide == existedPoint.side) {
                    Logger2.d("RectControllerView", "remove point, index:"+touchPoints.size()+", side:"+point.side);
                    touchPoints.remove(i);

                    // Steps back so the element that shifted into the removed slot is checked too.
                    i--;
                }
            }
        }

        Logger2.d("RectControllerView", "add point, index:"+touchPoints.size()+", side:"+point.side);
        touchPoints.add(point);
        return true;
    }
    
    /**
     * Gives at most one horizontal and one vertical bit, so a corner yields two. With the
     * rectangle (100,100,200,200), a touch at (105,190) lies within 30 of left and of bottom,
     * inside the extended spans, and gives LEFT|BOTTOM = 0x6.
     */
    private int hitSide(int x, int y) {
        int mask = 0;
        int top, left, bottom, right;
        
        top = cropRect.top;
        left = cropRect.left;
        right = cropRect.right;
        bottom = cropRect.bottom;
        
        if (Math.abs(x-left)<touchSlop && y>top-touchSlop && y<bottom+touchSlop) {
            mask |= SIDE_LEFT;
        } else if (Math.abs(x-right)<touchSlop && y>top-touchSlop && y<bottom+touchSlop) {
            mask |= SIDE_RIGHT;
        }
        
        if (Math.abs(y-top)<touchSlop && x>left-touchSlop && x<right+touchSlop) {
            mask |= SIDE_TOP;
        } else if (Math.abs(y-bottom)<touchSlop && x>left-touchSlop && x<right+touchSlop) {
            mask |= SIDE_BOTTOM;
        }
        
        return mask;
    }
    
    /**
     * Returns a copy, so callers cannot change the rectangle without going through setCropRect.
     */
    public Rect getCropRect() {
        return new Rect(cropRect);
    }
    
    /**
     * Copies the values, so the caller keeps ownership of its Rect.
     */
    public void setCropRect(Rect r) {
        cropRect.set(r);
        invalidate();
    }

    protected void drawCropOverlay(Canvas canvas, Rect rect)
    {
        // The first pass clips away the rectangle and shades the rest of the view, then restores
        // the clip so the outline can be drawn over the whole view.
        if (rect != null) {
            canvas.save();
            
            Rect r =  new Rect();
            getDrawingRect(r);
            
            
            Path path = new Path();
            path.addRect(new RectF(rect), Path.Direction.CW);
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawRect(r, shadePaint);

            canvas.restore();
            
            borderPaint.setStrokeWidth(2f);
            canvas.drawPath(path, borderPaint);
            
            
            borderPaint.setStrokeWidth(6);
            // The thick corner marks come from a full-size 6-pixel border with two bands clipped
            // out: a vertical band from left+30 to right-30 over the whole view height and a
            // horizontal band from top+30 to bottom-30 over the whole width. That leaves 30-pixel
            // strokes at each corner.
            float x_pos[] = new float[4];
            x_pos[0] = (float)rect.left + 30;
            x_pos[1] = (float)rect.right - 30;
            x_pos[2] = (float)rect.top + 30;
            x_pos[3] = (float)rect.bottom - 30;

            
            path.rewind();
            path.addRect(x_pos[0], r.top, x_pos[1], r.bottom, Path.Direction.CW);
            path.addRect(r.left, x_pos[2], r.right, x_pos[3], Path.Direction.CW);
            
            // Only the corner parts of the thick border stay outside the clip
            canvas.save();
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawRect(rect, borderPaint);
            
            canvas.restore();
            
                        
        }
        
    }
    
    public GestureDetector.OnDoubleTapListener getDoubleTapListener() {
        return doubleTapListener;
    }

    /**
     * A null listener turns double-tap detection off, since ACTION_DOWN checks it first.
     */
    public void setDoubleTapListener(GestureDetector.OnDoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }
    
    /**
     * Counts as a double tap when the second down comes within the timeout after the first up and
     * lies within the slop of the first down; with a slop of 100, deltas of 30 and 40 give 2500 <
     * 10000 and pass.
     */
    private boolean isDoubleTap(MotionEvent firstDown, MotionEvent firstUp,
        MotionEvent secondDown) {
        long timeDelta = secondDown.getEventTime() - firstUp.getEventTime();
        if (timeDelta <= DOUBLE_TAP_TIMEOUT) {
          int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
          int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
          return (deltaX * deltaX + deltaY * deltaY < doubleTapSlopSquare);
        } else {
          return false;
        }
    }
    
}
