/*
 * Draws an outlined rectangle whose opposite corners are the drag start and end points kept by
 * BaseDrawingFrame.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Canvas;

public class RectFrame extends BaseDrawingFrame {

    public RectFrame(Context context) {
        super(context);
    }

    public RectFrame(Context context, float width, int color) {
        super(context, width, color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(startX, startY, endX, endY, getPaint());
    }

}
