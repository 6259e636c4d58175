/*
 * Records event 171 and opens the in-app browser on a web page whose address carries the current
 * session's uin.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.tt.TTBrowserActivity;

class OpenQzoneClickListener
        implements View.OnClickListener {
    final ChatFrameActivity activity;

    OpenQzoneClickListener(ChatFrameActivity paramChatFrameActivity) {
        this.activity = paramChatFrameActivity;
    }

    @Override
    public void onClick(View paramView) {
        this.activity.reporter.recordEvent((short) 171);
        // The uin's string form is concatenated into the query without encoding.
        String str = "http://z.qq.com/index.jsp?srctype=43&g_f=14133&qzuin=" + this.activity.currentSession.uin + "&qzpath=/main";
        TTBrowserActivity.launchUrl(this.activity, str);
    }
}
