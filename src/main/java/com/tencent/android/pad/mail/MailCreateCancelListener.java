/*
 * Dialog button listener whose click does nothing, so choosing that button sends no mail; it keeps
 * the submit listener it was built with but never reads it.
 */
package com.tencent.android.pad.mail;

import android.content.DialogInterface;

class MailCreateCancelListener implements DialogInterface.OnClickListener {
    final MailCreateSubmitListener createActivity;

    MailCreateCancelListener(MailCreateSubmitListener qqMailCreateActivity) {
        createActivity = qqMailCreateActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // nothing to do here...
    }
}
