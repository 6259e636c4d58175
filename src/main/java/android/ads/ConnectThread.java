package android.ads;

import android.os.HandlerThread;

/**
 * HandlerThread that runs its ConnectTask once on its own thread, as soon as the looper is ready
 * after start() and before any message is handled.
 */
final class ConnectThread extends HandlerThread {
	private AppConnect connect;
	private ConnectTask task;

	ConnectThread(AppConnect paramAppConnect, String paramString,
			ConnectTask paramConnectTask) {
		super(paramString);
		this.connect = paramAppConnect;
		this.task = paramConnectTask;
	}

	protected final void onLooperPrepared() {
		super.onLooperPrepared();
		task.run();
	}
}
