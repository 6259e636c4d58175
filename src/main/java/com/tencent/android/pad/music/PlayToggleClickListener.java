/*
 * Toggles playback from the activity's play button and keeps the button image and the
 * paused-by-user flag in step with the media player.
 */
package com.tencent.android.pad.music;

import android.view.View;

class PlayToggleClickListener implements View.OnClickListener {
    final QQMusicActivity activity;

    PlayToggleClickListener(QQMusicActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	activity.reportKey((short) 61);
        if (activity.player.getMediaPlayer().isPlaying()) {
            activity.player.getMediaPlayer().pause();
            // Setting this flag stops PhoneCallListener from resuming playback when a call ends.
            activity.player.setPausedByUser(true);
            activity.playToggleButton.setBackgroundDrawable(activity.playDrawable);
        } else {
            // An unprepared player, such as after logging out, is sent through requestPlayback
            // instead of being started directly.
            if (!activity.player.prepared) {
                activity.player.requestPlayback(new PlayCallbackC(this));
            } else {
                activity.player.setPausedByUser(false);
                activity.player.getMediaPlayer().start();
                activity.playToggleButton.setBackgroundDrawable(activity.pauseDrawable);
            }
        }
    }
}
