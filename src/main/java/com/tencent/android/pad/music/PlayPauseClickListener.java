package com.tencent.android.pad.music;

import android.view.View;

class PlayPauseClickListener implements android.view.View.OnClickListener {
    final QQMusicWidget widget;

    PlayPauseClickListener(QQMusicWidget qqmusicwidget) {
        this.widget = qqmusicwidget;
    }

    @Override
    public void onClick(View view) {
        widget.reportKey((short) 61);
        // Three cases: playing means pause and mark paused by the user. Nothing prepared means a
        // fresh request. Paused (by the user or a call) means resume the same track.
        if (widget.player.getMediaPlayer().isPlaying()) {
            widget.player.getMediaPlayer().pause();
            widget.player.setPausedByUser(true);
            widget.playToggleButton.setBackgroundDrawable(widget.playDrawable);
        } else if (!widget.player.prepared) {
        	widget.player.requestPlayback(new PlayToggleCallback(this));
        } else {
        	widget.player.setPausedByUser(false);
        	widget.player.getMediaPlayer().start();
        	widget.playToggleButton.setBackgroundDrawable(widget.pauseDrawable);
        }
    }
}
