package android.ads;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * The list versions sent to the ad server (prefs "AdConfig": "version" for the offer list, reset
 * to -1 by AdCacheDatabase when the cache is recreated; "version2" for the recommend list) and
 * the sign-in apps (table sign).
 */
public final class AdManager {
	private final SharedPreferences prefs;
	private final AdCacheDatabase db;

	AdManager(Context context, AdCacheDatabase db) {
		this.prefs = context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
		this.db = db;
	}

	public final int getAdVersion() {
		return prefs.getInt("version", -1);
	}

	public final void setAdVersion(int version) {
		prefs.edit().putInt("version", version).commit();
	}

	public final int getRecommendVersion() {
		return prefs.getInt("version2", -1);
	}

	public final void setRecommendVersion(int version) {
		prefs.edit().putInt("version2", version).commit();
	}

	/** List of InstalledAppInfo. */
	public final List getSignApps() {
		return db.loadSigns();
	}

	public final void saveSignApp(InstalledAppInfo info) {
		synchronized (db) {
			try {
				SQLiteDatabase sql = db.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("pkg", info.packageName);
				values.put("logo", info.logoUrl);
				values.put("date", info.installDate == null ? 0L : info.installDate.getTime());
				values.put("date2", info.updateDate == null ? 0L : info.updateDate.getTime());
				values.put("sign", info.signature);
				sql.replace("sign", null, values);
				sql.close();
			} catch (SQLException e) {
				Logger.e(e.getMessage());
			}
		}
	}
}
