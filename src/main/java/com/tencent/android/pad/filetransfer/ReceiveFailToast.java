/*
 * Runnable that shows a long toast about a network receive failure, but only if the download task
 * is not marked canceled.
 */
package com.tencent.android.pad.filetransfer;

import android.widget.Toast;

class ReceiveFailToast implements Runnable {

	final FileDownloadTask transfer;

	ReceiveFailToast(FileDownloadTask task) {
		this.transfer = task;
	}

	@Override
	public void run() {
		if (!this.transfer.canceled) {
			Toast.makeText(this.transfer.context, "由于网络原因，文件接收失败",
					Toast.LENGTH_LONG).show();
		}
	}
}
