/*
 * Turns a tap on a playlist row into a playback request, carrying the tapped row's position into
 * the callback that later plays it.
 */
package com.tencent.android.pad.music;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final QQMusicActivity activity;

    ItemClickListener(QQMusicActivity qqmusicactivity) {
        this.activity = qqmusicactivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        activity.player.requestPlayback(new ItemPlayCallback(this, i));
    }
}
