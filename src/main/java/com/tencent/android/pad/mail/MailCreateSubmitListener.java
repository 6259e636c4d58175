package com.tencent.android.pad.mail;

import android.app.AlertDialog;
import android.view.View;

/**
 * Send button of the compose screen. A recipient (to or cc) is required and every address must be
 * valid; an empty subject asks for confirmation first.
 */
class MailCreateSubmitListener implements View.OnClickListener {
    final QQMailCreateActivity activity;

    MailCreateSubmitListener(QQMailCreateActivity qqMailCreateActivity) {
        activity = qqMailCreateActivity;
    }

    @Override
    public void onClick(View v) {
        String to = activity.recipientEdit.getText().toString();
        String cc = activity.copyRecipientEdit.getText().toString();
        String title = activity.titleEdit.getText().toString();
        if (to.trim().length() == 0 && cc.trim().length() == 0) {
            activity.showRecipientRequiredToast();
        } else if (!activity.validateRecipients(to) || !activity.validateRecipients(cc)) {
            // the invalid addresses were shown; nothing is sent
        } else if (title.trim().length() == 0) {
            new AlertDialog.Builder(activity)
                    .setTitle("您的邮件没有填写主题，您确定发送吗？")
                    .setPositiveButton("确定", new MailCreateSendConfirmListener(this))
                    .setNegativeButton("取消", new MailCreateCancelListener(this))
                    .create().show();
        } else {
            new MailCreateSendConfirmListener(this).onClick(null, 0);
        }
    }
}
