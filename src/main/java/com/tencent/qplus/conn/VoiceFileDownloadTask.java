/*
 * Downloads a voice-message file over HTTP into a folder on external storage and turns it into a
 * voice chat message. doInBackground holds a wake lock, resolves host aliases, checks the status
 * and free space, picks a name that does not clash and streams the body to disk. onSuccess reports
 * the result, measures the clip and delivers the FileMessage. onError reports failure, deletes the
 * partial file and explains when storage is missing.
 */
package com.tencent.qplus.conn;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Pair;

import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.data.FileMessage;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.util.HashUtils;
import com.tencent.qplus.http.HostMapping;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.task.MainHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;

public class VoiceFileDownloadTask extends AsyncTask2<File,Pair<Integer,String>> {
    private static final String TAG = "VoiceFileDownloadTask";
    /**
     * Folder under the external storage root that receives every download.
     */
    private static final String DOWNLOAD_DIR="/QQdownload";

    private DefaultHttpClient httpClient;
    private HttpGet httpGet;
    protected int id;
    Context context;
    public String psessionid;
    String url;

    protected String savePath;
    protected String fileName;

    private File file;
    /**
     * Next duplicate-suffix number for findAvailableFile; it is instance state, so numbering
     * continues across calls on the same task.
     */
    private int count=1;

    boolean canceled;

    private FileMessage fileMessage;

    /**
     * Returns dir/prefix+postfix, the first free variant with a numbered suffix, or null when dir
     * is not a directory. If voice.amr exists, count 1 gives voice(1).amr; if that also exists,
     * count becomes 2 and "(1)" is replaced to give voice(2).amr, and so on by recursion.
     */
    public File findAvailableFile(File dir, String prefix, String postfix) {
        File file = null;
        if (dir.isDirectory()) {
        	file = new File(dir, prefix + postfix);
            if (file.exists()) {
                String newName = null;
                if (count == 1) {
                    newName = prefix + "(1)";
                } else {
                    newName = prefix.replace("(" + (count - 1) + ")", "(" + count + ")");
                }
                count++;
                file = findAvailableFile(dir, newName, postfix);
            }
        }
        return file;
    }

    private VoiceFileDownloadTask(Context context, String name) {
        super(context);
        this.fileName = name;
        // Draws random ids until one is nonzero, each generator seeded from the current time.
        while(this.id==0) {
            Random ran=new Random(System.currentTimeMillis());
            this.id=ran.nextInt();
        }
        this.context=context;
    }
    public VoiceFileDownloadTask(Context context, FileMessage fileMessage, String psessionId, String fileUrl) {
        this(context, fileMessage.fileName);
        this.psessionid = psessionId;
        this.url = fileUrl;
        this.fileMessage = fileMessage;
    }

