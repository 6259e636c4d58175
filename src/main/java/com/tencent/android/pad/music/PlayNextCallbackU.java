/*
 * Advances one song after a next-song press once the player grants playback, wrapping to the first
 * row after the last real song, and updates album art and the button.
 */
package com.tencent.android.pad.music;

class PlayNextCallbackU implements MusicPlayer.PlayerCallback {
    final NextSongClickListener owner;

    PlayNextCallbackU(NextSongClickListener nextsongclicklistener) {
        this.owner = nextsongclicklistener;
    }

    @Override
    public void play() {
        if (!owner.activity.playlistAdapter.isEmpty()) {
            boolean flag = false;
            // isLastIndex counts real songs only, so with 12 songs and index 11 playback wraps to
            // row 0 instead of stepping into padding.
            if (owner.activity.playlistAdapter.isLastIndex()) {
                flag = owner.activity.player.playAt(0);
            } else {
                flag = owner.activity.player.playNext();
            }
            // Scrolls back to the top whenever the resulting index is 0, even when starting
            // playback failed.
            if (owner.activity.player.currentIndex == 0) {
                owner.activity.songList.setSelection(0);
            }
            if (flag) {
            	owner.activity.updateAlbumArt();
            	owner.activity.playToggleButton.setBackgroundDrawable(owner.activity.pauseDrawable);
            } else {
            	owner.activity.playToggleButton.setBackgroundDrawable(owner.activity.playDrawable);
            }
        }
    }

    @Override
    public void cancel() {
    	owner.activity.playToggleButton.setBackgroundDrawable(owner.activity.playDrawable);
    }
}
