/*
 * Runnable that shows a short toast with a fixed text through the application instance. It holds a
 * reference to the LoadBuddyListTask that created it.
 */
package com.tencent.android.pad.im.utils;

import android.widget.Toast;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

class RemarkFailToast implements Runnable {
	final LoadBuddyListTask parent;
	
	RemarkFailToast(LoadBuddyListTask parent) {
		this.parent = parent;
	}
	@Override
	public void run() {
	    Toast.makeText(BaseDesktopApplication.instance, "好友备注名获取失败", Toast.LENGTH_SHORT).show();
	}
}
