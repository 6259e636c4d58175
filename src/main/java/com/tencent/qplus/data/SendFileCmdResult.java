package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Answer to a file send request: the transfer session, the upload url and chunk size, or an error
 * code and text.
 */
public class SendFileCmdResult implements Parcelable {
    public static final Parcelable.Creator<SendFileCmdResult> CREATOR = new Parcelable.Creator<SendFileCmdResult>() {
        public SendFileCmdResult createFromParcel(Parcel in) {
            SendFileCmdResult r = new SendFileCmdResult();
            r.sessionId = in.readInt();
            r.url = in.readString();
            r.packSize = in.readInt();
            r.resultcode = in.readInt();
            r.errorinfo = in.readString();
            return r;
        }

        public SendFileCmdResult[] newArray(int size) {
            return new SendFileCmdResult[size];
        }
    };

    public int sessionId;
    public String url;
    public int packSize;
    public int resultcode;
    public String errorinfo;

    public SendFileCmdResult() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sessionId);
        dest.writeString(url);
        dest.writeInt(packSize);
        dest.writeInt(resultcode);
        dest.writeString(errorinfo);
    }
}
