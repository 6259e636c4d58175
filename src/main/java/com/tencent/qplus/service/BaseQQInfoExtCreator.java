/*
 * Parcelable creator that rebuilds a BaseQQInfoExt through its Parcel constructor and allocates
 * typed arrays of the requested size.
 */
package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

class BaseQQInfoExtCreator implements Parcelable.Creator<BaseQQInfoExt> {
	@Override
	public BaseQQInfoExt createFromParcel(Parcel source) {
		return new BaseQQInfoExt(source);
	}

	@Override
	public BaseQQInfoExt[] newArray(int size) {
		return new BaseQQInfoExt[size];
	}
}
