package com.tencent.qplus.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the IM status broadcast and hands its status extra to the manager.
 */
class StatusReceiverAdapter extends BroadcastReceiver {
    final ImManagerImpl manager;

    StatusReceiverAdapter(ImManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ImManager.ACTION_IM_STATUS_CHANGED.equals(intent.getAction())) {
            // A service started after this manager was made (the login) is bound first; onServiceConnected reads the status.
            if (manager.connectionState != ImManagerImpl.ConnectionState.BOUND && intent.getIntExtra(ImManager.EXTRA_IM_STATUS, 0) > 0) {
                manager.bind(context);
                return;
            }
            manager.updateLoginStatus(intent.getIntExtra(ImManager.EXTRA_IM_STATUS, ImManager.STATUS_UNKNOWN));
        }
    }
}
