/*
 * Downloads one file over HTTP into the download directory and shows its progress in a status-bar
 * notification. execute() creates that notification, whose tap broadcasts a cancel action carrying
 * the task's id, and then starts the background work. doInBackground() fetches the host-mapped URL
 * with either the raw cookie header or the stored cookies, and writes the body while holding a
 * partial wake lock. onProgressUpdate() redraws the bar. onSuccess() and onFailure() both remove
 * it, and success also posts a second notification under id + 1 whose tap broadcasts an open-file
 * action with the saved path.
 */
package com.tencent.android.pad.paranoid.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.qplus.http.HostMapping;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.BackgroundTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.CookieSpecRegistry;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.cookie.BasicClientCookie;

public class ApkDownloadTask extends BackgroundTask<File, Integer> {
	private static final String DOWNLOAD_DIR = "download";
	private static final String TAG = "paranoid.DownloadTask";
	public static final String ACTION_OPEN_FILE = "com.tencent.pandroid.intent.action.OPEN_FILE";
	public static final String ACTION_CANCEL_DOWNLOAD = "com.tencent.pandroid.intent.action.CANCEL_DOWNLOAD";
	public static final String EXTRA_FILENAME = "filename";
	public static final String EXTRA_NOTIFICATION_ID = "notification_id";
	protected String url;
	protected String fileName;
	protected NotificationManager notificationManager;
	/**
	 * Notification id, never 0. The progress notification uses id and the completion notification
	 * uses id + 1, so each can be shown or cleared separately.
	 */
	protected int id;
	private Notification notification;
	private CookieStore cookieStore;
	/**
	 * When non-empty, this raw Cookie header is sent as it is, and cookies added through addCookie
	 * are ignored.
	 */
	private String cookieHeader;
	protected String taskName;

	public ApkDownloadTask(Context context, String url,String taskName,
			String fileName,String cookie) {
		super(context);
		Logger2.debug("APKDownloadTask", "new task");
		this.url = url;
		this.fileName = fileName;
		// id starts at 0, so the loop keeps drawing until it gets a nonzero value; 0 is the only
		// value it rejects.
		while (id == 0) {
			id = new Random(System.currentTimeMillis()).nextInt();
		}
		this.cookieHeader=cookie;
		this.taskName=taskName;
		cookieStore = new BasicCookieStore();
	}
	
	public ApkDownloadTask(Context context, String url,
			String fileName) {
		super(context);
		Logger2.debug("APKDownloadTask", "new task");
		this.url = url;
		this.fileName = fileName;
		while (id == 0) {
			id = new Random(System.currentTimeMillis()).nextInt();
		}
		cookieStore = new BasicCookieStore();
	}
	
	@Override
	public void execute() {
		// set up the notification
		Toast.makeText(getContext(), "正在下载...", Toast.LENGTH_SHORT).show();
		// notificationManager and notification are first set here, and every callback below uses
		// them, so execute must run before any progress, success or failure callback.
		notificationManager = (NotificationManager) getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(R.drawable.icon, "下载" + fileName
				+ "中...", System.currentTimeMillis());
		notification.contentView = new RemoteViews(getContext()
				.getPackageName(), R.layout.download_progress);
		notification.contentView.setProgressBar(R.id.down_pb, 100, 0, false);
		notification.contentView.setTextViewText(R.id.down_tv, "下载"
				+ fileName);
		// Tapping the progress notification broadcasts the cancel action with this task's id as
		// EXTRA_NOTIFICATION_ID.
		Intent intent = new Intent(getContext(), DownloadOpenReciver.class);
		intent.setAction(ACTION_CANCEL_DOWNLOAD);
		intent.putExtra(EXTRA_NOTIFICATION_ID, id);
		PendingIntent contentIntent = PendingIntent.getBroadcast(getContext(),
				0, intent, 0);
		notification.contentIntent = contentIntent;

		// start the download
		notificationManager.notify(id, notification);
		// The notification is posted before the work starts, so progress updates always find it in
		// place.
		super.execute();
	}

	@Override
	protected void onProgressUpdate(List<Integer> integers) {
		super.onProgressUpdate(integers);
		int progress = 0;
		// Only the last value of the batch is drawn; the earlier ones are only logged. An empty
		// list redraws the bar at 0.
		for (Integer i : integers) {
			progress = i;
			Logger2.debug("APKDownloadTask", "b " + progress);
		}
		notification.contentView.setProgressBar(R.id.down_pb, 100, progress,
				false);
		notificationManager.notify(id, notification);
	}

