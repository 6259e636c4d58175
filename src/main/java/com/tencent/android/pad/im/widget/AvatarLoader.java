package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Pair;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.qplus.http.HostMapping;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

/**
 * Avatars of the widget's account and its followed friends. headLoader is the account's session
 * (ptuin, skey), see WidgetAccount.getHeadLoader.
 */
class AvatarLoader {
	private static final String FACE_URL_FORMAT = "http://face%d.avatars.example/cgi/svr/face/getface?type=1&uin=%s";
	private static final Random random = new Random();

	static Drawable getAvatar(Context context, String uin, Pair<String, String> headLoader) {
		Drawable dface = context.getResources().getDrawable(R.drawable.dface);
		ImageDrawable drawable = ImageDrawable.create(faceUrl(uin), dface, dface, context);
		drawable.setCacheFile(true, FileHelper.getFile("qq", uin));
		if (headLoader != null) {
			drawable.setParam("uin", headLoader.first);
			drawable.setParam("skey", headLoader.second);
		}
		return drawable;
	}

	static BuddyHeadDrawable getHeadDrawable(Context context, String uin, Pair<String, String> headLoader) {
		return new BuddyHeadDrawable(getAvatar(context, uin, headLoader), null);
	}

	/**
	 * Downloads the friend's avatar (blocking) and returns the file's uri.
	 */
	static Uri loadBuddyAvatar(Context context, String uin, WidgetAccount account) throws IOException {
		return download(uin, "widget_" + uin, account);
	}

	static Uri loadSelfAvatar(String uin, WidgetAccount account) throws IOException {
		return download(uin, "widget_my_" + uin, account);
	}

	private static Uri download(String uin, String fileName, WidgetAccount account) throws IOException {
		HostMapping request = new HostMapping();
		Pair<String, String> session = account.getHeadLoader();
		request.addParam("uin", session.first);
		if (session.second != null) {
			request.addParam("skey", session.second);
		}
		File file = FileHelper.getFile("image", fileName);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = request.fetch(faceUrl(uin)).getContent();
			out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			request.close();
		}
		return Uri.fromFile(file);
	}

	private static String faceUrl(String uin) {
		return String.format(FACE_URL_FORMAT, random.nextInt(9) + 1, uin);
	}
}
