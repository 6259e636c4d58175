package android.appoffer;

import android.ads.UpdatePointsLinstener;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's points, kept on this device (prefs "AdPoints"); a new user has none. Answers go to
 * the listener at once, on the caller's thread; spending more than the balance fails and changes
 * nothing.
 */
public final class PointHelper {
	private static final String CURRENCY = "积分";
	private static PointHelper instance;

	private final SharedPreferences prefs;

	private PointHelper(Context context) {
		this.prefs = context.getSharedPreferences("AdPoints", Context.MODE_PRIVATE);
	}

	public static synchronized PointHelper getInstanse(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new PointHelper(app != null ? app : context);
		}
		return instance;
	}

	public final void getPoints(UpdatePointsLinstener listener) {
		int total = balance();
		if (listener != null) {
			listener.getUpdatePoints(CURRENCY, total);
		}
	}

	/** tag names what the points are spent on (e.g. "adfree"). */
	public final void spendPoints(String tag, int points, UpdatePointsLinstener listener) {
		int total;
		synchronized (this) {
			total = balance();
			if (points <= 0 || points > total) {
				total = -1;
			} else {
				total -= points;
				prefs.edit().putInt("points", total).commit();
			}
		}
		if (listener != null) {
			if (total < 0) {
				listener.getUpdatePointsFailed("积分不足");
			} else {
				listener.getUpdatePoints(CURRENCY, total);
			}
		}
	}

	/** tag names what earned the points (e.g. "sign"). */
	public final void awardPoints(String tag, int points, UpdatePointsLinstener listener) {
		int total;
		synchronized (this) {
			total = balance();
			if (points > 0) {
				total += points;
				prefs.edit().putInt("points", total).commit();
			}
		}
		if (listener != null) {
			listener.getUpdatePoints(CURRENCY, total);
		}
	}

	private int balance() {
		return prefs.getInt("points", 0);
	}
}
