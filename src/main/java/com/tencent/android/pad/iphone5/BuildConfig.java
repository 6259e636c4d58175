package com.tencent.android.pad.iphone5;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
