/*
 * Runnable that clears the rotating flag on the given preference activity and logs the flag's new
 * value.
 */
package com.tencent.android.pad.paranoid.skin;

import com.tencent.qplus.log.Logger2;

class RotationEndTask implements Runnable {
    final SkinPreferenceActivity activity;

    RotationEndTask(SkinPreferenceActivity act) {
        activity = act;
    }

    public void run() {
        activity.rotating = false;
        Logger2.d("rotation:", "end:" + activity.rotating);
    }
}
