package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

/**
 * An ImageView for ImageDrawables (directly or wrapped in other drawables): when one of them has
 * loaded, the view takes the new image size, tells loadListener and, if fadeInEnabled, fades the
 * image in.
 */
public class URLImageView extends ImageView {

	/**
	 * Hears when an image of a URLImageView has loaded.
	 */
	public interface OnImageLoadedListener {
		void onImageLoaded(URLImageView view, ImageDrawable drawable);
	}

	protected OnImageLoadedListener loadListener;

	protected boolean fadeInEnabled;

	public URLImageView(Context context) {
		super(context);
	}

	public URLImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public URLImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Called on the main thread by an ImageDrawable shown here (as image or background) once it
	 * has loaded.
	 */
	public void onDrawableLoaded(ImageDrawable drawable) {
		Drawable current = getDrawable();
		if (current != null) {
			// Setting it again makes the view measure and lay out the loaded size.
			setImageDrawable(null);
			setImageDrawable(current);
		} else {
			requestLayout();
			invalidate();
		}
		if (loadListener != null) {
			loadListener.onImageLoaded(this, drawable);
		}
		if (fadeInEnabled) {
			AlphaAnimation animation = new AlphaAnimation(0, 1);
			animation.setDuration(600);
			startAnimation(animation);
		}
	}
}
