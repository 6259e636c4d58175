/*
 * Contract for a shape on the draw view: it takes touch events, takes a colour and width, draws
 * itself, and reports or changes its DrawState.
 */
package com.tencent.android.pad.paranoid.image;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface DrawingFrame {

    public boolean onTouchEvent(MotionEvent event);

    public void setColorAndWidth(int color, int width);
    
    public void draw(Canvas canvas);

    public void setState(BaseDrawingFrame.DrawState state);

    public BaseDrawingFrame.DrawState getState();

}
