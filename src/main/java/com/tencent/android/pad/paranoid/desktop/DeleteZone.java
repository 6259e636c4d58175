/*
 * Provides a drop target for removing desktop items. While a dragged view is over it, the view is
 * drawn with a tinting paint, and the view's own paint is put back on exit or drop. A drop passes
 * the item's DragTag to the activity for removal. show and hide slide and fade the zone in or out,
 * hiding the navigation bar while the zone is visible. setActivity and setNavigationBar must be
 * called before a drop or a show.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.tencent.android.pad.paranoid.ui.DragSource;
import com.tencent.android.pad.paranoid.ui.DragView;
import com.tencent.android.pad.paranoid.ui.DropTarget;

public class DeleteZone extends ImageView implements DropTarget {
    private static final int SHOW_DURATION = 250;
    private static final int HIDE_DURATION = 250;
    private boolean visible;
    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;
	private final Paint highlightPaint = new Paint();
	private Paint savedPaint;
	private NavigationBar navigationBar;
	
	private DesktopActivity activity;
    public DeleteZone(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        
        // The filter lays a translucent red over the dragged image's own pixels (SRC_ATOP),
        // marking that a drop here will delete the item.
        highlightPaint.setColorFilter(new PorterDuffColorFilter(0xA5FF0000, PorterDuff.Mode.SRC_ATOP));
    }

    public DeleteZone(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

	@Override
	public boolean acceptsDrag(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		return true;
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
		// The original paint is kept so it can be restored. onDragEnter must come before
		// onDragExit or onDrop, or they restore a null or outdated paint.
		this.savedPaint = dragView.getPaint();
		dragView.setPaint(this.highlightPaint);
	}

	@Override
	public void onDragExit(DragSource source, DragView dragView, Object dragInfo) {
		dragView.setPaint(this.savedPaint);
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo) {
	}

	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		// Expects the drag payload to be a DragInfo whose tag names the item to remove.
		DragInfo originator = (DragInfo) dragInfo;
		DragTag dragTag = originator.tag;
		
		activity.removeItem(dragTag);
		
		dragView.setPaint(this.savedPaint);
		return true;
	}
    
    public void show(boolean animate) {
        visible = true;
        // The animations are rebuilt on each show. hide then plays the hide set built by the last
        // show.
        buildAnimations(animate);
        startAnimation(showAnimation);
        navigationBar.setVisibility(INVISIBLE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        // A repeated hide, or a hide before any show, does nothing, so the navigation bar is not
        // made visible twice.
        if (visible) {
            startAnimation(hideAnimation);
            navigationBar.setVisibility(VISIBLE);
            setVisibility(GONE);
            visible = false;
        }
    }

    /**
     * Builds a show set (fade in) and a hide set (fade out), each 250 ms. When showZone is true,
     * they slide horizontally by the zone's own width, e.g. the show set moves from one width to
     * the right back into place. When it is false, they slide vertically by the zone's height.
     */
    private void buildAnimations(boolean showZone) {
        AnimationSet animation = new TransformAnimationSet();
        animation.setInterpolator(new AccelerateInterpolator());
        animation.addAnimation(new AlphaAnimation(0.0f, 1.0f));
        if (showZone) {
	        animation.addAnimation(new TranslateAnimation(
	                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
	                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f));
        } else {
	        animation.addAnimation(new TranslateAnimation(
	                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
	                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f));
        }
        animation.setDuration(SHOW_DURATION);
        showAnimation = animation;

        animation = new TransformAnimationSet();
        animation.setInterpolator(new AccelerateInterpolator());
        animation.addAnimation(new AlphaAnimation(1.0f, 0.0f));
        if (showZone) {
	        animation.addAnimation(new TranslateAnimation(
	                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
	                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f));
        } else {
	        animation.addAnimation(new TranslateAnimation(
	                Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
	                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f));
        }
        animation.setDuration(HIDE_DURATION);
        hideAnimation = animation;
    }
    
    public void setActivity(DesktopActivity activity) {
    	this.activity = activity;
    }
    
    void setNavigationBar(NavigationBar bar) {
    	this.navigationBar = bar;
    }
    
    private static class TranslateTransformAnimation extends TranslateAnimation {
        public TranslateTransformAnimation(int fromXType, float fromXValue,
                int toXType, float toXValue, int fromYType, float fromYValue,
                int toYType, float toYValue) {
            super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        }

        @Override
        public boolean willChangeTransformationMatrix() {
            return true;
        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }
    }

    /**
     * Built with shareInterpolator false. It reports that it changes the drawing matrix but not
     * the view's bounds.
     */
    private static class TransformAnimationSet extends AnimationSet {
        TransformAnimationSet() {
            super(false);
        }

        @Override
        public boolean willChangeTransformationMatrix() {
            return true;
        }

        @Override
        public boolean willChangeBounds() {
            return false;
        }
    }

}
