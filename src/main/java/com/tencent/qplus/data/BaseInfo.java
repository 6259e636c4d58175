package com.tencent.qplus.data;

import android.os.Parcelable;

/**
 * Common supertype of everything a chat session can point at (buddy, stranger, group, discussion,
 * their members, system notices).
 */
public abstract class BaseInfo implements Parcelable {
    public abstract String getUin();

    public abstract String getShowName();

    public int describeContents() {
        return 0;
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    static void writeClientType(android.os.Parcel dest, BuddyInfo.ClientType type) {
        dest.writeInt(type == null ? -1 : type.ordinal());
    }

    static BuddyInfo.ClientType readClientType(android.os.Parcel in) {
        int i = in.readInt();
        return i < 0 ? null : BuddyInfo.ClientType.values()[i];
    }
}