    private static HostMapping.HttpRedirectHandler redirectHandler =new HostMapping.HttpRedirectHandler();
    @Override
    protected File doInBackground() throws Exception
    {
        String uin = this.fileMessage.toUin;

        PowerManager powerManager = (PowerManager)this.getContext().getSystemService(
                Context.POWER_SERVICE);
        // Keeps the CPU running during the download; the lock is released in finally whatever the
        // outcome.
        PowerManager.WakeLock lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Pandroid.");
        lock.acquire();
        InputStream in = null;
        FileOutputStream out = null;
        try {
            DefaultHttpClient client = new DefaultHttpClient();
            client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
            client.setRedirectHandler(redirectHandler);
            client.addRequestInterceptor(HostMapping.REDIRECT_HOST_INTERCEPTOR);
            HttpGet get = new HttpGet(url);
            String host=get.getURI().getHost();
            // When the URL has no parsable host but contains dl_dir, a fixed host is written into
            // the URI's private host field by reflection. Reflection failures are logged and the
            // request goes ahead unchanged.
            if(host==null && url.indexOf("dl_dir")!=-1){
                host="downloads.example";
                URI uri_temp=get.getURI();
                try {
                    Field field = URI.class.getDeclaredField("host");
                    field.setAccessible(true);
                    field.set(uri_temp, host);
                }catch(SecurityException e){
                    Logger2.error(TAG,e);
                }catch(NoSuchFieldException e){
                    Logger2.error(TAG,e);
                }catch(IllegalArgumentException e){
                    Logger2.error(TAG,e);
                }catch(IllegalAccessException e){
                    Logger2.error(TAG,e);
                }
            }
            BasicHttpParams params = new BasicHttpParams();
            // For an aliased host, the request is rebuilt against the alias, while
            // http.virtual-host keeps the original name for the Host header.
            if(HostMapping.hostAliases!=null && HostMapping.hostAliases.containsKey(host)){
                String newHost= HostMapping.hostAliases.get(host);
                HttpHost freeVirtualHost=new HttpHost(host);
                get=new HttpGet(url.replace(host, newHost));
                params.setParameter("http.virtual-host", freeVirtualHost);
            }
            HttpConnectionParams.setSoTimeout(params, 20000);
            HttpConnectionParams.setConnectionTimeout(params, 20000);
            client.setParams(params);
            HttpResponse response = client.execute(get);

            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 aborts the request, posts a failure toast to the main
            // thread and fails the task with an IOException.
            if (statusCode != HttpStatus.SC_OK) {
                get.abort();
                MainHandler.post(new ReceiveFailToast(this));
                throw new IOException("get http response error: " + statusCode + " url:" + url);
            }
            int len;
            // When the announced length exceeds free space, the sender is refused unless
            // receiveType is 2, a disk-full toast is posted and the task fails. An unknown length
            // of -1 never triggers this.
            if (response.getEntity().getContentLength()>HashUtils.getAvailableSpace()) {
                if (this.fileMessage.receiveType != 2) {
                    IMFacade.refuseRecvFile(uin, this.fileMessage.sessionId);
                }

                MainHandler.post(new DiskFullToast(this));

                throw new Exception("下载文件，磁盘空间不足");
            }
            in = response.getEntity().getContent();
            byte buffer[] = new byte[10240];

            File sdcardDir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
            if (!sdcardDir.exists()) {
                sdcardDir.mkdirs();
            }
            // Only the part after the last backslash, and then after the last slash, is kept, so a
            // sender path such as C:\a\b.amr becomes b.amr.
            if(this.fileName.lastIndexOf("\\")!=-1)
                this.fileName=fileName.substring(this.fileName.lastIndexOf("\\")+1, this.fileName.length());
            if(this.fileName.lastIndexOf("/")!=-1)
                this.fileName=fileName.substring(this.fileName.lastIndexOf("/")+1, this.fileName.length());
            // The name is split at its last dot so that any number goes before the extension; a
            // name without a dot gets an empty postfix.
            if(this.fileName.lastIndexOf(".")!=-1)
                file=findAvailableFile(sdcardDir, this.fileName.substring(0, this.fileName.lastIndexOf(".")),  this.fileName.substring(this.fileName.lastIndexOf("."), this.fileName.length()));
            else
                file=findAvailableFile(sdcardDir, this.fileName, "");

            // The message records the possibly renumbered name rather than the sender's.
            this.fileMessage.fileName = file.getName();

            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            // Copies the body in 10 KB chunks until read reports the end of the stream.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }

        } catch (Exception e) {
            Logger2.error(TAG, e);
            throw e;
        } finally {
            if (lock != null) {
                lock.release();
            }
            if(in!=null)
                in.close();
            if (out != null)
                out.close();
        }

        return file;
    }

    /**
     * Above 1 MB, shows whole megabytes, a dot and the leftover whole kilobytes; 3147776 gives
     * 3.2MB. Above 1 KB, shows kilobytes, a dot and the leftover bytes. From 1 to 1024, shows
     * bytes, so 1024 gives 1024B. Zero or negative gives 0.0k.
     */
    public static String formatSize(long size)
    {
        if(size>1024*1024)
        {
            return (size/(1024*1024))+"."+((size%(1024*1024))/1024)+"MB";
        }
        else if(size>1024 )
        {
            return (size/1024)+"."+(size%1024)+"KB";
        }
        else if(size >0)
        {
            return size+"B";
        }
        else
        {
            return "0.0k";
        }
    }


