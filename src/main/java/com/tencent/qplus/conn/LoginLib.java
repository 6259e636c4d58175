package com.tencent.qplus.conn;

/**
 * Login natives of the qchameleon library, which CommonLib loads. Each call takes the native
 * instance of one account from CommonLib.
 */
public class LoginLib {

    /**
     * Logs in with the fields of user and writes the outcome back into it: resultCode, status,
     * skey, psessionId, and on a verification step verificodeUrl or pwInfo.
     */
    public static native int login(int jniInstance, LoginUser user);

    public static native int qplusLogin(int qplusJniInstance, int qqJniInstance);

    public static native int logout(int jniInstance);

    /**
     * status is a LOGIN_STATUS_ value of LoginFacade. 0 means success.
     */
    public static native int changeStatus(int jniInstance, int status);

    /**
     * Buddy statuses as 13-byte records, see LoginFacade.getBuddyStatuses.
     */
    public static native byte[] getBuddyStatus(int jniInstance, int type);

    public static native int onLoginFinish(int jniInstance);

    /**
     * Returns the new skey, "1" to ask for a retry, or "-1"/"NULL"/null on failure.
     */
    public static native String extendskey(int jniInstance, String uin);
}
