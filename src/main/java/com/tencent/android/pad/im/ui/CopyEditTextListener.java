/*
 * Copies the selected message view's text to the clipboard after converting its full editable
 * range to markup through the input field's helper.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.text.Editable;

import com.tencent.android.pad.paranoid.utils.ClipboardHelper;

class CopyEditTextListener
        implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;

    CopyEditTextListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // With no selected message view the click does nothing.
        if (this.activity.selectedMsgView != null) {
            Editable localEditable = this.activity.selectedMsgView.getEditableText();
            // A null editable gives length 0, so an empty range is converted.
            int i = localEditable != null ? localEditable.length() : 0;
            ClipboardHelper.copyText(this.activity.etContent.toMarkupRange(0, i, localEditable, this.activity.getApplicationContext()),
                    ChatFrameActivity.copyCallback, this.activity.getApplicationContext());
        }
    }
}
