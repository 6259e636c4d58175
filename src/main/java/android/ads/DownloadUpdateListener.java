/*
 * Dialog button handler for the app update. It shows a short toast, then hands the update URL from
 * holder.connect.updateInfo.softUrl to DownloadManager as a Normal download under the host app's
 * package name.
 */
package android.ads;

import android.appoffer.DownloadManager;
import android.appoffer.DownloadParams;
import android.appoffer.DownloadType;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

final class DownloadUpdateListener implements
		DialogInterface.OnClickListener {
	private UpdateDialogRunnable holder;

	DownloadUpdateListener(UpdateDialogRunnable runnable) {
		this.holder = runnable;
	}

	public final void onClick(DialogInterface dialog, int which) {
		Toast.makeText(this.holder.activity.getApplicationContext(),
				"下载更新包...", Toast.LENGTH_SHORT).show();
		DownloadParams downloadParams;
		// Saves to a "download" folder on external storage when it is mounted, otherwise to the
		// activity's cache directory; the ad id is 0 and the title is empty.
		if (Environment.getExternalStorageState().equals("mounted")) {
			downloadParams = new DownloadParams(0,
					DownloadType.Normal, 0,
					this.holder.connect.updateInfo.softUrl, "",
					this.holder.activity.getPackageName(), new File(
							Environment.getExternalStorageDirectory(),
							"download"), 0, null);
		} else
			downloadParams = new DownloadParams(0,
					DownloadType.Normal, 0,
					this.holder.connect.updateInfo.softUrl, "",
					this.holder.activity.getPackageName(), this.holder.activity
							.getCacheDir(), 0, null);
		DownloadManager.getInstanse(this.holder.activity).download(
				this.holder.activity, downloadParams, null);
	}
}
