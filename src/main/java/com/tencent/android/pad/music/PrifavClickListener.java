/*
 * On a click, requests playback from the widget's player, handing it a RandomPlaybackCallback
 * built from this listener.
 */
package com.tencent.android.pad.music;

import android.view.View;

class PrifavClickListener implements android.view.View.OnClickListener {
    final QQMusicWidget widget;

    PrifavClickListener(QQMusicWidget qqmusicwidget) {
        this.widget = qqmusicwidget;
    }

    @Override
    public void onClick(View view) {
    	widget.player.requestPlayback(new RandomPlaybackCallback(this));
    }
}
