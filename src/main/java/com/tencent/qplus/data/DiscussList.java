package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The discussion groups of the account.
 */
public class DiscussList implements Parcelable {
    public static final Parcelable.Creator<DiscussList> CREATOR = new Parcelable.Creator<DiscussList>() {
        public DiscussList createFromParcel(Parcel in) {
            return new DiscussList(in);
        }

        public DiscussList[] newArray(int size) {
            return new DiscussList[size];
        }
    };

    protected List<DiscussInfo> groupList = new ArrayList<DiscussInfo>();
    /** The list as last fetched from the server, kept by the service side; not parcelled. */
    protected DiscussInfo[] array;

    public DiscussList() {
    }

    protected DiscussList(Parcel in) {
        in.readTypedList(groupList, DiscussInfo.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(groupList);
    }

    /** By uin. */
    public synchronized DiscussInfo getDiscussInfo(String uin) {
        if (uin == null)
            return null;
        for (DiscussInfo info : groupList) {
            if (info != null && uin.equals(info.getUin()))
                return info;
        }
        return null;
    }

    public synchronized DiscussInfo getDiscussInfo(int index) {
        return groupList.get(index);
    }

    /** By discussion uin. */
    public synchronized DiscussInfo findDiscussInfo(String discussUin) {
        if (discussUin == null)
            return null;
        for (DiscussInfo info : groupList) {
            if (info != null && discussUin.equals(info.getDiscussUin()))
                return info;
        }
        return null;
    }

    public synchronized void addDiscussInfo(DiscussInfo info) {
        groupList.add(info);
    }

    public List<DiscussInfo> getDiscussList() {
        return groupList;
    }

    public synchronized int size() {
        return groupList.size();
    }
}
