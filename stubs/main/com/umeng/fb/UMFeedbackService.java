/*
 * Stand-in for the outside feedback SDK; there is no feedback server here, so it opens nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {
	public static void openUmengFeedbackSDK(Context context) {
	}
}
