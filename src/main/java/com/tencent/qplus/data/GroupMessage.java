package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A group message: the group code and the member who sent it; imgKey/imgSig carry the custom-face
 * signature when pictures are sent.
 */
public class GroupMessage extends ChatMessage {
    public static final Parcelable.Creator<GroupMessage> CREATOR = new Parcelable.Creator<GroupMessage>() {
        public GroupMessage createFromParcel(Parcel in) {
            return new GroupMessage(in);
        }

        public GroupMessage[] newArray(int size) {
            return new GroupMessage[size];
        }
    };

    protected String groupCode;
    protected String senderUin;
    public String imgKey;
    public String imgSig;

    public GroupMessage(long id, int showType, String fromUin, String toUin, boolean isSender, long time, String groupCode, String senderUin) {
        super(id, showType, fromUin, toUin, isSender, time);
        this.groupCode = groupCode;
        this.senderUin = senderUin;
    }

    public GroupMessage(long id, int showType, String fromUin, String toUin, boolean isSender, long time, long receiverTime, String groupCode, String senderUin) {
        super(id, showType, fromUin, toUin, isSender, time, receiverTime);
        this.groupCode = groupCode;
        this.senderUin = senderUin;
    }

    protected GroupMessage(Parcel in) {
        super(in);
        groupCode = in.readString();
        senderUin = in.readString();
        imgKey = in.readString();
        imgSig = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(groupCode);
        dest.writeString(senderUin);
        dest.writeString(imgKey);
        dest.writeString(imgSig);
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getSenderUin() {
        return senderUin;
    }
}