    private void abortRequest(HttpGet request, DefaultHttpClient client)
    {
        request.abort();
        client.getConnectionManager().shutdown();
    }

    @Override
    protected void onProgressUpdate(List<Pair<Integer, String>> values) {
        super.onProgressUpdate(values);
        if(values.size()!=0){
            // Only the latest progress pair is logged; an empty batch logs nothing.
            Pair<Integer,String> temV = values.get(values.size()-1);
            Logger2.v("progress-thread", temV.first + " " + temV.second);
        }
    }

    @Override
    protected void onError(Throwable e) {
    	// Failure is reported with result 1, except for receiveType 2, the same exemption
    	// doInBackground uses when refusing a file.
    	if (this.fileMessage.receiveType != 2) {
    		IMFacade.commitFileTransferResult(fileMessage.getToUin() , 0, fileMessage.sessionId, 1);
    	}
    	
    	try {
    		cancel();

    		if (file != null && file.exists()) {
    			file.delete();
    		}

    		String state = Environment.getExternalStorageState();
    		// Without mounted external storage, a dialog explains the cause, with a specific
    		// message when storage is shared over USB. The method then returns before resetting
    		// the session id and before calling super.onError.
    		if (!state.equals(Environment.MEDIA_MOUNTED)) {
    			String msg = "需要有 SD 卡才能下载 语音留言。";
    			if (state.equals(Environment.MEDIA_SHARED)) {
    				msg = "SD 卡正忙。要允许下载，请在通知中选择“关闭 USB 存储”。";
    			}

    			new AlertDialog.Builder(context)
    			.setTitle("SD 卡不可用")
    			.setIcon(android.R.drawable.ic_dialog_alert)
    			.setMessage(msg)
    			.setPositiveButton("确定", new EmptyClickListener(this))
    			.show();
    			return;
    		}

    		this.fileMessage.sessionId = -1;
    	} catch (Exception ex) {
    		// ignore
    	}
    	
        super.onError(e);
    }

    @Override
    protected void onSuccess(File file) {
        super.onSuccess(file);
        // Success is reported with result 0, again skipped for receiveType 2.
        if (this.fileMessage.receiveType != 2) {
            IMFacade.commitFileTransferResult(this.fileMessage.toUin, 0, this.fileMessage.sessionId, 0);
        }

        // contentsText becomes a JSON array holding one item, ["voice_msg", seconds, absolute
        // path]; a 7300 ms clip gives 7 seconds. If MediaPlayer cannot prepare the file, 0 is
        // stored as the duration.
        JSONArray values = new JSONArray();
        values.put("voice_msg");
        MediaPlayer player = new MediaPlayer();
        int miaosu = 0;
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            miaosu = player.getDuration() / 1000;
            values.put(miaosu);
        } catch (Exception e) {
            Logger2.error(TAG, e);
            values.put(0);
        } finally {
            player.release();
        }

        values.put(file.getAbsolutePath());
        this.fileMessage.contentsText = new JSONArray().put(values).toString(); // contents: one voice item
        this.fileMessage.fileName = file.getAbsolutePath();
        this.fileMessage.messageTimeMillseconds = new Date().getTime();
        this.fileMessage.contents = new MessageContent[] {
                new MessageContent.MessageVoiceChat(miaosu, file.getAbsolutePath())
        };

        // Only when a service reference holder exists is the message typed and delivered; the
        // session id is reset either way.
        if (ImManagerService.instanceRef != null) {
            this.fileMessage.fileType = 3;
            ImManagerService.instanceRef.get().messageCallback.addMessage(this.fileMessage);
        }
        this.fileMessage.sessionId = -1;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * Aborts the request and shuts down the connection manager only when those fields are set, and
     * deletes the target file if it was created.
     */
    public void cancel() {
        if (httpGet != null)
            httpGet.abort();
        if (httpClient != null)
            httpClient.getConnectionManager().shutdown();
        if (file != null && file.exists())
            file.delete();
    }

}
