/*
 * When a track finishes in the activity's player, requests playback again and hands the player a
 * callback that advances to the next song.
 */
package com.tencent.android.pad.music;

import android.media.MediaPlayer;

class CompletionListenerG implements android.media.MediaPlayer.OnCompletionListener {
    final QQMusicActivity activity;

    CompletionListenerG(QQMusicActivity qqmusicactivity) {
        this.activity = qqmusicactivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        activity.player.requestPlayback(new PlayCallbackB(this));
    }
}
