/*
 * A drop target that accepts only drags whose info is marked deletable. While a drag hovers over
 * it, the dragged view is drawn with a red-tinted paint, and the earlier paint is restored on
 * exit. On drop it makes the source visible again and asks the market activity to delete the app
 * described by the source's state. setMarketActivity must be called before any drop, because
 * onDrop dereferences marketActivity.
 */
package com.tencent.android.pad.appbox;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.tencent.android.pad.paranoid.ui.DropTarget;
import com.tencent.android.pad.paranoid.ui.DragSource;
import com.tencent.android.pad.paranoid.ui.DragView;
import com.tencent.qplus.log.Logger2;

public class AppDeleteZoneView
        extends ImageView
        implements DropTarget {
    AppMarketActivity marketActivity;
    
    private final Paint highlightPaint = new Paint();
    /**
     * Paint the drag view had before entering this zone; it is only meaningful between onDragEnter
     * and onDragExit.
     */
    private Paint savedPaint;
    
    public AppDeleteZoneView(Context context) {
        super(context);
    }
    
    public AppDeleteZoneView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public AppDeleteZoneView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // red tint for the dragged view while it is over this zone
        highlightPaint.setColorFilter(new PorterDuffColorFilter(0xA5FF0000, PorterDuff.Mode.SRC_ATOP));
    }
    
    @Override
    public boolean acceptsDrag(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
            Object dragInfo) {
        // Every drag offered here must carry a DraggedView.DragInfo, or the cast throws
        // ClassCastException.
        return ((DraggedView.DragInfo) dragInfo).deletable;
    }
    
    @Override
    public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
            Object dragInfo) {
        Logger2.v("DragTargetView", "onDragEnter");
        // The old paint is kept before it is replaced, so onDragExit can put it back.
        savedPaint = dragView.getPaint();
        dragView.setPaint(highlightPaint);
    }
    
    @Override
    public void onDragExit(DragSource source, DragView dragView, Object dragInfo) {
        Logger2.v("DragTargetView", "onDragExit");
        dragView.setPaint(savedPaint);
    }
    
    @Override
    public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
            Object dragInfo) {
        Logger2.v("DragTargetView", "onDragOver");
    }
    
    @Override
    public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView, Object dragInfo) {
        Logger2.v("DragTargetView", "onDrop");
        ((DraggedView) source).setVisibility(View.VISIBLE);
        // App details come from source.getState(), not from the dragInfo argument.
        marketActivity.deleteApp(((DraggedView.DragInfo) source.getState()).appId,
                ((DraggedView.DragInfo) source.getState()).appName,
                ((DraggedView.DragInfo) source.getState()).appIcon,
                ((DraggedView.DragInfo) source.getState()).appUrl);
        // Always reports the drop as handled.
        return true;
    }
    
    public void setMarketActivity(AppMarketActivity _marketActivity) {
        marketActivity = _marketActivity;
    }
}
