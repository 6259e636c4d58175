/*
 * Turns millisecond timestamps into display text: a relative age built from string resources, an
 * absolute date pattern, a fixed date-time pattern, or a duration written with hour, minute and
 * second characters. Resource lookups use a context taken from the application's static instance
 * when the class loads.
 */
package com.tencent.android.pad.paranoid.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {

	private static Context mContext = BaseDesktopApplication.instance;

	public static String formatTimeDiff(long last, long now, long aLongTimeAgo) {
		long diff = (now - last) / 1000;
		long limit = aLongTimeAgo / 1000;
		String dateString = "";
		// This reads as (diff > 5 && now > last) || diff >= limit. Failing both, as with 3 seconds
		// or a later last, gives the just-now text.
		if(diff > 5 && now > last || diff >= limit) {
			// Each relative branch also needs diff below limit; 90 seconds, for example, falls to
			// the minute branch and shows 1.
			if(diff < 60 && diff < limit) {
				dateString = String.format(mContext.getString(R.string.time_diff_second), diff + "");
			} else if(diff < 60 * 60 && diff < limit) {
				dateString = String.format(mContext.getString(R.string.time_diff_minute), (diff / 60) + "");
			} else if(diff < 60 * 60 * 24 && diff < limit) {
				dateString = String.format(mContext.getString(R.string.time_diff_hour), (diff / (60 * 60)) + "");
			} else if(diff < 60 * 60 * 24 * 31 && diff < limit) {
				dateString = String.format(mContext.getString(R.string.time_diff_day), (diff / (60 * 60 * 24)) + "");
			} else if(diff < limit){
				Date nowDate = new Date();
				Date lastDate = new Date();
				nowDate.setTime(now);
				lastDate.setTime(last);
				// Past 31 days the count is in calendar months, one less when the day of the month
				// has not yet been reached: Jan 20 to Mar 10 gives 2 - 1 = 1. The count is raised
				// to at least 1, and 12 or more becomes whole years.
				int month = (nowDate.getMonth() - lastDate.getMonth()) + (nowDate.getYear() - lastDate.getYear()) * 12;
				if(nowDate.getDate() < lastDate.getDate()) {
					--month;
				}
				if(month < 1) {
					month = 1;
				}
				if(month < 12) {
					dateString = String.format(mContext.getString(R.string.time_diff_month), month + "");
				} else {
					dateString = String.format(mContext.getString(R.string.time_diff_year), (month / 12) + "");
				}
			} else {
				Date nowDate = new Date(now);
				Date lastDate = new Date(last);

				if(nowDate.getYear() == lastDate.getYear())
					dateString = DateFormat.format(mContext.getString(R.string.time_sameYear), last).toString();
				else
					dateString = DateFormat.format(mContext.getString(R.string.time_common), last).toString();
			}
		} else {
			dateString = mContext.getString(R.string.time_diff_just);
		}
		return dateString;
	}

	public static String formatTimeDiff(long last, long now) {
		// Long.MAX_VALUE gives a limit far beyond any real time span, so this overload shows
		// relative text instead of an absolute date.
		return formatTimeDiff(last, now, Long.MAX_VALUE);
	}

	public String formatDateTime(long mTime) {
		long time = mTime;
		Date d1 = new Date(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String s = format.format(d1);
		return s;
	}

	public static String formatDuration(long timeInMillis) {
		// Sub-second remainders are dropped: 3,725,000 ms becomes 3,725 s, then 62 min 5 s, then 1
		// hour 2 min 5 s.
		timeInMillis /= 1000;
		if(timeInMillis < 60)
			return timeInMillis + "秒";

		long minite = timeInMillis / 60;
		long second = timeInMillis % 60;
		if(minite < 60)
			return minite + "分" + second + "秒";
		
		long hour = minite / 60;
		minite = minite % 60;
		return hour + "小时" + minite + "分" + second + "秒";
	}
}
