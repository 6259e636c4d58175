/*
 * Listens for connectivity broadcasts and asks the service to log in again when a network becomes
 * available.
 */
package com.tencent.qplus.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.tencent.qplus.log.Logger2;

class ConnectivityReceiver extends android.content.BroadcastReceiver {
    final ImManagerService service;
    ConnectivityReceiver(ImManagerService service) {
        this.service = service;
    }
   public void onReceive(Context context, Intent intent) {
       String action = intent.getAction();
       if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)){
    	   android.net.NetworkInfo info = (android.net.NetworkInfo)intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
       // Only the LostConnection reason triggers a relogin; the service stays as it is for other
       // offline reasons, even when the network returns.
       if(info.isAvailable() && service.offlineReason== ImManagerService.OfflineReason.LostConnection){
    	   Logger2.e("ImManagerService","try auto relogin..");
      			service.autoRelogin();
    	   }
       }
   }
}
