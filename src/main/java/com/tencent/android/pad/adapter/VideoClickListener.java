/*
 * Starts a chat with video started automatically. The clicked view's tag, turned into a string,
 * becomes the "fuin" extra, and "autovideo" is set to true.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.BaseActivity;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;

class VideoClickListener implements View.OnClickListener {
    private final Context context;
    final BuddyListAdapter adapter;

    VideoClickListener(BuddyListAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    public void onClick(View v) {
        Intent i = new Intent((BaseActivity) context, ChatFrameActivity.class);
        // Unlike the buddy row listener, the tag here is the uin itself, read through toString,
        // not a view holder; a null tag throws.
        i.putExtra("fuin", v.getTag().toString());
        i.putExtra("autovideo", true);
        AndroidUtils.startActivityInNewTask(context, i);
    }
}
