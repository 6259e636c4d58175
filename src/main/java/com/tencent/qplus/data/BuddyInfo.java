package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A buddy of the logged-in account: profile plus remark, group, online status (100 and above is
 * online, see LoginFacade.fromLoginStatus) and the client the buddy is on.
 */
public class BuddyInfo extends BaseQQInfo {
    /**
     * WebQQ, PhoneQQ and PADQQ must keep ordinals 0 to 2: BuddyHeadDrawable indexes its badge
     * icons with them.
     */
    public enum ClientType {
        WebQQ, PhoneQQ, PADQQ, PCQQ, UNKNOWN
    }

    public static final Parcelable.Creator<BuddyInfo> CREATOR = new Parcelable.Creator<BuddyInfo>() {
        public BuddyInfo createFromParcel(Parcel in) {
            return new BuddyInfo(in);
        }

        public BuddyInfo[] newArray(int size) {
            return new BuddyInfo[size];
        }
    };

    protected ClientType clientType;
    protected String remarkname;
    protected int groupId;
    protected int onlineStatus;

    public BuddyInfo(String uin, int onlineStatus, ClientType clientType) {
        this.uin = uin;
        this.onlineStatus = onlineStatus;
        this.clientType = clientType;
    }

    protected BuddyInfo(Parcel in) {
        super(in);
        clientType = readClientType(in);
        remarkname = in.readString();
        groupId = in.readInt();
        onlineStatus = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeClientType(dest, clientType);
        dest.writeString(remarkname);
        dest.writeInt(groupId);
        dest.writeInt(onlineStatus);
    }

    public ClientType getClientType() {
        return clientType;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    /** Remark name first, then nickname, then uin. */
    @Override
    public String getShowName() {
        return isEmpty(remarkname) ? super.getShowName() : remarkname;
    }
}
