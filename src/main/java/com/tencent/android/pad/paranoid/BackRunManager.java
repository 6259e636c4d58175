/*
 * Tracks whether the app is in the foreground and tells other code when that changes.
 * setFrontRunning is the single entry point and acts only on a real change. It notifies listeners,
 * then either cancels some pending notifications and starts a 700 ms polling task and the
 * orientation manager (going foreground), or stops both (going background), and in both cases
 * broadcasts the new state. The polling task asks ActivityManager whether this process has
 * foreground importance and feeds the answer back into setFrontRunning. Polling therefore ends
 * itself once the app is seen in the background, and only an outside call to setFrontRunning(true)
 * restarts it.
 */
package com.tencent.android.pad.paranoid;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.OrientationManager;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.log.Logger2;

public class BackRunManager {
	private static BackRunManager instance;
	private boolean frontRunning = false;
	/**
	 * Replaced by a new array on every add or remove, so notifyListeners iterates a snapshot that
	 * later changes cannot alter.
	 */
	private BackRunListener[] listeners;
	private ForegroundCheckTask checkTask;
	/**
	 * Guards start and stop so that at most one chain of polling tasks is scheduled at a time.
	 */
	private boolean monitoring = false;
	
	public static final String ACTION_FRONT_RUNNING_STATUS_CHANGED="com.tencent.android.pad.FRONT_RUNNING_STATUS_CHANGED";
	public static final String EXTRA_FRONT_RUNNING="com.tencent.android.pad.extra.EXTRA_FRONT_RUNNGING";
	
	private BackRunManager()
	{
		
	}
	public static synchronized BackRunManager getInstance()
	{
		// The singleton exists only in the UI process; a request from the service or widget
		// process fails fast.
		if (BaseDesktopApplication.serviceProcess||BaseDesktopApplication.widgetProcess)
		{
			throw new RuntimeException("can't call in service or widget process!!");
		}
		if (instance == null) {
			instance = new BackRunManager();
		}
		return instance;
	}

	public static interface BackRunListener {
		public void onBackRunChanged(boolean isBackRun);
	}

	private void notifyListeners() {
		if(listeners!=null)
		{
			for (BackRunListener l : listeners) {
				l.onBackRunChanged(isFrontRunning());
			}
		}
	}

	public synchronized void addListener(BackRunListener l) {
		if(listeners==null)
		{
			listeners = new BackRunListener[] { l };
		}
		else
		{
			int oldSize = listeners.length;
			BackRunListener[] tmp = new BackRunListener[oldSize + 1];
	
			System.arraycopy(listeners, 0, tmp, 0, oldSize);
			tmp[oldSize] = l;
			listeners = tmp;
		}
	}

	public synchronized void removeListener(BackRunListener l) {
		if (listeners == null)
			return;

		int index = -1;
		// Searching from the end removes the last matching entry when a listener was added twice.
		// Example: removing B from [A, B, C] copies A, then C, into a two-slot array.
		for (int i = listeners.length - 1; i >= 0; i--) {
			if (listeners[i].equals(l)) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			BackRunListener[] newUpdaters = new BackRunListener[listeners.length - 1];
			System.arraycopy(listeners, 0, newUpdaters, 0, index);
			if (index + 1 < listeners.length) {
				System.arraycopy(listeners, index + 1, newUpdaters, index,
						newUpdaters.length - index);
			}
			listeners = newUpdaters;
		}
	}
	
	/**
	 * Returns false when this process's pid is not in the running list.
	 */
	public boolean isAppForeground()
	{
		ActivityManager am = (ActivityManager) BaseDesktopApplication.instance
				.getSystemService(Context.ACTIVITY_SERVICE);
		for(RunningAppProcessInfo pi:am.getRunningAppProcesses())
		{
			if(android.os.Process.myPid() == pi.pid )
			{
				return pi.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public boolean isFrontRunning() {
		return frontRunning;
	}

	public void setFrontRunning(boolean frontRunning) {
		// Repeated calls with the same value do nothing, so listeners and the broadcast fire only
		// on transitions.
		if (this.frontRunning != frontRunning) {
			this.frontRunning = frontRunning;
			Logger2.d("BackRun", "status:" + frontRunning);
			notifyListeners();
			if (frontRunning) {
				NotificationManager nman = (NotificationManager) BaseDesktopApplication.instance
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// What the IM service told of while the app was in the background (files 502,
				// buddy requests 504, messages 505, call requests 506, system messages 507), not the
				// ongoing status (501) and call (503) notifications.
				for (int id : new int[] { 502, 504, 505, 506, 507 }) {
					nman.cancel(id);
				}
				start();
				OrientationManager.getInstance(BaseDesktopApplication.instance).start();
			}else {
				stop();
				OrientationManager.getInstance(BaseDesktopApplication.instance).stop();
			}
			broadcastStatus();
		}
	}

	public void broadcastStatus() {
		Intent statusChangeIntent = new Intent(ACTION_FRONT_RUNNING_STATUS_CHANGED);
		statusChangeIntent.putExtra(EXTRA_FRONT_RUNNING, isFrontRunning());
		// Only receivers holding the given permission get this broadcast.
		BaseDesktopApplication.instance.sendBroadcast(statusChangeIntent, "com.tencent.android.pad.permission.EXT_IM_SERVICE");
	}

	private void start() {
		if (!monitoring) {
			checkTask = new ForegroundCheckTask();
			checkTask.executeDelayed(700L);
			monitoring = true;
		}
	}

	private void stop() {
		if (monitoring) {
			if (checkTask != null)
				checkTask.cancel(false);
			monitoring = false;
		}
	}

	// Polls the foreground state and reschedules itself while monitoring is on.
	private class ForegroundCheckTask extends BackgroundTask<Boolean, Void> {

		public ForegroundCheckTask() {
			super(null);
		}

		@Override
		protected Boolean doInBackground() throws Exception {
			return isAppForeground();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			setFrontRunning(result);
			// After a background result, setFrontRunning has already cleared monitoring, so no
			// further check is scheduled.
			if (monitoring) {
				checkTask = new ForegroundCheckTask();
				checkTask.executeDelayed(700L);
			}
		}

	}
}
