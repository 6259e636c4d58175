package com.tencent.android.pad.paranoid.utils;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.qplus.log.Logger2;

import java.io.File;

public class DownloadOpenReciver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger2.d("DownloadOpenReciver", "receive");
		if ("com.tencent.pandroid.intent.action.OPEN_FILE".equals(intent.getAction())){
			String file = intent.getStringExtra("filename");
			int notificationId = intent.getIntExtra("notification_id",0);
			Logger2.d("APKDownloadTask", "second "+notificationId+" "+file);
			if(file != null){
				File apk = new File(file);
				if(apk.exists()){
					SizeFormatter.openFile(context, apk);
				}
			}
			if (notificationId != 0) {
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			    nm.cancel(notificationId);
				
			}
		}
	}

}
