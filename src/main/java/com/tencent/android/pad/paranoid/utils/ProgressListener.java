/*
 * Receives an integer progress value and answers whether the work is cancelled.
 */
package com.tencent.android.pad.paranoid.utils;

public interface ProgressListener {
	public void onProgress(int percent);
	public boolean isCancelled();
}
