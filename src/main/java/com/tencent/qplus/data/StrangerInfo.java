package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Profile of someone who is not a buddy: a stranger chatting through a group (fromGuin), a
 * search result or a friend request sender.
 */
public class StrangerInfo extends BaseQQInfo {
    public static final Parcelable.Creator<StrangerInfo> CREATOR = new Parcelable.Creator<StrangerInfo>() {
        public StrangerInfo createFromParcel(Parcel in) {
            return new StrangerInfo(in);
        }

        public StrangerInfo[] newArray(int size) {
            return new StrangerInfo[size];
        }
    };

    protected BuddyInfo.ClientType cl;
    protected int onlineState;
    protected String fromGuin;
    protected int msgType;
    protected String token;

    public StrangerInfo() {
    }

    protected StrangerInfo(Parcel in) {
        super(in);
        cl = readClientType(in);
        onlineState = in.readInt();
        fromGuin = in.readString();
        msgType = in.readInt();
        token = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        writeClientType(dest, cl);
        dest.writeInt(onlineState);
        dest.writeString(fromGuin);
        dest.writeInt(msgType);
        dest.writeString(token);
    }

    /** Also takes the stranger-only fields when other is a StrangerInfo. */
    @Override
    public void update(BaseQQInfo other) {
        super.update(other);
        if (other instanceof StrangerInfo && other != this) {
            StrangerInfo s = (StrangerInfo) other;
            if (s.cl != null) cl = s.cl;
            onlineState = s.onlineState;
            if (s.fromGuin != null) fromGuin = s.fromGuin;
            msgType = s.msgType;
            if (s.token != null) token = s.token;
        }
    }

    public BuddyInfo.ClientType getCl() {
        return cl;
    }

    public int getOnlineState() {
        return onlineState;
    }

    public String getFromGuin() {
        return fromGuin;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getToken() {
        return token;
    }
}
