/*
 * Holds one buddy's presence report, and getImStatus converts the raw login status code through
 * LoginFacade into the IM status space.
 */
package com.tencent.qplus.conn;

public class BuddyStatus {
    public int    clientType;
    public int    status;
    public int    protocol;
    public long   uinLevel;
    public String buddyUin;

    @Override
    public String toString() {
        return "{buddyUin:" + this.buddyUin + ",status:" + this.status + ",clientType:" + this.clientType + "}";
    }

    public int getImStatus() {
        return LoginFacade.fromLoginStatus(status);
    }
};
