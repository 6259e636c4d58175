package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A discussion message: the discussion code, the member who sent it and the result code of the
 * send.
 */
public class DiscussMessage extends ChatMessage {
    public static final Parcelable.Creator<DiscussMessage> CREATOR = new Parcelable.Creator<DiscussMessage>() {
        public DiscussMessage createFromParcel(Parcel in) {
            return new DiscussMessage(in);
        }

        public DiscussMessage[] newArray(int size) {
            return new DiscussMessage[size];
        }
    };

    protected String discussCode;
    protected String senderUin;
    public int resultCode;
    public String imgKey;
    public String imgSig;

    public DiscussMessage(long id, int showType, String fromUin, String toUin, boolean isSender, long time, String discussCode, String senderUin) {
        super(id, showType, fromUin, toUin, isSender, time);
        this.discussCode = discussCode;
        this.senderUin = senderUin;
    }

    protected DiscussMessage(Parcel in) {
        super(in);
        discussCode = in.readString();
        senderUin = in.readString();
        resultCode = in.readInt();
        imgKey = in.readString();
        imgSig = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(discussCode);
        dest.writeString(senderUin);
        dest.writeInt(resultCode);
        dest.writeString(imgKey);
        dest.writeString(imgSig);
    }

    public String getDiscussCode() {
        return discussCode;
    }

    public String getSenderUin() {
        return senderUin;
    }
}
