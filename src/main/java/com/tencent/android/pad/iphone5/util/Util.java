package com.tencent.android.pad.iphone5.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

/**
 * QActivity's menu helpers: share the app, open it in the market, the exit dialog; flags are read from the default
 * shared preferences.
 */
public class Util {

	public static void openAppShare(Context context) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + context.getPackageName());
		context.startActivity(Intent.createChooser(intent, "分享"));
	}

	public static void openAppInMarket(String packageName, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean readXmlBooleanByKey(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	/** Asks before leaving; "不再提示" sets isExitTip, so later exits leave at once. */
	public static void exitDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("退出").setMessage("退出后QQ将下线，确定退出吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).setNeutralButton("不再提示", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isExitTip", true).commit();
						activity.finish();
					}
				}).setNegativeButton("取消", null).show();
	}
}
