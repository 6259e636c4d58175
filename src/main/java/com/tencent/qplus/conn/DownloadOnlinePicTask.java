/*
 * Downloads a received picture into the media store in the background. The local name is made from
 * the file name bytes: the 36 characters after the first one, plus everything from the first dot
 * onward. Names that contain path separators or NUL are rejected before any file is opened.
 */
package com.tencent.qplus.conn;

import android.content.Context;

import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.task.AsyncTask2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class DownloadOnlinePicTask extends AsyncTask2<Integer, Void> {

	private static final String TAG = "DownloadOnlinePicTask";
	private String baseUrl;
	private ReceiveFileParams fileParams;

	public DownloadOnlinePicTask(Context context, ReceiveFileParams fileParams,String baseUrl) {
		super(context);
		this.fileParams = fileParams;
		this.baseUrl = baseUrl;
	}

	@Override
	protected Integer downloadInBackground() throws Exception {
		String filename = new String(fileParams.filenameBuf);
		// Requires at least 37 bytes and a dot in the name; otherwise these string calls throw.
		String uuid = new String(fileParams.filenameBuf, 1, 36);
		String dstFilename = filename.substring(filename.indexOf("."));
		String localName = uuid + dstFilename;
		// Rejecting separators keeps the written file inside the image directory.
		if (localName.indexOf('/') >= 0 || localName.indexOf('\\') >= 0
				|| localName.indexOf(File.separatorChar) >= 0 || localName.indexOf('\0') >= 0) {
			Logger2.error(TAG, new IOException("invalid file name: " + localName));
			return 0;
		}
		String url = IMFacade.getRecvFileUrl(baseUrl, ImManagerService.userInfo.getPsessionid(), 0, null, filename, fileParams.sessionId, String.valueOf(fileParams.peerUin));
		File dst = ImManagerService.fileStore.getMediaFile("image", localName);
		InputStream is = null;
		FileChannel fc = null;
		FileLock f = null;
		int len = 0;
		try {
			@SuppressWarnings("resource")
			RandomAccessFile e = new RandomAccessFile(dst, "rw");
			fc = e.getChannel();
			f = fc.tryLock();
			is = new URL(url).openStream();
			byte[] b = new byte[1024];
			// read returns -1 at end of stream, which ends the 1 KB copy loop.
			while (0 < (len = is.read(b))) {
				fc.write(ByteBuffer.wrap(b, 0, len));
			}
			f.release();
			is.close();
			fc.close();
		} catch (MalformedURLException e) {
			Logger2.error(TAG, e);
		} catch (IOException e) {
			Logger2.error(TAG, e);
		} finally {
			// Runs after the normal close as well, and any error here is ignored.
			try {
				if (f != null)
					f.release();
				if (is != null)
					is.close();
				if (fc != null)
					fc.close();
			} catch (Exception e) {

			}
		}
		// The result is always 0, whether the download succeeded, failed or was rejected.
		return 0;
	}

}
