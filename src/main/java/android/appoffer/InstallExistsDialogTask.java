/*
 * Runnable that, when run, shows a three-button dialog to install an existing downloaded package,
 * delete it, or cancel. Each button's listener receives this task, so it reads the activity,
 * download task and file kept here.
 */
package android.appoffer;

import android.app.AlertDialog;

import java.io.File;

// 提示安装已存在dialog
final class InstallExistsDialogTask implements Runnable {
	final DownloadTask task;
	final File apkFile;
	final CommonAOActivity activity;

	InstallExistsDialogTask(CommonAOActivity activity, DownloadTask task,
			File apkFile) {
		this.activity = activity;
		this.task = task;
		this.apkFile = apkFile;
	}

	@Override
	public final void run() {
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle("温馨提示");
		b.setMessage("该程序安装文件已存在于/sdcard/download/目录下，您可以直接安装或删除安装包！");
		b.setPositiveButton("直接安装", new ResultDialogListener(this));
		b.setNeutralButton("删除安装包", new DeleteFileDialogListener(this));
		b.setNegativeButton("取消", new ReloadDialogListener(this));
		b.show();
	}
}