	@Override
	protected File doInBackground() throws Exception {

		InputStream is = null;
		RandomAccessFile raf = null;
		PowerManager pm = (PowerManager) getContext().getSystemService(
				Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU running while the screen is off. It is released in
		// the finally block on every exit, errors included.
		WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Pandroid.");
		wl.acquire();
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// 设置失败自动恢复
			client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());

			HttpGet get = new HttpGet(HostMapping.mapUrl(url));
			// A mapped host is reached at its host:port and still named in the Host header.
			if (!get.getURI().toString().equals(url)) {
				get.getParams().setParameter(ClientPNames.VIRTUAL_HOST, new HttpHost(URI.create(url).getHost()));
			}
			// If the mapped URI parsed without a host and the URL contains dl_dir, the URI's
			// private host field is overwritten by reflection. Any reflection error is only
			// logged, and the request is sent as it stands.
			if (get.getURI().getHost() == null && url.indexOf("dl_dir")!=-1) {
				URI uri = get.getURI();
				// TODO 当遇到dl_dir的下载时，强行修复URL 长期注意!!!
				try {
					Field hostField = URI.class.getDeclaredField("host");
					hostField.setAccessible(true);
					hostField.set(uri, "dl_dir.example");
				} catch (SecurityException e) {
					Logger2.error(TAG, e);
				} catch (NoSuchFieldException e) {
					Logger2.error(TAG, e);
				} catch (IllegalArgumentException e) {
					Logger2.error(TAG, e);
				} catch (IllegalAccessException e) {
					Logger2.error(TAG, e);
				}
			}
			// The raw header wins. Otherwise the stored cookies are formatted with the best-match
			// spec and only the first resulting header is added. With neither, no Cookie header is
			// sent.
			if(cookieHeader!=null && cookieHeader.length()>0){
				get.addHeader("Cookie", cookieHeader);
			}else if (cookieStore.getCookies().size() > 0) {
				CookieSpecRegistry cookieSpecs = client.getCookieSpecs();
				CookieSpec cookieSpec = cookieSpecs.getCookieSpec("best-match");
				List<Cookie> cList = cookieStore.getCookies();
				List<Header> headers = cookieSpec.formatCookies(cList);
				get.addHeader(headers.get(0));
			}
			get.addHeader("Referer",
					"http://web2-b.example/proxy.html?v=20101025002");
			HttpResponse response = client.execute(get);
			int response_status = response.getStatusLine().getStatusCode();
			// Any status other than 200 aborts the connection and throws before any file is
			// touched.
			if (response_status != HttpStatus.SC_OK) {
				get.abort();
				throw new IOException("get http response error: "
						+ response_status + " url:" + url);
			} else {
				byte buffer[] = new byte[10240];
				is = response.getEntity().getContent();
				long filesize = response.getEntity().getContentLength();
				// Only the last path component of fileName is used, so "apps/x.apk" is saved as
				// x.apk. An empty name, "." or ".." is rejected before any file is opened.
				String name = new File(fileName).getName();
				if (name.length() == 0 || name.equals(".") || name.equals("..")) {
					get.abort();
					throw new IOException("invalid file name: " + fileName);
				}
				File f = FileHelper.getFile(DOWNLOAD_DIR, name);

				int progress = 0;
				int download = 0;
				int lastValue = 0;
				// An earlier file with the same name is removed first, so when the length is
				// unknown no old bytes remain past the new data.
				if (f.exists()) {
					f.delete();
				}
				raf = new RandomAccessFile(f, "rws");
				// When Content-Length is known, the file is sized from it up front. Mode "rws" writes
				// each chunk and its metadata through synchronously.
				if (filesize >= 0) {
					raf.setLength(filesize);
				}

				do {

					// progress is the byte count of this read, or -1 at end of stream; download is
					// the running total.
					download += progress = is.read(buffer);
					// Percent of Content-Length received: 5,120 of 20,480 bytes gives (5120 /
					// 20480) * 100 = 25.
					int value = (int) (((float) download / (float) filesize) * 100);
					if (progress > 0) {
						// Progress is published only when the whole percent changes. A
						// 10,240,000-byte file read in 10,240-byte chunks takes 1,000 reads but
						// gives at most 100 updates.
						if (value != lastValue) {
							publishProgress(new Integer[] { value });
							setProgress(value);
						}
						raf.write(buffer, 0, progress);
						lastValue = value;
					} else
						break;
				} while (true);

				return f;
			}
		} finally {
			// These close on success and failure alike, so the file is closed before the File is
			// handed back.
			if (raf != null) {
				raf.close();
			}
			if (is != null) {
				is.close();
			}
			if (wl != null) {
				wl.release();
			}
		}
	}

	@Override
	protected void onFailure(Throwable ex) {
		super.onFailure(ex);
		Logger2.debug("APKDownloadTask", "run download failed", ex);
		// Removes the progress notification; the partly written file is left in place.
		notificationManager.cancel(id);
		Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onSuccess(File f) {
		super.onSuccess(f);
		notificationManager.cancel(id);

		Intent intent = new Intent(getContext(), DownloadOpenReciver.class);
		intent.setAction(ACTION_OPEN_FILE);
		intent.putExtra(EXTRA_FILENAME, f.getAbsolutePath());
		// The open-file broadcast carries the absolute path and the completion notification's id,
		// id + 1.
		intent.putExtra(EXTRA_NOTIFICATION_ID, id + 1);
		PendingIntent contentIntent = PendingIntent.getBroadcast(getContext(),
				id + 1, intent, PendingIntent.FLAG_ONE_SHOT);
		notification = new Notification(
				android.R.drawable.stat_sys_download_done, f.getName() + "下载完成",
				System.currentTimeMillis());
		notification.setLatestEventInfo(getContext(), f.getName(), "下载完成",
				contentIntent);
		notificationManager.notify(id + 1, notification);
		Logger2.debug("APKDownloadTask", "frist " + id);
	}

	/**
	 * Stored cookies are sent only when no raw cookie header was given, and only if they are added
	 * before doInBackground builds the request.
	 */
	public void addCookie(String key, String value) {
		cookieStore.addCookie(new BasicClientCookie(key, value));
	}
}
