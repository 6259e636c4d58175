/*
 * Dialog click handler tied to an ICUActivity; every click is ignored, whatever button index is
 * passed.
 */
package com.tencent.IcuApp;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

    final ICUActivity activity;

    DialogClickListener(ICUActivity paramICUActivity) {
        this.activity = paramICUActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
    }
}
