/*
 * Downloads a file offered in a chat into the QQdownload folder on external storage, as a
 * background task. doInBackground asks ImClient for a URL when none was given and holds a partial
 * wake lock. It fetches the body over HTTP with optional host-to-IP mapping, writes it under a
 * name made unique by buildUniqueFile, and publishes percentages. onProgressUpdate, onSuccess and
 * onFailure then update the shared FileTransferTask record, report the result through ImClient and
 * post a chat notice. Both outcomes end by setting transferId to -1.
 */
package com.tencent.android.pad.filetransfer;

import android.content.Context;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Pair;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.utils.MessageUtils;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.android.pad.paranoid.utils.SizeFormatter;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.conn.IMFacade;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.http.HostMapping;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.MainHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class FileDownloadTask extends BackgroundTask<File, Pair<Integer, String>> {
	private static final String TAG = "FileDownloadTask";
	Context context;
	String url;
	protected int id;
	protected String description;
	protected String fileName;
	/**
	 * Suffix counter for buildUniqueFile. It lives on the instance, so it keeps counting across
	 * the recursive calls of one naming run.
	 */
	private int count = 1;
	private FileTransferAdapter transferAdapter;
	/**
	 * 文件下载目录：/QQdownload
	 */
	private static final String DOWNLOAD_DIR = "/QQdownload";
	/**
	 * A single handler shared by every task and installed on each download's HTTP client.
	 */
	private static HostMapping.HttpRedirectHandler redirectHandler = new HostMapping.HttpRedirectHandler();

	/**
	 * 判断文件名重名，如1(1).png
	 * */
	public File buildUniqueFile(File dir, String name, String exName) {
		// Tries name plus exName and, while that file exists, retries with a numbered suffix.
		// Example: name a, exName .png, and a.png exists; count is 1, so the next try is a(1) and
		// count becomes 2. If a(1).png also exists, (1) is replaced by (2) and count becomes 3.
		// Returns null when dir is not a directory.
		File result = null;
		if (dir.isDirectory()) {
			String newName;
			result = new File(dir, name + exName);
			 if (result.exists()) {
				 newName = null;
				 if (this.count != 1) {
					 int i = this.count;
					 String strID = "(" + (i - 1) + ")";
					 String order = strID;
					 String newFileName = name.replace(order, "(" + i + ")");
					 newName = newFileName; 
				 }else {
					 newName = name + "(1)";
				 }
				this.count = (1 + this.count);
				result = buildUniqueFile(dir, newName, exName);
			 }
		}
		return result;
	}

	/**
	 * The id is redrawn until it is nonzero, since the loop uses 0 as its unset value.
	 */
	private FileDownloadTask(Context c, String fileName) {
		super(c);
		this.fileName = fileName;
		while (this.id == 0) {
			this.id = new Random(System.currentTimeMillis()).nextInt();
		}
		this.context = c;
	}

	public boolean isCanceled() {
		return this.canceled;
	}

	public void setCanceled(boolean canceled) {
		this.canceled = canceled;
	}

	boolean canceled;
	private File file;
	private HttpGet httpGet;
	private DefaultHttpClient httpClient;

	/**
	 * Aborts the request and shuts down the client when those fields are set, then deletes the
	 * partial file if it exists.
	 */
	public void cancel() {
		if (httpGet != null) {
			httpGet.abort();
		}
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		if (this.file != null && this.file.exists())
			this.file.delete();
	}

	public String psessionid;
	FileTransferTask fileInfo;

	public FileDownloadTask(Context c,FileTransferAdapter transferAdapter, FileTransferTask fileInfo,
			String psessionid, String url) {
		// The local name starts as the offered file name. doInBackground later replaces it in the
		// record with the deduplicated name.
		this(c, fileInfo.getFileName());
		this.psessionid = psessionid;
		this.url = url;
		this.fileInfo = fileInfo;
		this.transferAdapter = transferAdapter;
	}

	@Override
	protected File doInBackground() throws Exception {
		String toUin = this.fileInfo.getToUin();
		if ((this.url == null) || ("".equals(this.url))) {
			ImClient client = ImClient.getInstance();
			this.url = client.acceptRecvFile(toUin,
					this.psessionid, this.fileInfo.receiveType, null,
					this.fileInfo.getFileName(), this.fileInfo.transferId,this.fileInfo.getPeerUin());
			// Without a url the task fails here and does not go on to download.
			if ((this.url == null) || ("".equals(this.url))) {
				throw new IOException("no download url for " + this.fileInfo.getFileName());
			}
		}
		// The partial wake lock keeps the CPU running while the download proceeds. The finally
		// block releases it on every path.
		PowerManager pwrm = (PowerManager) (getContext().getSystemService("power"));
		PowerManager.WakeLock cpuWake = pwrm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"Pandroid.");
		cpuWake.acquire();

		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
			// The read buffer holds 20 * 512 = 10,240 bytes.
			byte[] bytes = new byte[20 * 512];
			int count = 0;
			File saveDir;
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpRequestRetryHandler retryHandler = new DefaultHttpRequestRetryHandler();
			httpClient.setHttpRequestRetryHandler(retryHandler);
			httpClient.setRedirectHandler(redirectHandler);
			httpClient.addRequestInterceptor(HostMapping.REDIRECT_HOST_INTERCEPTOR);

			HttpGet httpGet = new HttpGet(this.url);
			String hostString = httpGet.getURI().getHost();
			// URI 未能解析出主机名时，通过反射写入 host
			if (hostString == null && this.url.indexOf("dl_dir") != -1) {
				hostString = "dl_dir.qq.com";
				URI url = httpGet.getURI();
				try {
					Field localField = URI.class.getDeclaredField("host");
					localField.setAccessible(true);
					localField.set(url, hostString);
				} catch (SecurityException e) {
					Logger2.e(TAG, e);
				} catch (NoSuchFieldException e) {
					Logger2.e(TAG, e);
				} catch (IllegalArgumentException e) {
					Logger2.e(TAG, e);
				} catch (IllegalAccessException e) {
					Logger2.e(TAG, e);
				}
			}
			HttpHost targetHost = null;
			org.apache.http.params.HttpParams params = new BasicHttpParams();
			// 将域名替换为映射的IP，并通过 http.virtual-host 保留原域名
			if (HostMapping.hostIpMap != null
					&& HostMapping.hostIpMap.containsKey(hostString)) {
				String ip = (String) HostMapping.hostIpMap.get(hostString);
				targetHost = new HttpHost(hostString);
				httpGet = new HttpGet(this.url.replace(hostString, ip));
				params.setParameter("http.virtual-host", targetHost);
			}
			// Socket and connect timeouts are both 20 * 1000 = 20,000 ms. They go on the same
			// params that may carry the virtual host.
			HttpConnectionParams.setSoTimeout(params, 20 * 1000);
			HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
			httpClient.setParams(params);
			HttpResponse response = httpClient.execute(httpGet);
			int result = response.getStatusLine().getStatusCode();
			// A status other than 200 aborts the request, posts a failure toast on the main thread
			// and throws, which leads to onFailure.
			if (result != 200) {
				httpGet.abort();
				ReceiveFailToast r = new ReceiveFailToast(this);
				MainHandler.post(r);
				throw new IOException("get http response error: " + result
						+ " url:" + this.url);
			}
			// getContentLength returns -1 when the server sends no length. That value passes the
			// storage check, keeps percent at 0, and makes the final finished >= filesize test
			// succeed.
			long filesize = response.getEntity().getContentLength();
			// When the announced size exceeds free storage, the transfer is refused through
			// ImClient before the task throws.
			if (filesize > AndroidUtils.getAvailableStorageSize()) {
				ImClient.getInstance().refuseRecvFile(toUin,fileInfo.transferId);
				DiskFullToast diskFullToast = new DiskFullToast(this);
				MainHandler.post(diskFullToast);
				throw new Exception("下载文件，磁盘空间不足");
			}

			inputStream = response.getEntity().getContent();
			saveDir = new File(Environment.getExternalStorageDirectory(),
					DOWNLOAD_DIR);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			int finished = 0;
			int oldPecent = 0;
			// Only the last path segment is kept. The extension runs from the last dot, so
			// archive.tar.gz splits into archive.tar and .gz.
			String localName = new File(this.fileName).getName();
			if (localName.lastIndexOf(".") != -1) {
				this.file = buildUniqueFile(saveDir, localName.substring(0,
						localName.lastIndexOf(".")), localName.substring(
						localName.lastIndexOf("."), localName.length()));
			} else {
				this.file = buildUniqueFile(saveDir, localName, "");
			}
			// The record takes the deduplicated name, for example a(1).png, so later notices use
			// it.
			this.fileInfo.setFileName(file.getName());
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			// Posted to the main thread with the expected size before any bytes are read.
			ProgressUpdate p= new ProgressUpdate(this, filesize);
			MainHandler.post(p);
			while (true) {
				count = inputStream.read(bytes);
				// read returns -1 at end of stream, which ends the loop.
				if (count <= 0) {
					break;
				}
				// Cancellation is checked after each read and before that chunk is written, so the
				// chunk just read is dropped.
				if (fileInfo.isCancelled()) {
					abortDownload(httpGet, httpClient);
					throw new Exception("主动中断文件下载");
				}

				finished += count;
				// Example: filesize 2000 and finished 500 give (500/2000)*100 = 25. A value is
				// published only when it differs from the previous percent, so a run of chunks
				// inside the same percent publishes once.
				int percent = filesize > 0 ? (int) ((finished / (float) filesize) * 100) : 0;
				if (oldPecent != percent) {
					publishProgress(new Pair[] { new Pair(Integer
							.valueOf(percent), SizeFormatter.formatSize(finished)) });
					setProgress(percent);
				}
				oldPecent = percent;
				fos.write(bytes, 0, count);

			}
			// A body shorter than the announced length is treated as a failure.
			if (finished >= filesize){
				return this.file;
			}
			throw new Exception("文件接收不完全。");
		} catch (Exception e) {
			// Logged and rethrown, so the task framework reports failure.
			Logger2.e(TAG, e);
			throw e;
		} finally {
			if (cpuWake != null) {
				cpuWake.release();
			}
			if (fos != null) {
				fos.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	private void abortDownload(HttpGet httpget, DefaultHttpClient client) {
		httpget.abort();
		client.getConnectionManager().shutdown();
	}

	@Override
	protected void onProgressUpdate(final List<Pair<Integer, String>> arg) {
		super.onProgressUpdate(arg);
		// Progress can arrive in batches. Only the latest pair is applied to the record, and then
		// FileMessageHandler.notifyResume is called.
		if (arg.size() != 0) {
			Pair<Integer, String> charpte = arg.get(arg.size() - 1);
			Logger2.v("progress-thread", charpte.first + " " + charpte.second);
			fileInfo.setProgress(charpte.first.intValue());
			fileInfo.setTransferredSize(charpte.second);
			FileMessageHandler.getInstance().notifyResume();
			
		}
	}

	@Override
	protected void onSuccess(final File result) {
		super.onSuccess(result);
		ImClient client = ImClient.getInstance();
		// Commits the result with 0 as the last argument here, while onFailure passes 1.
		client.commitFileTransferResult(fileInfo.getToUin(), 0,
				fileInfo.transferId, 0);
		this.fileInfo.setFinished(true);
        if (this.transferAdapter!=null) {
            transferAdapter.notifyDataSetChanged();
        }
		if (this.fileInfo.getFileType() == 3) {
			WeakReference<ImManagerService> w = ImManagerService.instanceRef;
		} else {
			String msg;
			// The notice text depends on whether receiveType is 1. It is posted with the quoted
			// show name for the peer uin.
			if(this.fileInfo.receiveType == 1) { 
				msg = "成功接收离线文件";
			}else {
				msg = "成功接收文件:";
			}
			MessageUtils.sendText(msg + "\"" + this.fileInfo.getShowName()
					+ "\"", 5, this.fileInfo.getPeerUin());
		}
		// Set to -1 once the result has been committed.
		this.fileInfo.transferId = -1;
		DeviceAdapter.getInstance().recordEvent((short)134); 
	}

	@Override
	protected void onFailure(Throwable e) {
		// Failure is committed before any cleanup, so ImClient hears of it even if the cleanup
		// throws.
		ImClient client = ImClient.getInstance();
		client.commitFileTransferResult(fileInfo.getToUin(), 0,
				fileInfo.transferId, 1);
		// Errors in cleanup or in sending the notice are swallowed, so super.onFailure still runs.
		try {
			cancel();
			if ((this.file != null) && (this.file.exists())) {
				this.file.delete();
			}
			FileMessageHandler.getInstance().getTaskList()
					.removeTask(this.fileInfo);
			FileMessageHandler.getInstance().notifyResume();
			String errMsg;
			// The message is chosen in this order: no network first, then a user cancellation,
			// else a message blaming the network or a cancel by the sender.
			if (!AndroidUtils.isNetworkAvailable(BaseDesktopApplication.instance)) {
				errMsg = "网络连接失败，文件\"" + this.fileInfo.getShowName() + "\"（"
						+ this.fileInfo.getTotalSize() + "）传输失败。";
			} else {
				if (this.fileInfo.cancelled) {
					errMsg = "停止接收\"" + this.fileInfo.getFileName() + "\"（"
							+ this.fileInfo.getTotalSize() + "），接收文件失败";
				} else {
					errMsg = "由于网络原因或者对方取消发送，文件\""
							+ this.fileInfo.getShowName() + "\"（"
							+ this.fileInfo.getTotalSize() + "）传输失败。";
				}
			}
			// With an adapter the notice goes through MessageUtils. Without one, a ChatMessage is
			// built with the user's and the peer's uins and sent through IMFacade.
			if (transferAdapter!=null) {
				MessageUtils.sendText(errMsg, 6, this.fileInfo.getPeerUin());
			} else {
				ChatMessage message = new ChatMessage(0, 6, ImBusiness
						.getMyInfo().getUin(), this.fileInfo.getPeerUin(),
						true, new Date().getTime());
				message.contents = new MessageContent[] { new MessageContent.MessageContentText(errMsg) };
				IMFacade.sendChatMessage(message);
			}
			this.fileInfo.transferId = -1;
			Logger2.v("fileInterrupt", "failed");
		} catch (Exception ex) {
		}
		super.onFailure(e);
	}
}
