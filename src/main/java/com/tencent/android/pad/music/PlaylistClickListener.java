/*
 * On a click, requests playback from the widget's player, handing it a ListPlaybackCallback built
 * from this listener.
 */
package com.tencent.android.pad.music;

import android.view.View;

class PlaylistClickListener implements android.view.View.OnClickListener {
    final QQMusicWidget widget;

    PlaylistClickListener(QQMusicWidget qqmusicwidget) {
        this.widget = qqmusicwidget;
    }

    @Override
    public void onClick(View view) {
    	widget.player.requestPlayback(new ListPlaybackCallback(this));
    }
}
