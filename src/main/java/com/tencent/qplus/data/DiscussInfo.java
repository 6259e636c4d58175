package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A discussion group. Its uin is also its code unless a code is set; flag -100 marks a group that
 * was created again, -10000 one that must not be quit on the server.
 */
public class DiscussInfo extends BaseInfo {
    public static final Parcelable.Creator<DiscussInfo> CREATOR = new Parcelable.Creator<DiscussInfo>() {
        public DiscussInfo createFromParcel(Parcel in) {
            return new DiscussInfo(in);
        }

        public DiscussInfo[] newArray(int size) {
            return new DiscussInfo[size];
        }
    };

    /** A discussion member; knows whether it is a buddy, a group member or a stranger. */
    public static class DiscussBuddy extends GroupInfo.GroupBuddy {
        public static final Parcelable.Creator<DiscussBuddy> CREATOR = new Parcelable.Creator<DiscussBuddy>() {
            public DiscussBuddy createFromParcel(Parcel in) {
                return new DiscussBuddy(in);
            }

            public DiscussBuddy[] newArray(int size) {
                return new DiscussBuddy[size];
            }
        };

        protected boolean isFriend;
        protected boolean isGroup;
        protected boolean isStranger;

        public DiscussBuddy(String uin, String nickName, String groupCard, int onlineState, boolean isFriend, boolean isGroup, boolean isStranger) {
            super(uin, nickName, groupCard);
            this.onlineState = onlineState;
            this.isFriend = isFriend;
            this.isGroup = isGroup;
            this.isStranger = isStranger;
        }

        protected DiscussBuddy(Parcel in) {
            super(in);
            isFriend = in.readInt() != 0;
            isGroup = in.readInt() != 0;
            isStranger = in.readInt() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(isFriend ? 1 : 0);
            dest.writeInt(isGroup ? 1 : 0);
            dest.writeInt(isStranger ? 1 : 0);
        }
    }

    protected String uin;
    protected String discussCode;
    protected String onwerUin;
    public int flag;
    protected String groupName;
    protected int groupLevel;
    protected int faceid;
    protected String memo;
    protected String subgroupuin;
    /** Conference type sent with every change; discussions are created with type 1. */
    protected int discussType = 1;
    protected List<DiscussBuddy> discussBuddyList = new ArrayList<DiscussBuddy>();
    protected boolean isBuddyInit;

    public DiscussInfo() {
    }

    public DiscussInfo(String ownerUin, String uin, int flag, String discussName) {
        this.onwerUin = ownerUin;
        this.uin = uin;
        this.discussCode = uin;
        this.flag = flag;
        this.groupName = discussName;
    }

    protected DiscussInfo(Parcel in) {
        readFromParcel(in);
    }

    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uin);
        dest.writeString(discussCode);
        dest.writeString(onwerUin);
        dest.writeInt(flag);
        dest.writeString(groupName);
        dest.writeInt(groupLevel);
        dest.writeInt(faceid);
        dest.writeString(memo);
        dest.writeString(subgroupuin);
        dest.writeInt(discussType);
        dest.writeTypedList(discussBuddyList);
        dest.writeInt(isBuddyInit ? 1 : 0);
    }

    /** Overwrites this object with what writeToParcel wrote (in-out binder arguments). */
    public synchronized void readFromParcel(Parcel in) {
        uin = in.readString();
        discussCode = in.readString();
        onwerUin = in.readString();
        flag = in.readInt();
        groupName = in.readString();
        groupLevel = in.readInt();
        faceid = in.readInt();
        memo = in.readString();
        subgroupuin = in.readString();
        discussType = in.readInt();
        discussBuddyList = new ArrayList<DiscussBuddy>();
        in.readTypedList(discussBuddyList, DiscussBuddy.CREATOR);
        isBuddyInit = in.readInt() != 0;
    }

    /** Takes the fields set in other; members only when other has loaded them. */
    public synchronized void update(DiscussInfo other) {
        if (other == null || other == this)
            return;
        if (other.uin != null) uin = other.uin;
        if (other.discussCode != null) discussCode = other.discussCode;
        if (other.onwerUin != null) onwerUin = other.onwerUin;
        flag = other.flag;
        if (other.groupName != null) groupName = other.groupName;
        groupLevel = other.groupLevel;
        faceid = other.faceid;
        if (other.memo != null) memo = other.memo;
        if (other.subgroupuin != null) subgroupuin = other.subgroupuin;
        discussType = other.discussType;
        if (other.isBuddyInit || (!isBuddyInit && !other.discussBuddyList.isEmpty())) {
            discussBuddyList.clear();
            discussBuddyList.addAll(other.discussBuddyList);
            isBuddyInit = other.isBuddyInit;
        }
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getDiscussUin() {
        return uin;
    }

    public String getDiscussCode() {
        return discussCode == null ? uin : discussCode;
    }

    public void setDiscussCode(String discussCode) {
        this.discussCode = discussCode;
    }

    public String getDiscussName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getShowName() {
        return isEmpty(groupName) ? uin : groupName;
    }

    public int getDiscussType() {
        return discussType;
    }

    public String getSubgroupuin() {
        return subgroupuin;
    }

    public void setSubgroupuin(String subgroupuin) {
        this.subgroupuin = subgroupuin;
    }

    public synchronized DiscussBuddy getDiscussBuddy(String uin) {
        if (uin == null)
            return null;
        for (DiscussBuddy buddy : discussBuddyList) {
            if (uin.equals(buddy.uin))
                return buddy;
        }
        return null;
    }

    public synchronized DiscussBuddy getDiscussBuddy(int index) {
        return discussBuddyList.get(index);
    }

    public List<DiscussBuddy> getDiscussBuddyList() {
        return discussBuddyList;
    }

    /** Setting the member list marks the members as loaded. */
    public synchronized void setDiscussBuddyList(ArrayList<DiscussBuddy> list) {
        discussBuddyList = list == null ? new ArrayList<DiscussBuddy>() : list;
        isBuddyInit = list != null;
    }

    public boolean isBuddyInit() {
        return isBuddyInit;
    }

    @Override
    public String toString() {
        return "DiscussInfo[" + uin + "," + groupName + ",flag=" + flag + ",members=" + discussBuddyList.size() + "]";
    }
}
