package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One buddy group. Group id -1 is the "online buddies" group that BuddyList keeps by itself.
 */
public class BuddyGroup implements Parcelable {
    public static final Parcelable.Creator<BuddyGroup> CREATOR = new Parcelable.Creator<BuddyGroup>() {
        public BuddyGroup createFromParcel(Parcel in) {
            return new BuddyGroup(in);
        }

        public BuddyGroup[] newArray(int size) {
            return new BuddyGroup[size];
        }
    };

    protected List<BuddyInfo> buddylist = new ArrayList<BuddyInfo>();
    protected Integer groupId = 0;
    protected String groupName;

    public BuddyGroup() {
    }

    BuddyGroup(int groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    /** Copy with its own list of the same buddy objects. */
    BuddyGroup(BuddyGroup other) {
        this.groupId = other.groupId;
        this.groupName = other.groupName;
        this.buddylist.addAll(other.buddylist);
    }

    protected BuddyGroup(Parcel in) {
        groupId = in.readInt();
        groupName = in.readString();
        in.readTypedList(buddylist, BuddyInfo.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getGroupId());
        dest.writeString(groupName);
        dest.writeTypedList(buddylist);
    }

    protected void add(BuddyInfo buddy) {
        buddylist.add(buddy);
    }

    protected void remove(BuddyInfo buddy) {
        buddylist.remove(buddy);
    }

    public BuddyInfo findBuddyInfo(String uin) {
        if (uin == null)
            return null;
        for (BuddyInfo info : buddylist) {
            if (uin.equals(info.getUin()))
                return info;
        }
        return null;
    }

    public BuddyInfo getBuddyInfo(int index) {
        return buddylist.get(index);
    }

    public List<BuddyInfo> getBuddyInfoList() {
        return buddylist;
    }

    public int getGroupId() {
        return groupId == null ? 0 : groupId.intValue();
    }

    public String getGroupName() {
        return groupName;
    }

    /** Buddies that are not offline (status 100 and above). */
    public int getUnOffLineBuddyCount() {
        int count = 0;
        for (BuddyInfo info : buddylist) {
            if (info.getOnlineStatus() >= 100)
                count++;
        }
        return count;
    }

    public int size() {
        return buddylist.size();
    }
}
