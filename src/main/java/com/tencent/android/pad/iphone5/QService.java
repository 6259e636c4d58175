package com.tencent.android.pad.iphone5;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.webkit.WebView;

/**
 * Keeps QActivity's logged-in web pages online while it runs in the background: every five minutes each WebView
 * that has left the login page reloads its page.
 */
public class QService extends Service {
	private static final long INTERVAL = 5 * 60 * 1000L;
	private final Handler handler = new Handler();
	private final Runnable refresh = new Runnable() {
		public void run() {
			for (WebView web : new WebView[] { QActivity.web1, QActivity.web2, QActivity.web3, QActivity.web4, QActivity.web5 }) {
				if (web != null && web.canGoBack()) {
					web.reload();
				}
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(refresh);
		handler.postDelayed(refresh, INTERVAL);
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(refresh);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
