package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

/**
 * The chat with one uin (buddy, group, discussion or stranger): its recent messages, the unread
 * count and, once known, the target it is with. type is the stranger kind (0 through a group, 4,
 * 5) or the kind of a notice session.
 */
public class MessageSession implements Parcelable {
    public static final Parcelable.Creator<MessageSession> CREATOR = new Parcelable.Creator<MessageSession>() {
        public MessageSession createFromParcel(Parcel in) {
            return new MessageSession(in);
        }

        public MessageSession[] newArray(int size) {
            return new MessageSession[size];
        }
    };

    public String uin;
    public int unRead;
    public LinkedList<Message> messages = new LinkedList<Message>();
    public BaseInfo target;
    public int type;
    protected String guin;

    public MessageSession(String uin) {
        this.uin = uin;
    }

    public MessageSession(String uin, String guin, int type) {
        this.uin = uin;
        this.guin = guin;
        this.type = type;
    }

    /** Copy with its own message list (same message objects). */
    public MessageSession(MessageSession other) {
        this.uin = other.uin;
        this.unRead = other.unRead;
        this.messages.addAll(other.messages);
        this.target = other.target;
        this.type = other.type;
        this.guin = other.guin;
    }

    protected MessageSession(Parcel in) {
        uin = in.readString();
        unRead = in.readInt();
        type = in.readInt();
        guin = in.readString();
        ClassLoader cl = MessageSession.class.getClassLoader();
        in.readList(messages, cl);
        target = in.readParcelable(cl);
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uin);
        dest.writeInt(unRead);
        dest.writeInt(type);
        dest.writeString(guin);
        dest.writeList(messages);
        dest.writeParcelable(target, flags);
    }

    public int getType() {
        return type;
    }

    public BaseInfo getTarget() {
        return target;
    }

    public LinkedList<Message> getMessages() {
        return messages;
    }

    public int getUnReadCount() {
        return unRead;
    }

    /** A discussion session: its target is a discussion, or (target not yet known) its messages are. */
    public boolean isDiscuss() {
        if (target != null)
            return target instanceof DiscussInfo;
        return !messages.isEmpty() && messages.getLast() instanceof DiscussMessage;
    }

    /** The group a stranger session came through. */
    public String getGuinFromStranger() {
        return guin;
    }
}
