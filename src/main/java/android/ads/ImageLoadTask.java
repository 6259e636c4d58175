/*
 * Background job that loads one image and always reports back to the handler with message 1,
 * carrying imageUrl and itemId. When access$300 allows it, a decodable cached file is used;
 * otherwise the image is downloaded with Tools.downloadFile and decoded. configure must be called
 * before run, because run reads every field it sets.
 */
package android.ads;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.io.File;

final class ImageLoadTask implements Runnable {
	private Handler handler;
	private ImageManager manager;
	private String fileName;
	private File dir;
	private String imageUrl;
	private int itemId;

	ImageLoadTask(ImageManager imageManager) {
		this.manager = imageManager;
	}

	public final void configure(Handler handler, File dir, String fileName,
			String imageUrl, int itemId) {
		this.handler = handler;
		this.dir = dir;
		this.fileName = fileName;
		this.imageUrl = imageUrl;
		this.itemId = itemId;
	}

	public final void run() {
		// 10 is THREAD_PRIORITY_BACKGROUND, keeping decoding off the UI's priority.
		Process.setThreadPriority(10);
		Message message = this.handler.obtainMessage(1);
		Bundle data = new Bundle();

		data.putString("imageUrl", this.imageUrl);
		data.putInt("itemId", this.itemId);
		message.setData(data);
		
		// A cache hit returns early; a cached file that cannot be decoded falls through to the
		// download.
		if(ImageManager.access$300(manager)) {
			File cachedImage = new File(dir, fileName);
			Bitmap cachedBitmap = manager.decodeFile(cachedImage);
			if(null!=cachedBitmap) {
				message.obj = cachedBitmap;
				handler.sendMessage(message);
				return;
			}
		}
		Bitmap bm = null;
		if (Tools.downloadFile(this.manager.context, this.imageUrl, this.dir,
				this.fileName)) {
			File f = new File(this.dir, this.fileName);
			bm = this.manager.decodeFile(f);
		}
		// Null when the download or decode failed, so the handler is still told the load has
		// ended.
		message.obj = bm;
		this.handler.sendMessage(message);
	}
}
