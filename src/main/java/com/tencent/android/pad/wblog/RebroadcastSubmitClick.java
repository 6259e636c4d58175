/*
 * Submit handler for the rebroadcast activity: it hides the keyboard, trims one leading space from
 * the text, and sends it as a reply or a rebroadcast of the source message.
 */
package com.tencent.android.pad.wblog;

import android.view.View;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;

class RebroadcastSubmitClick implements View.OnClickListener {

    final WblogRebroadcastActivity activity;

    RebroadcastSubmitClick(WblogRebroadcastActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AndroidUtils.hideKeyboard(activity, activity.contentEdit);

        String content = activity.getContent();
        // Removes at most one leading space; "  hi" becomes " hi".
        if (content.startsWith(" ")) {
            content = content.substring(1);
        }

        // Type 0 sends a reply and type 1 a rebroadcast; any other type sends nothing but still
        // refreshes the input state.
        if (activity.type == 0) {
            WblogSender.reply(activity, activity.account, content, activity.sourceMessage);
        } else if (activity.type == 1) {
            WblogSender.rebroadcast(activity, activity.account, content, activity.sourceMessage);
        }

        activity.updateInputState();
    }
}
