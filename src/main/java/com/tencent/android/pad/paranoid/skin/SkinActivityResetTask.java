/*
 * Runnable that clears the rotating flag on the given skin activity.
 */
package com.tencent.android.pad.paranoid.skin;

class SkinActivityResetTask implements Runnable {
    final SkinActivity activity;

    SkinActivityResetTask(SkinActivity act) {
        activity = act;
    }

    public void run() {
        activity.rotating = false;
    }
}
