/*
 * Mutable public fields: four uin arrays, a result code, and three pending strings that start
 * empty rather than null.
 */
package com.tencent.qplus.conn;

public class LoginInfo {

    public String[] friendUins;
    public String[] groupUins;
    public String[] discussUins;
    public String[] strangerUins;
    public int resultCode;

    public String pendingName = "";
    public String pendingPassword = "";
    public String pendingToken = "";

}
