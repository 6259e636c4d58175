package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.data.SystemInfo;

/**
 * A system notice read back from a stored system message.
 */
public class SystemInfoExt extends SystemInfo {
	public static final Parcelable.Creator<SystemInfoExt> CREATOR = new Parcelable.Creator<SystemInfoExt>() {
		public SystemInfoExt createFromParcel(Parcel in) {
			return new SystemInfoExt(in);
		}

		public SystemInfoExt[] newArray(int size) {
			return new SystemInfoExt[size];
		}
	};

	public SystemInfoExt(String fromUin, String title, String msgContent, String imgUrl, String detailUrl) {
		super(fromUin, title, msgContent, imgUrl, detailUrl);
	}

	protected SystemInfoExt(Parcel in) {
		super(in);
	}
}
