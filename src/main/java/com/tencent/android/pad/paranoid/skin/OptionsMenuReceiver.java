/*
 * Broadcast receiver that opens the options menu of the activity passed at construction whenever a
 * broadcast it is registered for arrives; the intent's action and extras are ignored.
 */
package com.tencent.android.pad.paranoid.skin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OptionsMenuReceiver extends BroadcastReceiver {

    private Activity activity;

    public OptionsMenuReceiver(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.openOptionsMenu();
    }

}
