package android.appoffer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings DownloadManager's events to the UI thread: progress (the lists refresh their rows) and
 * the end of a download.
 */
final class RefreshHandler extends Handler {
	static final int MSG_REFRESH = 1;
	static final int MSG_FINISHED = 2;

	/** Told when download state changes (progress, start, end). */
	interface IRefreshListener {
		void onRefresh();
	}

	private final DownloadManager manager;

	RefreshHandler(DownloadManager manager) {
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH:
			manager.notifyRefresh();
			break;
		case MSG_FINISHED:
			manager.finish((DownloadTask) msg.obj);
			break;
		}
	}
}
