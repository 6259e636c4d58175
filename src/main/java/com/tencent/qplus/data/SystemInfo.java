package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A system notice: title, text, picture and a link to the details (extra "systeminfo").
 */
public class SystemInfo extends BaseInfo {
    public static final Parcelable.Creator<SystemInfo> CREATOR = new Parcelable.Creator<SystemInfo>() {
        public SystemInfo createFromParcel(Parcel in) {
            return new SystemInfo(in);
        }

        public SystemInfo[] newArray(int size) {
            return new SystemInfo[size];
        }
    };

    protected String fromUin;
    protected String title;
    protected String msgContent;
    protected String imgUrl;
    protected String detailUrl;

    public SystemInfo() {
    }

    public SystemInfo(String fromUin, String title, String msgContent, String imgUrl, String detailUrl) {
        this.fromUin = fromUin;
        this.title = title;
        this.msgContent = msgContent;
        this.imgUrl = imgUrl;
        this.detailUrl = detailUrl;
    }

    protected SystemInfo(Parcel in) {
        fromUin = in.readString();
        title = in.readString();
        msgContent = in.readString();
        imgUrl = in.readString();
        detailUrl = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fromUin);
        dest.writeString(title);
        dest.writeString(msgContent);
        dest.writeString(imgUrl);
        dest.writeString(detailUrl);
    }

    public String getUin() {
        return fromUin;
    }

    public String getShowName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
