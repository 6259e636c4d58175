/*
 * Shows the new-function dialog at most once per account per version. It keeps the last version
 * shown in the private "new_function_tip" preferences, keyed by uin.
 */
package com.tencent.android.pad;

import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.paranoid.AppConstants;
import com.tencent.android.pad.paranoid.utils.DialogActivity;

class NewFunctionTipTask implements Runnable {
    final DesktopApplication application;
    
    NewFunctionTipTask(DesktopApplication application) {
        this.application = application;
    }
    
    @Override
    public void run() {
        SharedPreferences prefs = application.getSharedPreferences("new_function_tip", 0);
        // Example: stored 0 (never shown) and VERSION "25" gives 0 < 25, so 25 is saved and the
        // dialog starts; later runs see 25 < 25 as false. The value is saved before the activity
        // starts.
        if (prefs.getInt(ImBusiness.getMyInfo().getUin(), 0) < Integer.parseInt(AppConstants.VERSION)) {
            prefs.edit().putInt(ImBusiness.getMyInfo().getUin(), Integer.parseInt(AppConstants.VERSION)).commit();
            Intent intent = new Intent(application.getApplicationContext(), DialogActivity.class);
            intent.putExtra(
                    "dialogActivityFlag",
                    "com.tencent.android.pad.DesktopApplication$NewFunctionTipBuilder");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }
}
