/*
 * On a click, opens the full music activity in a new task from the widget, then hides the widget's
 * root view so that only the activity remains visible.
 */
package com.tencent.android.pad.music;

import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;

class OpenActivityClickListener implements android.view.View.OnClickListener {
    final QQMusicWidget widget;

    OpenActivityClickListener(QQMusicWidget qqmusicwidget) {
        this.widget = qqmusicwidget;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(widget, QQMusicActivity.class);
        AndroidUtils.startActivityInNewTask(widget, intent);
        widget.rootView.setVisibility(View.GONE);
    }
}
