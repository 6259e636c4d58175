/*
 * Runnable that requests portrait orientation (1) for the given activity.
 */
package com.tencent.IcuApp;

class PortraitOrientationTask implements Runnable {
    final ICUActivityPortrail portrait;

    PortraitOrientationTask(ICUActivityPortrail portrait) {
        this.portrait = portrait;
    }

    public void run() {
        portrait.setRequestedOrientation(1);
    }
}
