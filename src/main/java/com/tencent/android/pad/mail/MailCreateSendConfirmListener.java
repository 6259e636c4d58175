/*
 * Dialog button listener that sends the mail being composed. It reads the fields of the activity
 * held by the given submit listener and packs them into an argument array. It then hands them to
 * MailSender along with a SendMailCallback bound to that activity, which reports the outcome to
 * the user.
 */
package com.tencent.android.pad.mail;

import android.content.DialogInterface;

class MailCreateSendConfirmListener implements DialogInterface.OnClickListener {
    final MailCreateSubmitListener createActivity;

    MailCreateSendConfirmListener(MailCreateSubmitListener qqMailCreateActivity) {
        createActivity = qqMailCreateActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (createActivity.activity.contentEdit.getText().toString() == null || "".equals(createActivity.activity.contentEdit.getText().toString())) {
            // an empty body is sent as a single space
            createActivity.activity.contentEdit.setText(" ");
        }
        // Slot order is to, cc, subject, body, user info; the verification-code resend in
        // QQMailCreateActivity fills the same first five slots.
        Object[] args = new Object[5];
        args[0] = createActivity.activity.recipientEdit.getText();
        args[1] = createActivity.activity.copyRecipientEdit.getText();
        args[2] = createActivity.activity.titleEdit.getText();
        args[3] = createActivity.activity.contentEdit.getText();
        args[4] = createActivity.activity.userInfo;
        MailSender.sendMail(createActivity.activity, createActivity.activity.userInfo, createActivity.activity.new SendMailCallback(),
                        args);
    }
}
