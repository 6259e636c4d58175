package com.tencent.qplus.im;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Forwards the binding callbacks of the IM service to the manager.
 */
class ServiceConnectionAdapter implements ServiceConnection {
    final ImManagerImpl manager;

    ServiceConnectionAdapter(ImManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        manager.onServiceConnected(name, service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        manager.onServiceDisconnected(name);
    }
}
