package com.tencent.android.pad.appbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.DragSource;
import com.tencent.android.pad.paranoid.ui.DragView;
import com.tencent.android.pad.paranoid.ui.DraggedLayout;

/**
 * An app icon of the market that can be dragged (onto the delete zone). It carries the app it
 * shows as its DragInfo.
 */
public class DraggedView extends LinearLayout implements DragSource {

    /**
     * The dragged app; only web apps are deletable.
     */
    public static class DragInfo {
        public boolean deletable;
        public String appId;
        public String appName;
        public android.graphics.drawable.Drawable appIcon;
        public String appUrl;
    }

    private DragInfo dragInfo;

    public DraggedView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setTag(R.id.tag_drag_view, this);
    }

    public void setDragInfo(final DragInfo info) {
        dragInfo = info;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public Object getState() {
        return dragInfo;
    }

    @Override
    public Bitmap createViewBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public Point getOffset(final DraggedLayout parent, final int x, final int y) {
        return new Point(-x, -y);
    }

    @Override
    public void beginDrag(final DraggedLayout parent, final DragView dragView, final int x, final int y) {
        // the icon leaves its cell while it is dragged
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void restoreView(final DraggedLayout parent, final int finalX, final int finalY) {
        setVisibility(View.VISIBLE);
    }
}
