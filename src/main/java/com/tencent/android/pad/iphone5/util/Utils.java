package com.tencent.android.pad.iphone5.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * QActivity's start helpers: flags from the default shared preferences, the network check and the rating dialog.
 */
public class Utils {

	public static boolean readXmlBooleanByKey(String key, Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Asks for a rating in the market; once rated (isAppMark) it is not asked again. */
	public static void markDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("评分").setMessage("喜欢这个应用吗？去给个好评吧！")
				.setPositiveButton("去评分", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isAppMark", true).commit();
						Util.openAppInMarket(activity.getPackageName(), activity);
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
