package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A chat message. showType says how it is shown: 0 normal, 3 to 7 local notices (7 voice), 8 a
 * failed send.
 */
public class ChatMessage extends Message {
    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        public ChatMessage createFromParcel(Parcel in) {
            return new ChatMessage(in);
        }

        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };

    public int showType;
    protected int fileMessageSessionId;

    public ChatMessage(long id, int showType, String fromUin, String toUin, boolean isSender, long time) {
        super(id, fromUin, toUin, isSender, time);
        this.showType = showType;
    }

    public ChatMessage(long id, int showType, String fromUin, String toUin, boolean isSender, long time, long receiverTime) {
        super(id, fromUin, toUin, isSender, time, receiverTime);
        this.showType = showType;
    }

    protected ChatMessage(Parcel in) {
        super(in);
        showType = in.readInt();
        fileMessageSessionId = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(showType);
        dest.writeInt(fileMessageSessionId);
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getFileMessageSessionId() {
        return fileMessageSessionId;
    }

    public void setFileMessageSessionId(int fileMessageSessionId) {
        this.fileMessageSessionId = fileMessageSessionId;
    }

    public long getMessageTimeMillseconds() {
        return messageTimeMillseconds;
    }
}
