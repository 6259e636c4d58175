/*
 * Runnable that stores the download's formatted total size on its file entry, then prompts the
 * shared FileMessageHandler to refresh.
 */
package com.tencent.android.pad.filetransfer;

import com.tencent.android.pad.paranoid.utils.SizeFormatter;

class ProgressUpdate implements Runnable {

	private final long fileSize;
	final FileDownloadTask transfer;

	ProgressUpdate(FileDownloadTask task, long fileSize) {
		this.transfer = task;
		this.fileSize = fileSize;
		return;
	}

	@Override
	public void run() {
		this.transfer.fileInfo.setTotalSize(SizeFormatter.format(this.fileSize));
		FileMessageHandler.getInstance().notifyResume();
		return;
	}
}
