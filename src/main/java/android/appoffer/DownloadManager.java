package android.appoffer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Runs the apk downloads of the SDK, one thread each, keyed by package name, with a progress
 * notification. A finished apk goes to the listener given to download (the offer wall) or straight
 * to the package installer. The task map is changed on the UI thread only.
 */
public final class DownloadManager {
	private static DownloadManager instance;

	private final Context context;
	final NotificationManager notificationManager;
	private final HashMap taskMap = new HashMap();
	private final RefreshHandler handler;
	private final List listeners = new ArrayList();

	private DownloadManager(Context context) {
		this.context = context;
		this.notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		this.handler = new RefreshHandler(this);
	}

	public static synchronized DownloadManager getInstanse(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new DownloadManager(app != null ? app : context);
		}
		return instance;
	}

	/** Call on the UI thread; a package already downloading is not started twice. */
	public final void download(Context context, DownloadParams params, InstallFileListener listener) {
		if (params.link == null || params.link.length() == 0) {
			return;
		}
		String key = params.getKey();
		if (taskMap.containsKey(key)) {
			Toast.makeText(this.context, "正在下载，请稍候...", Toast.LENGTH_SHORT).show();
			return;
		}
		DownloadTask task = new DownloadTask(this, params, listener);
		taskMap.put(key, task);
		Toast.makeText(this.context, "开始下载" + (params.title == null ? "" : params.title),
				Toast.LENGTH_SHORT).show();
		updateNotification(task);
		notificationManager.notify(params.getNotificationID(), task.notification);
		new Thread(task, "download " + key).start();
		notifyRefresh();
	}

	public final boolean isDownloading(String packageName) {
		return taskMap.containsKey(packageName);
	}

	public final DownloadTask getDownloadTask(String packageName) {
		return (DownloadTask) taskMap.get(packageName);
	}

	/** package name -> DownloadTask of the running downloads. */
	public final Map getTaskMap() {
		return taskMap;
	}

	final void addRefreshListener(RefreshHandler.IRefreshListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	final void removeRefreshListener(RefreshHandler.IRefreshListener listener) {
		listeners.remove(listener);
	}

	/** From the download thread. */
	final void publishProgress(DownloadTask task) {
		updateNotification(task);
		handler.post(new NotifyUpdateTask(task));
		handler.sendEmptyMessage(RefreshHandler.MSG_REFRESH);
	}

	/** From the download thread. */
	final void publishFinished(DownloadTask task) {
		handler.sendMessage(handler.obtainMessage(RefreshHandler.MSG_FINISHED, task));
	}

	final void notifyRefresh() {
		for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
			((RefreshHandler.IRefreshListener) it.next()).onRefresh();
		}
	}

	/** On the UI thread, once the task's thread ended. */
	final void finish(DownloadTask task) {
		taskMap.remove(task.params.getKey());
		int id = task.params.getNotificationID();
		if (task.file == null) {
			notificationManager.cancel(id);
			Toast.makeText(context, "下载失败：" + (task.params.title == null ? "" : task.params.title),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent install = installIntent(task.file);
			PendingIntent pi = PendingIntent.getActivity(context, id, install,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification.Builder b = new Notification.Builder(context)
					.setSmallIcon(icon(task))
					.setContentTitle(task.params.title)
					.setContentText("下载完成，点击安装")
					.setContentIntent(pi)
					.setAutoCancel(true);
			notificationManager.notify(id, b.getNotification());
			if (task.listener != null) {
				task.listener.onInstallFileReady(task, task.file);
			} else {
				install(context, task.file);
			}
		}
		notifyRefresh();
	}

	/** Opens the package installer for the apk. */
	static void install(Context context, File apk) {
		try {
			context.startActivity(installIntent(apk));
		} catch (Exception e) {
			android.ads.Logger.e("cannot install " + apk + ": " + e.getMessage());
		}
	}

	private static Intent installIntent(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private static int icon(DownloadTask task) {
		return task.params.iconId != 0 ? task.params.iconId : android.R.drawable.stat_sys_download;
	}

	private void updateNotification(DownloadTask task) {
		Notification.Builder b = new Notification.Builder(context)
				.setSmallIcon(icon(task))
				.setContentTitle(task.params.title)
				.setContentText("正在下载 " + task.progress + "%")
				.setProgress(100, task.progress, task.totalSize <= 0)
				.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(),
						PendingIntent.FLAG_IMMUTABLE))
				.setOngoing(true);
		task.notification = b.getNotification();
	}
}
