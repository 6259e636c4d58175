package android.ads;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows an update prompt on the given activity. The title is a fixed prefix followed by
 * updateInfo.softVer, and the message is updateInfo.memo. The cancel button gets a DismissListener
 * and the confirm button gets a DownloadUpdateListener, and both receive this runnable. Showing a
 * dialog needs the activity's UI thread, and an exception from show is logged instead of
 * propagating.
 */
final class UpdateDialogRunnable
	implements Runnable
{
	final AppConnect connect;
	final Activity activity;

	UpdateDialogRunnable(AppConnect paramAppConnect, Activity paramActivity)
	{
		this.connect = paramAppConnect;
		this.activity = paramActivity;
	}

	public final void run() {
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
		localBuilder.setTitle("更新提示:" + this.connect.updateInfo.softVer);
		localBuilder.setMessage(this.connect.updateInfo.memo);
		localBuilder.setNegativeButton("取消", new DismissListener(this));
		localBuilder.setPositiveButton("更新", new DownloadUpdateListener(this));
		try {
			localBuilder.show();
		} catch (Exception localException) {
			Logger.e(localException.getMessage());
			localException.printStackTrace();
		}
	}
}
