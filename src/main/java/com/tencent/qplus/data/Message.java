package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message between two uins. contentsText is the contents as JSON text (what the history store
 * keeps), contentsByte the raw bytes as they came from the network, contents the decoded pieces.
 */
public class Message implements Parcelable {
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    protected long id;
    public String fromUin;
    public String toUin;
    public boolean isSender;
    public long messageTimeMillseconds;
    public long receiverTimeMillseconds;
    public MessageContent[] contents;
    public String contentsText;
    public byte[] contentsByte;
    public String senderClient;
    public String cFaceUrl;

    public Message() {
    }

    /** A message that arrives or is made now: its receive time is the current time. */
    public Message(long id, String fromUin, String toUin, boolean isSender, long time) {
        this(id, fromUin, toUin, isSender, time, System.currentTimeMillis());
    }

    public Message(long id, String fromUin, String toUin, boolean isSender, long time, long receiverTime) {
        this.id = id;
        this.fromUin = fromUin;
        this.toUin = toUin;
        this.isSender = isSender;
        this.messageTimeMillseconds = time;
        this.receiverTimeMillseconds = receiverTime;
    }

    protected Message(Parcel in) {
        id = in.readLong();
        fromUin = in.readString();
        toUin = in.readString();
        isSender = in.readInt() != 0;
        messageTimeMillseconds = in.readLong();
        receiverTimeMillseconds = in.readLong();
        contentsText = in.readString();
        contentsByte = in.createByteArray();
        senderClient = in.readString();
        cFaceUrl = in.readString();
        contents = MessageContent.readArray(in);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(fromUin);
        dest.writeString(toUin);
        dest.writeInt(isSender ? 1 : 0);
        dest.writeLong(messageTimeMillseconds);
        dest.writeLong(receiverTimeMillseconds);
        dest.writeString(contentsText);
        dest.writeByteArray(contentsByte);
        dest.writeString(senderClient);
        dest.writeString(cFaceUrl);
        MessageContent.writeArray(dest, contents);
    }

    /** null becomes "", for parcel writers that want no nulls. */
    protected String check(String s) {
        return s == null ? "" : s;
    }

    public long getId() {
        return id;
    }

    public String getFromUin() {
        return fromUin;
    }

    public String getToUin() {
        return toUin;
    }

    public boolean isSender() {
        return isSender;
    }

    public MessageContent[] getContent() {
        return contents;
    }

    public void setSenderClient(String senderClient) {
        this.senderClient = senderClient;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + "," + fromUin + "->" + toUin + ",time=" + messageTimeMillseconds + "," + contentsText + "]";
    }
}
