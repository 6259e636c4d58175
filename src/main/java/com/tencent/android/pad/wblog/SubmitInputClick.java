/*
 * Publish handler: it hides the keyboard, publishes the typed text, then drops the attachment and
 * refreshes the input state.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;

class SubmitInputClick implements View.OnClickListener {

    final WblogInputActivity activity;

    SubmitInputClick(WblogInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AndroidUtils.hideKeyboard(activity, activity.contentEdit);

        final String content = activity.getContent();
        WblogSender.publish(activity, activity.account, content);
        // Cleared after the publish call, so the next input-state update sees no attachment.
        activity.attachment = null;
        activity.updateInputState();
    }
}
