/*
 * Runs once the player grants playback after a play press on the widget. An empty or placeholder
 * list is loaded first and played from the load callback; otherwise playback starts at once.
 */
package com.tencent.android.pad.music;

class PlayToggleCallback implements MusicPlayer.PlayerCallback {
    final PlayPauseClickListener owner;

    PlayToggleCallback(PlayPauseClickListener playpauseclicklistener) {
        this.owner = playpauseclicklistener;
    }

    @Override
    public void play() {
        if (owner.widget.playlistAdapter.isEmpty()) {
        	owner.widget.playlistAdapter.loadPublicMusicList(new PlaylistLoadCallbackJ(this));
        } else {
        	owner.widget.play();
        }
    }

    @Override
    public void cancel() {
    	owner.widget.playToggleButton.setBackgroundDrawable(owner.widget.playDrawable);
    }
}
