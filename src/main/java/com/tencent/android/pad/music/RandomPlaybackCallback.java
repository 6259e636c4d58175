/*
 * Player callback created by PrifavClickListener. If the list is empty, play loads the public
 * music list with a PlayLoadCallbackF; otherwise it plays the next song through
 * updatePlayIconIfPlaying. cancel resets the play icon.
 */
package com.tencent.android.pad.music;

class RandomPlaybackCallback implements MusicPlayer.PlayerCallback {
	final PrifavClickListener host;

    RandomPlaybackCallback(PrifavClickListener host) {
        this.host = host;
    }

    @Override
    public void play() {
        if (host.widget.playlistAdapter.isEmpty()) {
            host.widget.playlistAdapter.loadPublicMusicList(new PlayLoadCallbackF(this));
        } else {
        	host.widget.updatePlayIconIfPlaying();
        }
    }

    @Override
    public void cancel() {
        host.widget.playToggleButton.setBackgroundDrawable(host.widget.playDrawable);
    }
}
