/*
 * Starts the first song when the player grants playback after a toggle press. The button switches
 * to pause only on success, and only cancel sets it back to play.
 */
package com.tencent.android.pad.music;

class PlayCallbackC implements MusicPlayer.PlayerCallback {
    final PlayToggleClickListener owner;

    PlayCallbackC(PlayToggleClickListener playtoggleclicklistener) {
        this.owner = playtoggleclicklistener;
    }

    @Override
    public void play() {
        // Placeholder or unloaded lists leave both playback and the button unchanged.
        if (!owner.activity.playlistAdapter.isEmpty()) {
            boolean flag = owner.activity.player.playAt(0);
            if (flag) {
            	owner.activity.updateAlbumArt();
            	owner.activity.playToggleButton.setBackgroundDrawable(owner.activity.pauseDrawable);
            }
        }
    }

    @Override
    public void cancel() {
    	owner.activity.playToggleButton.setBackgroundDrawable(owner.activity.playDrawable);
    }
}
