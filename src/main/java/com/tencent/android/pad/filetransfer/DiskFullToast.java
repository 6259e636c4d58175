/*
 * Runnable for a download that ran out of disk space: it drops the task's file entry from the
 * shared task list, prompts the handler to refresh, then shows a short toast.
 */
package com.tencent.android.pad.filetransfer;

import android.widget.Toast;

class DiskFullToast implements Runnable {

	final FileDownloadTask transfer;

	DiskFullToast(FileDownloadTask task) {
		this.transfer = task;
	}

	@Override
	public void run() {
		FileMessageHandler.getInstance().getTaskList()
				.removeTask(this.transfer.fileInfo);
		FileMessageHandler.getInstance().notifyResume();
		Toast.makeText(this.transfer.context, "\t磁盘空间不足\t",
				Toast.LENGTH_SHORT).show();
		return;
	}
}
