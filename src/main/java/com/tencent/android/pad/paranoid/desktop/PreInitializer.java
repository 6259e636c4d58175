package com.tencent.android.pad.paranoid.desktop;

import android.app.Activity;

/**
 * Run once by the splash screen for every activity declaring the pre-initialization category and
 * naming an implementing class in its meta-data.
 */
public interface PreInitializer {
	public void preInitialize(Activity activity);
}
