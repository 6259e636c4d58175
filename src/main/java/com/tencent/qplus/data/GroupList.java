package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of the account and their message-mask settings.
 */
public class GroupList implements Parcelable {
    public static final Parcelable.Creator<GroupList> CREATOR = new Parcelable.Creator<GroupList>() {
        public GroupList createFromParcel(Parcel in) {
            return new GroupList(in);
        }

        public GroupList[] newArray(int size) {
            return new GroupList[size];
        }
    };

    protected List<GroupInfo> groupList = new ArrayList<GroupInfo>();
    public GroupMaskData groupMaskData = new GroupMaskData();

    public GroupList() {
    }

    protected GroupList(Parcel in) {
        in.readTypedList(groupList, GroupInfo.CREATOR);
        if (in.readInt() != 0)
            groupMaskData = GroupMaskData.CREATOR.createFromParcel(in);
    }

    public int describeContents() {
        return 0;
    }

    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(groupList);
        if (groupMaskData != null) {
            dest.writeInt(1);
            groupMaskData.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    /** By group uin. */
    public synchronized GroupInfo getGroupInfo(String gUin) {
        if (gUin == null)
            return null;
        for (GroupInfo info : groupList) {
            if (gUin.equals(info.getGroupUin()))
                return info;
        }
        return null;
    }

    public synchronized GroupInfo getGroupInfo(int index) {
        return groupList.get(index);
    }

    /** By group code. */
    public synchronized GroupInfo findGroupInfo(String gCode) {
        if (gCode == null)
            return null;
        for (GroupInfo info : groupList) {
            if (gCode.equals(info.getGroupCode()))
                return info;
        }
        return null;
    }

    public List<GroupInfo> getGroupList() {
        return groupList;
    }

    public GroupMaskData getGroupMaskData() {
        return groupMaskData;
    }

    /** Whether uin is the uin of one of these groups. */
    public boolean isGroup(String uin) {
        return getGroupInfo(uin) != null;
    }

    public synchronized int size() {
        return groupList.size();
    }
}
