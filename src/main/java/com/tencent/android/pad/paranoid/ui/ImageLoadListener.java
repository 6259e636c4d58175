package com.tencent.android.pad.paranoid.ui;

import android.view.View;

/**
 * Hears how the ImageDrawables shown in a view load. view is the view showing the drawable;
 * every call comes on the main thread.
 */
public interface ImageLoadListener {

	void onLoadStarted(View view, ImageDrawable drawable);

	void onLoadCompleted(View view, ImageDrawable drawable);

	void onLoadFailed(View view, ImageDrawable drawable, Throwable error);

	void onLoadInterrupted(View view, ImageDrawable drawable, InterruptedException e);
}
