/*
 * Runnable that asks for landscape (0) on most devices and portrait (1) when DeviceUtils reports a
 * Samsung P1000 or I9000.
 */
package com.tencent.IcuApp;

import com.tencent.android.pad.paranoid.utils.DeviceUtils;

class OrientationTask implements Runnable {

    final ICUActivity activity;

    OrientationTask(ICUActivity paramICUActivity) {

        this.activity = paramICUActivity;
    }

    @Override
    public void run() {
        if ((!DeviceUtils.isSamsungP1000()) && (!DeviceUtils.isSamsungI9000()))
            this.activity.setRequestedOrientation(0);
        else {
            this.activity.setRequestedOrientation(1);
        }
    }
}
