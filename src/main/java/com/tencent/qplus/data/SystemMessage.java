package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A system notice message; its details are in getSysInfo once decoded.
 */
public class SystemMessage extends Message {
    public static final Parcelable.Creator<SystemMessage> CREATOR = new Parcelable.Creator<SystemMessage>() {
        public SystemMessage createFromParcel(Parcel in) {
            return new SystemMessage(in);
        }

        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };

    protected SystemInfo sysInfo;

    public SystemMessage(long id, String fromUin, String toUin, boolean isSender, long time) {
        super(id, fromUin, toUin, isSender, time);
    }

    public SystemMessage(long id, String fromUin, String toUin, boolean isSender, long time, long receiverTime) {
        super(id, fromUin, toUin, isSender, time, receiverTime);
    }

    protected SystemMessage(Parcel in) {
        super(in);
        if (in.readInt() != 0)
            sysInfo = SystemInfo.CREATOR.createFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        if (sysInfo != null) {
            dest.writeInt(1);
            sysInfo.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    public SystemInfo getSysInfo() {
        return sysInfo;
    }

    public void setSysInfo(SystemInfo sysInfo) {
        this.sysInfo = sysInfo;
    }
}
