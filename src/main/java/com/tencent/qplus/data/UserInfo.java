package com.tencent.qplus.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Random;

/**
 * Session data of the logged-in account (login keys and server address). It is handed between
 * processes through the binder and Intents (extra "userinfo").
 */
public class UserInfo implements Parcelable {
    /** LOGIN copies what a login answer carries, SESSION the audio/video session keys. */
    public enum CopyType {
        LOGIN, SESSION
    }

    /** Application id this client sends to the web services that ask for one. */
    static final String APP_ID = "1";

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    private String uin;
    private String ptuin;
    private String skey;
    private String psessionid;
    private String pass_md5_1;
    private String serverindex;
    private String serverport;
    private String sessionKey;
    private String signatureKey;
    private String clientId;
    private String appid;

    public UserInfo() {
        // The web protocol identifies one client instance by a random number fixed for the session.
        clientId = String.valueOf(10000000 + new Random().nextInt(89999999));
        appid = APP_ID;
    }

    protected UserInfo(Parcel in) {
        uin = in.readString();
        ptuin = in.readString();
        skey = in.readString();
        psessionid = in.readString();
        pass_md5_1 = in.readString();
        serverindex = in.readString();
        serverport = in.readString();
        sessionKey = in.readString();
        signatureKey = in.readString();
        clientId = in.readString();
        appid = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uin);
        dest.writeString(ptuin);
        dest.writeString(skey);
        dest.writeString(psessionid);
        dest.writeString(pass_md5_1);
        dest.writeString(serverindex);
        dest.writeString(serverport);
        dest.writeString(sessionKey);
        dest.writeString(signatureKey);
        dest.writeString(clientId);
        dest.writeString(appid);
    }

    public synchronized void copyFrom(UserInfo other, CopyType type) {
        if (other == null)
            return;
        if (type == CopyType.LOGIN) {
            uin = other.uin;
            serverindex = other.serverindex;
            serverport = other.serverport;
            psessionid = other.psessionid;
        } else if (type == CopyType.SESSION) {
            sessionKey = other.sessionKey;
            signatureKey = other.signatureKey;
        }
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getPtuin() {
        return ptuin;
    }

    public void setPtuin(String ptuin) {
        this.ptuin = ptuin;
    }

    public String getSkey() {
        return skey;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getPsessionid() {
        return psessionid;
    }

    public void setPsessionid(String psessionid) {
        this.psessionid = psessionid;
    }

    public String getPass_md5_1() {
        return pass_md5_1;
    }

    public void setPass_md5_1(String pass_md5_1) {
        this.pass_md5_1 = pass_md5_1;
    }

    public void setServerindex(String serverindex) {
        this.serverindex = serverindex;
    }

    public void setServerport(String serverport) {
        this.serverport = serverport;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public void setSignatureKey(String signatureKey) {
        this.signatureKey = signatureKey;
    }

    public String getClientId() {
        return clientId;
    }

    public String getAppid() {
        return appid;
    }

    /** The account has no nickname here, so the uin is shown. */
    public String getShowName() {
        return uin;
    }

    /** The uin as a number, 0 while no (numeric) uin is set. */
    public long longUin() {
        try {
            return uin == null ? 0L : Long.parseLong(uin);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** True until a uin has been set. */
    public boolean isUnKnowUser() {
        return uin == null || uin.length() == 0;
    }
}
