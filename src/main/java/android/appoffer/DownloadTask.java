package android.appoffer;

import android.ads.Logger;
import android.ads.Tools;
import android.app.Notification;

import com.tencent.qplus.http.HostMapping;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;

/**
 * One apk download, run on its own thread: the body goes to a .tmp file that becomes the apk once
 * complete. Progress is published through the manager (notification + list refresh).
 */
public final class DownloadTask implements Runnable {
	public int progress;
	public long downloadedBytes;
	public long totalSize;
	final DownloadParams params;
	final DownloadManager manager;
	final InstallFileListener listener;
	Notification notification;
	/** The finished apk; null while running or when the download failed. */
	File file;

	DownloadTask(DownloadManager manager, DownloadParams params, InstallFileListener listener) {
		this.manager = manager;
		this.params = params;
		this.listener = listener;
	}

	@Override
	public final void run() {
		File target = params.getFile();
		File tmp = new File(target.getPath() + ".tmp");
		HostMapping http = new HostMapping();
		try {
			HttpEntity entity = http.getForResponse(params.link);
			totalSize = entity.getContentLength();
			target.getParentFile().mkdirs();
			InputStream in = entity.getContent();
			OutputStream out = new FileOutputStream(tmp);
			long lastPublish = 0;
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					downloadedBytes += n;
					if (totalSize > 0) {
						progress = (int) (downloadedBytes * 100 / totalSize);
					}
					long now = System.currentTimeMillis();
					if (now - lastPublish > 500) {
						lastPublish = now;
						manager.publishProgress(this);
					}
				}
			} finally {
				in.close();
				out.close();
			}
			if (totalSize <= 0) {
				totalSize = downloadedBytes;
			}
			progress = 100;
			if (Tools.moveTo(target, tmp)) {
				file = target;
				// Without a card the apk is in the app's cache; the package installer must read it.
				file.setReadable(true, false);
			}
		} catch (Exception e) {
			Logger.e("download failed: " + params.link + " " + e.getMessage());
			tmp.delete();
		} finally {
			http.close();
		}
		manager.publishFinished(this);
	}
}
