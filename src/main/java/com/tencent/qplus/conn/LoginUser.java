package com.tencent.qplus.conn;

/**
 * Login request and result passed to LoginLib.login. The caller fills the request fields, the
 * native side fills the result fields.
 */
public class LoginUser {
    public int JNIInstance;
    public String userUin;
    /** md5 of the password, or the verification answer for the later login steps. */
    public String password;
    /** 1 password, 2 verify code, 3 security protection answer, 5 skey. */
    public int passwordType;
    /** A LOGIN_STATUS_ value of LoginFacade. */
    public int status;
    public int loginStep;

    public int resultCode;
    public String skey;
    public String psessionId;
    public String verificodeUrl;
    public PWSafeProtectInfo pwInfo;

    public LoginUser() {
    }
}
