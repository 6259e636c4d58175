package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A QQ group: uin (the id used in sessions), code (the id used in messages), name, details and,
 * once fetched, its members.
 */
public class GroupInfo extends BaseInfo {
    public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    /** A group member: shown by group card, then nickname, then uin. */
    public static class GroupBuddy extends BaseInfo {
        public static final Parcelable.Creator<GroupBuddy> CREATOR = new Parcelable.Creator<GroupBuddy>() {
            public GroupBuddy createFromParcel(Parcel in) {
                return new GroupBuddy(in);
            }

            public GroupBuddy[] newArray(int size) {
                return new GroupBuddy[size];
            }
        };

        protected String uin;
        protected String nickName;
        protected String groupCard;
        protected int onlineState;
        protected BuddyInfo.ClientType clientType;

        public GroupBuddy(String uin, String nickName, String groupCard) {
            this.uin = uin;
            this.nickName = nickName;
            this.groupCard = groupCard;
        }

        protected GroupBuddy(Parcel in) {
            uin = in.readString();
            nickName = in.readString();
            groupCard = in.readString();
            onlineState = in.readInt();
            clientType = readClientType(in);
        }

        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(uin);
            dest.writeString(nickName);
            dest.writeString(groupCard);
            dest.writeInt(onlineState);
            writeClientType(dest, clientType);
        }

        public String getUin() {
            return uin;
        }

        public void setUin(String uin) {
            this.uin = uin;
        }

        public String getShowName() {
            if (!isEmpty(groupCard))
                return groupCard;
            return isEmpty(nickName) ? uin : nickName;
        }

        public int getOnlineState() {
            return onlineState;
        }

        public BuddyInfo.ClientType getClientType() {
            return clientType;
        }
    }

    protected String uin;
    protected String groupCode;
    protected int flag;
    protected String groupName;
    protected String onwerUin;
    protected int groupLevel;
    protected int faceid;
    protected String memo;
    protected List<GroupBuddy> groupBuddyList = new ArrayList<GroupBuddy>();
    protected boolean isBuddyInit;

    public GroupInfo(String groupUin, String groupCode, int flag, String name) {
        this.uin = groupUin;
        this.groupCode = groupCode;
        this.flag = flag;
        this.groupName = name;
    }

    protected GroupInfo(Parcel in) {
        uin = in.readString();
        groupCode = in.readString();
        flag = in.readInt();
        groupName = in.readString();
        onwerUin = in.readString();
        groupLevel = in.readInt();
        faceid = in.readInt();
        memo = in.readString();
        in.readTypedList(groupBuddyList, GroupBuddy.CREATOR);
        isBuddyInit = in.readInt() != 0;
    }

    public synchronized void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uin);
        dest.writeString(groupCode);
        dest.writeInt(flag);
        dest.writeString(groupName);
        dest.writeString(onwerUin);
        dest.writeInt(groupLevel);
        dest.writeInt(faceid);
        dest.writeString(memo);
        dest.writeTypedList(groupBuddyList);
        dest.writeInt(isBuddyInit ? 1 : 0);
    }

    /** Takes every field of other, members included (when other has them). */
    public synchronized void update(GroupInfo other) {
        if (other == null || other == this)
            return;
        uin = other.uin;
        groupCode = other.groupCode;
        flag = other.flag;
        if (other.groupName != null) groupName = other.groupName;
        if (other.onwerUin != null) onwerUin = other.onwerUin;
        groupLevel = other.groupLevel;
        faceid = other.faceid;
        if (other.memo != null) memo = other.memo;
        if (other.isBuddyInit || !other.groupBuddyList.isEmpty()) {
            groupBuddyList.clear();
            groupBuddyList.addAll(other.groupBuddyList);
            isBuddyInit = other.isBuddyInit;
        }
    }

    public String getUin() {
        return uin;
    }

    public String getGroupUin() {
        return uin;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getShowName() {
        return isEmpty(groupName) ? groupCode : groupName;
    }

    public synchronized GroupBuddy getGroupBuddy(String uin) {
        if (uin == null)
            return null;
        for (GroupBuddy buddy : groupBuddyList) {
            if (uin.equals(buddy.uin))
                return buddy;
        }
        return null;
    }

    public synchronized GroupBuddy getGroupBuddy(int index) {
        return groupBuddyList.get(index);
    }

    public List<GroupBuddy> getGroupBuddyList() {
        return groupBuddyList;
    }

    public boolean isBuddyInit() {
        return isBuddyInit;
    }
}
