package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator that rebuilds a BuddyAddMessage through its Parcel constructor.
 */
class BuddyAddMessageCreator implements Parcelable.Creator<BuddyAddMessage> {
	@Override
	public BuddyAddMessage createFromParcel(Parcel source) {
		return new BuddyAddMessage(source);
	}

	@Override
	public BuddyAddMessage[] newArray(int size) {
		return new BuddyAddMessage[size];
	}
}
