/*
 * When the widget's track finishes, requests playback again from the widget's player, handing it a
 * ButtonPlaybackCallback built from this listener.
 */
package com.tencent.android.pad.music;

import android.media.MediaPlayer;

class WidgetCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    final QQMusicWidget widget;

    WidgetCompletionListener(QQMusicWidget qqmusicwidget) {
        this.widget = qqmusicwidget;
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        widget.player.requestPlayback(new ButtonPlaybackCallback(this));
    }
}
