/*
 * Package-wide values: status codes for online, offline and connecting, the broadcast action and
 * extra used to announce a status change, a timeout in seconds, result codes, and a mutable static
 * application Context.
 */
package com.tencent.qplus.conn;

import android.content.Context;

public class ImStatusConstants {

    public static final int STATUS_ONLINE     = 100;

    public static final int STATUS_OFFLINE    = 101;

    public static final int STATUS_CONNECTING = 102;

    public static final String ACTION_IM_STATUS_CHANGED = "com.tencent.android.pad.IM_STATUS_CHANGED";

    public static final String EXTRA_IM_STATUS = "com.tencent.android.pad.extra.EXTRA_IM_STATUS";

    public static final int FLAG_NONE          = 0x00;

    public static final int TIMEOUT_SECONDS    = 30;

    public static Context appContext;

    public static final int RESULT_OK          = 0;

    public static final int RESULT_ERROR       = -2;

}
