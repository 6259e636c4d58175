/*
 * Holds details of one installed app, filled either from PackageManager by packageName or from a
 * database cursor row.
 */
package android.ads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;

import java.sql.Date;

public final class InstalledAppInfo {
	public Date installDate;
	public String label;
	public String logoUrl;
	public String packageName;
	public int signature;
	public Date updateDate;
	public Drawable icon;

	/**
	 * Returns false when the package is not found or any lookup throws; label and icon are then
	 * left unchanged.
	 */
	public final boolean loadFromPackage(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(this.packageName, 0);
			this.label = context.getPackageManager()
					.getApplicationLabel(packageInfo.applicationInfo)
					.toString();
			
			this.icon = packageInfo.applicationInfo.loadIcon(context
					.getPackageManager());
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Reads the pkg, logo, date, date2 and sign columns from the cursor's current row, so the
	 * cursor must already be on a row. Dates are epoch milliseconds. A null cursor leaves the
	 * fields untouched, and errors are logged and swallowed.
	 */
	public final boolean loadFromCursor(Cursor cursor) {
		try {
			if (cursor != null) {
				this.packageName = cursor.getString(cursor
						.getColumnIndex("pkg"));
				this.logoUrl = cursor.getString(cursor
						.getColumnIndex("logo"));
				this.installDate = new Date(cursor.getLong(cursor
						.getColumnIndex("date")));
				this.updateDate = new Date(cursor.getLong(cursor
						.getColumnIndex("date2")));
				this.signature = cursor.getInt(cursor
						.getColumnIndex("sign"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d(e.getMessage());
		}
		return false;
	}
}
