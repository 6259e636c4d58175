/*
 * Parcelable creator that rebuilds a VideoMessage through its Parcel constructor and allocates
 * typed arrays of the requested size.
 */
package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

class VideoMessageCreator implements Parcelable.Creator<VideoMessage> {
	@Override
	public VideoMessage createFromParcel(Parcel source) {
		return new VideoMessage(source);
	}

	@Override
	public VideoMessage[] newArray(int size) {
		return new VideoMessage[size];
	}
}
