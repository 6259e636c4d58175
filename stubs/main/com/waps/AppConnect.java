/*
 * Stand-in for the outside points SDK (points balance and offer wall). No points server is reachable, so the
 * balance is kept on this device (prefs "waps") and starts at 0; nothing here adds points. A spend beyond the balance
 * is refused and changes nothing. There are no offers to show.
 */
package com.waps;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class AppConnect {
	private static final String CURRENCY = "积分";

	private final SharedPreferences prefs;

	private AppConnect(Context context) {
		prefs = context.getSharedPreferences("waps", Context.MODE_PRIVATE);
	}

	public static AppConnect getInstance(Context context) {
		return new AppConnect(context);
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, prefs.getInt("points", 0));
	}

	public void spendPoints(int points, UpdatePointsNotifier notifier) {
		int total = prefs.getInt("points", 0);
		if (points > total) {
			notifier.getUpdatePointsFailed("积分不足");
			return;
		}
		total -= points;
		prefs.edit().putInt("points", total).commit();
		notifier.getUpdatePoints(CURRENCY, total);
	}

	public void showOffers(Context context) {
		Toast.makeText(context, "暂无积分任务", Toast.LENGTH_SHORT).show();
	}

	public void finalize() {
	}
}
