/*
 * Shared constants for sync requests: JSON result and retcode keys, the account type string, HTTP
 * 5xx status codes and a request timeout.
 */
package com.tencent.android.pad.im.utils;

import com.tencent.android.pad.paranoid.AppConstants;

public class SyncConstants
        extends AppConstants {

    public static final String RESULT_KEY = "result";
    public static final String RETCODE_KEY = "retcode";
    public static final String ACCOUNT_TYPE =
            "com.tencent.android.qqsync";
    public static final String QQSYNC_ACCOUNT_TYPE =
            "com.tencent.android.qqsync";

    public static final int HTTP_INTERNAL_ERROR = 500;
    public static final int HTTP_NOT_IMPLEMENTED = 501;
    public static final int HTTP_BAD_GATEWAY = 502;
    public static final int HTTP_UNAVAILABLE = 503;
 
    /**
     * The timeout is in milliseconds, 10 seconds by default. It is not final, so any code may
     * change it at runtime.
     */
    public static int TIMEOUT_MS = 10000;

}
