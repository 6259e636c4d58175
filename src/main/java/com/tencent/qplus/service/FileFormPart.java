package com.tencent.qplus.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.InputStreamBody;

/**
 * A multipart file part read from a stream. With a reporter, the bytes are written in chunks: the
 * upload stops with an IOException once the reporter is cancelled, and each written chunk's size
 * is reported.
 */
public class FileFormPart extends InputStreamBody {

	/**
	 * Upload progress of a file part or entity: the size of each chunk written, and whether the
	 * upload should stop.
	 */
	public static interface ProgressReporter {
		boolean isCancelled();

		void onBytesSent(int bytes);
	}

	private static final int CHUNK_SIZE = 4096;

	private final ProgressReporter reporter;

	public FileFormPart(InputStream in, String mimeType, String filename) {
		this(in, mimeType, filename, null);
	}

	public FileFormPart(InputStream in, String mimeType, String filename, ProgressReporter reporter) {
		super(in, ContentType.create(mimeType), filename);
		this.reporter = reporter;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		if (reporter == null) {
			super.writeTo(out);
			return;
		}
		InputStream in = getInputStream();
		try {
			byte[] buffer = new byte[CHUNK_SIZE];
			int l;
			while ((l = in.read(buffer)) != -1) {
				if (reporter.isCancelled()) {
					throw new IOException("中断上传");
				}
				out.write(buffer, 0, l);
				reporter.onBytesSent(l);
			}
			out.flush();
		} finally {
			in.close();
		}
	}
}
