/*
 * Draws an ellipse inscribed in the rectangle between the start and end coordinates inherited from
 * BaseDrawingFrame, using that frame's paint; both constructors just pass their arguments through.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

public class OvalShape extends BaseDrawingFrame {

    public OvalShape(Context context, float strokeWidth, int color) {
        super(context, strokeWidth, color);
    }

    public OvalShape(final Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas c) {
        RectF rect = new RectF(startX, startY, endX, endY);
        c.drawOval(rect, getPaint());
    }
}
