/*
 * Dialog button listener that ends the current call by calling stopVideo(true, null) on its
 * ICUActivity.
 */
package com.tencent.IcuApp;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	
	final ICUActivity activity;

    ExitConfirmListener(ICUActivity act){
    	
    	activity = act;
    }

    public void onClick(DialogInterface dialog, int which) {
    	activity.stopVideo(true, null);
    }
    
}
