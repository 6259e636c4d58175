/*
 * Stand-in for the outside analytics SDK's agent (its online-config part too); no server is reached and nothing is
 * sent. No online parameters are fetched, so every parameter reads as unset ("").
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
	}

	public static void onError(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
