package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message to or from a stranger: msgType 0 is a chat through a group (guin), serviceType the
 * service it came through.
 */
public class StrangerMessage extends ChatMessage {
    public static final Parcelable.Creator<StrangerMessage> CREATOR = new Parcelable.Creator<StrangerMessage>() {
        public StrangerMessage createFromParcel(Parcel in) {
            return new StrangerMessage(in);
        }

        public StrangerMessage[] newArray(int size) {
            return new StrangerMessage[size];
        }
    };

    protected int msgType;
    protected int serviceType;
    protected String guin;

    public StrangerMessage(long id, int showType, int msgType, int serviceType, String guin, String fromUin, String toUin, boolean isSender, long time) {
        super(id, showType, fromUin, toUin, isSender, time);
        this.msgType = msgType;
        this.serviceType = serviceType;
        this.guin = guin;
    }

    public StrangerMessage(long id, int showType, int msgType, int serviceType, String guin, String fromUin, String toUin, boolean isSender, long time, long receiverTime) {
        super(id, showType, fromUin, toUin, isSender, time, receiverTime);
        this.msgType = msgType;
        this.serviceType = serviceType;
        this.guin = guin;
    }

    protected StrangerMessage(Parcel in) {
        super(in);
        msgType = in.readInt();
        serviceType = in.readInt();
        guin = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(msgType);
        dest.writeInt(serviceType);
        dest.writeString(guin);
    }

    public String getGuin() {
        return guin;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getServiceType() {
        return serviceType;
    }
}
