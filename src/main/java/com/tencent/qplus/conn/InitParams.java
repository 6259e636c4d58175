package com.tencent.qplus.conn;

/**
 * Parameters of CommonLib.init.
 */
public class InitParams {
    /** Device id kept in the jni_properties preferences. */
    public String uuid;

    public InitParams() {
    }
}
