/*
 * Draws an arrow from the drag start to the drag end in image coordinates. It draws a stroked
 * shaft that stops at the base of the head, then a filled triangle whose tip sits on the end
 * point. The shaft end comes from computeArrowTip and the triangle from computeArrowPoints, and
 * both step back from the end point along the line. When the drag is shorter than the fixed head
 * height, nothing is drawn.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.tencent.qplus.log.Logger2;

public class ArrowFrame extends BaseDrawingFrame {

    private static final String TAG = "ArrowDrawingFrame";

    public ArrowFrame(Context context) {
        super(context);
    }

    public ArrowFrame(Context context, float width, int color) {
        super(context, width, color);
    }

    @Override
    public void draw(Canvas canvas) {
        // The copy takes the colour and width, but FILL style makes the head solid while the shaft
        // keeps the shared STROKE paint.
        Paint fp = new Paint(getPaint());
        fp.setStyle(Paint.Style.FILL);
        Path path = createArrowPath(startX, startY, endX, endY);
        float[] arrowPoints = computeArrowTip(startX, startY, endX, endY);
        // computeArrowTip returns (0,0) to mean the line is shorter than the head, so the whole
        // arrow is skipped.
        if (arrowPoints[0] == 0 && arrowPoints[1] == 0) {
            // do nothing here
        } else {
            canvas.drawLine(startX, startY, arrowPoints[0], arrowPoints[1], getPaint());
            canvas.drawPath(path, fp);
        }
    }

    private Path createArrowPath(float x1, float y1, float x2, float y2) {
        Path path = new Path();
        float[] points = computeArrowPoints(x1, y1, x2, y2);
        path.moveTo(points[0], points[1]);
        path.lineTo(points[2], points[3]);
        path.lineTo(points[4], points[5]);
        path.close();
        return path;
    }

    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }
    
    /**
     * Finds where the shaft should stop, 5*sqrt(3) ≈ 8.66 units short of the end point along the
     * line. Example: from (0,0) to (100,0), remaining = 91.34 and proportion = 0.9134, giving
     * (91.34, 0). That is also the head's base centre when the stroke width is 1.
     */
    private float[] computeArrowTip(float x1, float y1, float x2, float y2) {
        float distance = distance(x1, y1, x2, y2);
        float remaining = (float) (distance - 5.0 * Math.sqrt(3.0));
        float[] arrowPoints = new float[2];
        if (remaining < 0) {
            Logger2.d(TAG, "do nothing here");
            arrowPoints[0] = 0;
            arrowPoints[1] = 0;
        } else {
            float proportion = remaining / distance;
            arrowPoints[0] = x1 + (x2 - x1) * proportion;
            arrowPoints[1] = y1 + (y2 - y1) * proportion;
        }
        return arrowPoints;
    }
    
    /**
     * Returns the tip, then the two base corners of an equilateral head whose edge is
     * strokeWidth*4+6. Example: stroke 1 gives edge 10, half-width 5 and height 8.66. From (0,0)
     * to (100,0) the base centre is (91.34,0) and the corners are (91.34,-5) and (91.34,5).
     */
    private float[] computeArrowPoints(float x1, float y1, float x2, float y2) {
        // p1 is tip point
        double xPoint1 = x2;
        double yPoint1 = y2;
        double arrowEdge = getPaint().getStrokeWidth() * 4 + 6;
        double triangleWide = arrowEdge / 2;
        double distance = Math.sqrt(Math.pow((x2 - x1), 2) + Math.pow((y2 - y1), 2));
        double triangleHeight = arrowEdge * (Math.sqrt(3) / 2);
        Logger2.d(TAG, "distance : " + distance + ", triangleHeight : " + triangleHeight);
        double proportion = (distance - triangleHeight) / distance;
        double xCenterPoint = x1 + proportion * (x2 - x1);
        double yCenterPoint = y1 + proportion * (y2 - y1);
        Logger2.d(TAG, "proportion, center point : " + proportion + ". " + xCenterPoint + "," + yCenterPoint);
        double xPoint2 = 0;
        double yPoint2 = 0;
        double xPoint3 = 0;
        double yPoint3 = 0;
        // A vertical line has no finite slope, so the base is laid out horizontally, ±triangleWide
        // in x.
        if (x2 - x1 == 0) {
            xPoint2 = xCenterPoint + triangleWide;
            yPoint2 = yCenterPoint;
            xPoint3 = xCenterPoint - triangleWide;
            yPoint3 = yCenterPoint;
        } else {
            // The offsets |k|/sqrt(1+k²) and 1/sqrt(1+k²) make up a unit vector perpendicular to
            // the line. The sign of k chooses whether x and y move together or opposite, so the
            // base stays perpendicular. At k = 0 the x offset becomes 0 through 1/0 = Infinity,
            // and the base is vertical.
            double k = (double) (y2 - y1) / (x2 - x1);
            if (k < 0) {
                xPoint2 = (xCenterPoint + triangleWide / Math.sqrt(1 + 1 / (k * k)));
                yPoint2 = (yCenterPoint + triangleWide / Math.sqrt(1 + k * k));

                xPoint3 = (xCenterPoint - triangleWide / Math.sqrt(1 + 1 / (k * k)));
                yPoint3 = (yCenterPoint - triangleWide / Math.sqrt(1 + k * k));
            } else {
                xPoint2 = (xCenterPoint + triangleWide / Math.sqrt(1 + 1 / (k * k)));
                yPoint2 = (yCenterPoint - triangleWide / Math.sqrt(1 + k * k));

                xPoint3 = (xCenterPoint - triangleWide / Math.sqrt(1 + 1 / (k * k)));
                yPoint3 = (yCenterPoint + triangleWide / Math.sqrt(1 + k * k));

            }
        }
        float[] fPoints = new float[6];
        fPoints[0] = (float) xPoint1;
        fPoints[1] = (float) yPoint1;
        fPoints[2] = (float) xPoint2;
        fPoints[3] = (float) yPoint2;
        fPoints[4] = (float) xPoint3;
        fPoints[5] = (float) yPoint3;
        return fPoints;
    }

}
