/*
 * Uploads a local file to a peer in chunks whose size the server chooses, as an AsyncTask2 that
 * returns "OK" or "fail". doInBackground gets a session from ImClient.sendFile, then reads one
 * pack at a time and POSTs each chunk to the session URL plus the chunk's hash, with a range
 * header holding the current offset. The server's range reply decides whether to finish, advance,
 * skip ahead or retry. reportProgress turns offsets into percentages, and onProgressUpdate passes
 * them to the FileTransferTask callback and FileMessageHandler.
 */
package com.tencent.android.pad.filetransfer;

import android.content.Context;
import android.os.PowerManager;
import android.util.Pair;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.android.pad.paranoid.utils.SizeFormatter;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.SendFileCmdResult;
import com.tencent.qplus.http.HostMapping;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class FileUploadTask extends AsyncTask2<String, Pair<Integer, String>> {
	private static final int BUFFER_SIZE = 8192;
	private static final int CONNECT_TIMEOUT = 20000;
	private static final int REJECT_REDIRECT_FLAG = 0;
	private static final int SOCKET_TIMEOUT = 20000;
	private File file;
	/**
	 * Read once at construction; every offset comparison and the progress percentage use this
	 * value, not the file's current length.
	 */
	private long fileSize;
	private int fileType;
	private String peerId;
	private FileTransferTask callback;

	public FileUploadTask(Context context, String peerId, File file,
			int fileType, FileTransferTask callback) {
		super(context);

		this.file = file;
		this.fileSize = this.file.length();
		this.peerId = peerId;
		this.fileType = fileType;
		this.callback = callback;
	}

	/**
	 * Attempts per chunk; the retry loop uses maxRetries - 1 to mark the last try and maxRetries +
	 * 1 to mean the chunk is done.
	 */
	private int maxRetries = 3;

	@Override
	protected String doInBackground() throws Exception {
		String result = "fail";
		PowerManager powerManager = (PowerManager) this.getContext()
				.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "Pandroid.");
		BufferedInputStream fis = null;

		try {
			wakeLock.acquire();

			FileHashUtils.hashFile(this.file, 10002432L).toUpperCase();
			SendFileCmdResult sendfileInfo = ImClient.getInstance().sendFile(
					this.peerId, this.file.getAbsolutePath(), this.fileType);
			// A null session ends the upload as "fail" before the stream is opened; finally still
			// releases the wake lock.
			if (sendfileInfo == null) {
				return result;
			}

			this.callback.transferId = sendfileInfo.sessionId;
			int packSize = sendfileInfo.packSize;
			byte[] readBuffer = new byte[packSize];
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, SOCKET_TIMEOUT);
			httpParams.setIntParameter("http.socket.buffer-size", BUFFER_SIZE);
			httpParams.setBooleanParameter(
					"http.protocol.reject-relative-redirect",
					REJECT_REDIRECT_FLAG != 0);
			httpClient.setParams(httpParams);

			fis = new BufferedInputStream(new FileInputStream(this.file));

			int read = fis.read(readBuffer);
			long sentBytes = 0L;

			while (true) {
				
				// If the stream ends before the server reports the full size, the result is
				// "fail"; an empty file reads -1 at once and so also returns "fail".
				if (read <= 0) {
				
					break;
				}
				
				// Cancellation is checked once per chunk, not during a POST or its retries; the
				// exception leaves through finally, which releases the wake lock and closes the
				// stream.
				if (this.callback.isCancelled()) {
					
					throw new Exception("中断上传");
				}
				
				String url = sendfileInfo.url;
				byte[] saveBuffer = readBuffer;
				
				// A short final read gets its own array, so the hash in the URL and the POST body
				// cover only the bytes read; e.g. 25000 bytes with packSize 10000 give reads of
				// 10000, 10000 and 5000.
				if (read < packSize) {
					
					saveBuffer = new byte[read];
					System.arraycopy(readBuffer, 0, saveBuffer, 0, read);
				}

				url = new StringBuilder(String.valueOf(url)).append('/').append(
						FileHashUtils.hashBytes(saveBuffer)).toString();
				int attempts = 0;
				
				while (attempts < maxRetries) {
					
					try {

						// Sent to the host's mapped address, keeping the host name, as FileDownloadTask does.
						HttpPost post = new HttpPost(HostMapping.mapUrl(url));
						post.getParams().setParameter(ClientPNames.VIRTUAL_HOST, new HttpHost(new java.net.URI(url).getHost()));
						post.setEntity(new ByteArrayEntity(saveBuffer));
						post.addHeader(new BasicHeader("range", new StringBuilder(
								"bytes=").append(sentBytes).append("-")
								.toString()));
						HttpResponse response = httpClient.execute(post);
						EntityUtils.consume(response.getEntity()); // frees the connection for the next chunk
						
						if (response.getStatusLine().getStatusCode() != 200) {
							++attempts;
							continue;
						}

						Header[] headers = response.getHeaders("range");
						if (headers == null) {
							++attempts;
							continue;
						}

						if (headers.length != 1) {
							++attempts;
							continue;
						}

						// the server answers with the offset it has received so far
						int rangeInt = Integer.valueOf(headers[0].getValue())
								.intValue();
						if (rangeInt == this.fileSize) {
							return "OK";
						}

						// The server confirmed exactly this chunk. Setting attempts past maxRetries
						// leaves the retry loop so the next chunk is read.
						if (rangeInt == sentBytes + read) {
							this.reportProgress(rangeInt);
							sentBytes = rangeInt;
							attempts = maxRetries + 1;
							continue;
						}

						// The server already holds more than this chunk, so the stream skips
						// forward to its offset. break leaves the retry loop with attempts below
						// maxRetries, so the next chunk is read; e.g. sentBytes 10000, read 10000
						// and range 30000 skip 10000 bytes.
						if (rangeInt > read + sentBytes
								&& rangeInt < this.fileSize) {

							this.reportProgress(rangeInt);
							long toSkip = rangeInt - sentBytes - read;
							while (toSkip > 0) {
								// skip may return 0 before the end of the stream, so a single
								// read() forces progress, and a -1 from it stops skipping.
								long skipped = fis.skip(toSkip);
								if (skipped <= 0) {
									if (fis.read() < 0) {
										break;
									}
									skipped = 1;
								}
								toSkip -= skipped;
							}
							sentBytes = rangeInt;
							break;
						}

						Logger2.i("Test", "pack fail:" + rangeInt);
						// On the last attempt this throw lands in the catch below, which then
						// falls through to the throw after it.
						if (attempts == (this.maxRetries - 1)) {
							throw new Exception();
						}

						++attempts;
						continue;
					} catch (Exception e) {
						// This catches network failures and a non-numeric range value. Each
						// earlier attempt waits 200 ms and retries; the last one falls through and
						// ends the upload.
						if (attempts != (this.maxRetries - 1)) {
							Thread.sleep(200);
							++attempts;
							continue;
						}
					}

					throw new Exception();
				}

				// attempts equals maxRetries only when every try got a non-200 status or a bad
				// range header count; maxRetries + 1 means the chunk was confirmed.
				if (attempts == maxRetries) {
					throw new Exception();
				}

				read = fis.read(readBuffer);
			}
			
			return result;
		} finally {
			if (wakeLock != null) {
				wakeLock.release();
			}

			if (fis != null) {
				fis.close();
			}
		}
		
	}

	@Override
	protected void onProgressUpdate(List<Pair<Integer, String>> values) {
		super.onProgressUpdate(values);
		if (values.size() == 0) {
			return;
		}

		// Only the newest value of a published batch is applied.
		Pair<Integer, String> pair = values.get(values.size() - 1);
		Logger2.v("progress-thread", pair.first + " " + pair.second);
		this.callback.setProgress(pair.first.intValue());
		this.callback.setTransferredSize(pair.second);
		FileMessageHandler.getInstance().notifyResume();
	}
	
	/**
	 * Highest offset reported so far; it only moves forward, so a lower range reply never lowers
	 * the percentage.
	 */
	int sentOffset = 0;

	public void reportProgress(int offset) {
		if (this.callback == null) {
			return;
		}

		if (offset > this.sentOffset) {
			this.sentOffset = offset;
		}

		// Computed in float; e.g. offset 12500 of 25000 bytes gives 50, and anything above
		// fileSize is capped at 100.
		int percent = (int) (this.sentOffset * 100.0F / this.fileSize);
		if (percent > 100) {
			percent = 100;
		}

		this.publishProgress(new Pair[] { new Pair(Integer.valueOf(percent),
				SizeFormatter.format(this.fileSize)) });
	}
}
