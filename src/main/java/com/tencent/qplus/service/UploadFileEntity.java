/*
 * File request body that streams the file in packSize-byte chunks, 4096 by default. Before each
 * write it asks the listener whether the upload is cancelled, and after each write it reports the
 * chunk's byte count. Cancelling raises an IOException; any IOException is logged and rethrown,
 * and the file stream is closed in every case.
 */
package com.tencent.qplus.service;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.tencent.qplus.log.Logger2;

import org.apache.http.entity.FileEntity;

class UploadFileEntity extends FileEntity {
	private int packSize = 4096;
	private FileFormPart.ProgressReporter listener;

	public UploadFileEntity(File file, String contentType, FileFormPart.ProgressReporter listener) {
		super(file, contentType);
		this.listener = listener;
	}

	//packSize the number of bytes
	public UploadFileEntity(File file, String contentType, FileFormPart.ProgressReporter listener, int packSize) {
		super(file, contentType);
		this.listener = listener;
		this.packSize = packSize;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		byte[] buffer = new byte[packSize];
		FileInputStream fin = new FileInputStream(file);

		try {
			// Write the file in packSize chunks
			int l;
			// The loop stops when read returns no bytes; for example a 10000-byte file in
			// 4096-byte chunks reports 4096, 4096 and 1808.
			while ((l = fin.read(buffer)) > 0) {
				if (listener.isCancelled()) {
					throw new IOException("中断上传");
				}
				outstream.write(buffer, 0, l);
				listener.onBytesSent(l);
			}
		} catch (IOException e) {
			Logger2.logException("paranoid.QQFileUploadHttpEntity", e);
			Logger2.e("Test", "上传文件出错", e);
			throw e;
		} finally {
			fin.close();
		}
	}
}
