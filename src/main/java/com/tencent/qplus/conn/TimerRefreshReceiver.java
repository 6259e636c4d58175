/*
 * On each received broadcast, calls CommonLib.sendTimer once for every value in
 * CommonLib.jniInstanceMap, in the order its values iterator gives them.
 */
package com.tencent.qplus.conn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

class TimerRefreshReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Iterator<Integer> iterator = CommonLib.jniInstanceMap.values().iterator();
		while (iterator.hasNext()) {
			Integer locked = (Integer) iterator.next();
			CommonLib.sendTimer(locked);
		}
	}
}
