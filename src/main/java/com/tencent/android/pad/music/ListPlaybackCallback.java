/*
 * Player callback created by PlaylistClickListener. If the list is empty, play first loads the
 * public music list with a PlaylistLoadCallbackK; otherwise it plays the previous song. cancel
 * resets the play icon.
 */
package com.tencent.android.pad.music;

class ListPlaybackCallback implements MusicPlayer.PlayerCallback {
	final PlaylistClickListener host;

    ListPlaybackCallback(PlaylistClickListener host) {
        this.host = host;
    }

    @Override
    public void play() {
        if (host.widget.playlistAdapter.isEmpty()) {
            host.widget.playlistAdapter.loadPublicMusicList(new PlaylistLoadCallbackK(this));
        } else {
        	host.widget.updatePlayIconIfNonEmpty();
        }
    }

    @Override
    public void cancel() {
        host.widget.playToggleButton.setBackgroundDrawable(host.widget.playDrawable);
    }
}
