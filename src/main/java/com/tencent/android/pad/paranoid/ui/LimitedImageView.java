package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AlphaAnimation;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.BitmapUtils;
import com.tencent.qplus.log.Logger2;

public class LimitedImageView extends URLImageView {

	private static final String TAG = "Pandroid.URLImageLimitView";

	private int maxWidth = 1024;

	private int maxHeight = 3000;

	public LimitedImageView(Context context) {
		super(context);
	}

	@Override
	public void onDrawableLoaded(ImageDrawable drawable) {

		if (getDrawable() == drawable) {
			setImageDrawable(null);

            if(BaseDesktopApplication.screenType.equals(BaseDesktopApplication.ScreenType.BIG_PAD))
            {
    			int width = drawable.getBitmap().getWidth();
    			int height = drawable.getBitmap().getHeight();
    			if(width < maxWidth && height < maxHeight)
    			{
    				setImageDrawable(drawable);
    			}
    			else
    			{
    				Bitmap bitmap = BitmapUtils.scaleBitmap(drawable.getBitmap(), maxWidth,
    						maxHeight);
    				
    				setImageDrawable(new BitmapDrawable(bitmap));
    			}
            }
            else
            {
    			setImageDrawable(drawable);
            }

		} else if (getBackground() == drawable) {
			setBackgroundDrawable(null);
			setBackgroundDrawable(drawable);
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

	private void updateLimitsForDevice() {
		Logger2.i("image", "BaseDesktopApplication.deviceType:"
				+ BaseDesktopApplication.screenType);
		switch (BaseDesktopApplication.screenType) {
		
		case BIG_PAD:
			maxWidth = 500;
			maxHeight = 3000;
			break;
			
		default:
			break;
		}
	}

}
