/*
 * Runnable that requests portrait (1) for the preparing activity on the two devices DeviceUtils
 * checks for, and landscape (0) on all others.
 */
package com.tencent.IcuApp;

import com.tencent.android.pad.paranoid.utils.DeviceUtils;

class OrientationTask2 implements Runnable {
    final IcuPrepareActivity prepare;

    OrientationTask2(IcuPrepareActivity preview) {
        this.prepare = preview;
    }

    public void run() {
        if (DeviceUtils.isSamsungP1000() || DeviceUtils.isSamsungI9000()) {
            prepare.setRequestedOrientation(1);
        } else {
            prepare.setRequestedOrientation(0);
        }
    }
}
