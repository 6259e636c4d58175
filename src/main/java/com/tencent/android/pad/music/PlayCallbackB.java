/*
 * Advances to the next song after a track ends, once the player grants playback, and sets the
 * play/pause button to pause on success or to play on failure.
 */
package com.tencent.android.pad.music;

class PlayCallbackB implements MusicPlayer.PlayerCallback {
    final CompletionListenerG owner;

    PlayCallbackB(CompletionListenerG completionlistenerg) {
        this.owner = completionlistenerg;
    }

    @Override
    public void play() {
        // No advance happens while the toggle button is held down, so the button's state stays
        // untouched.
        if (!owner.activity.playToggleButton.isPressed()) {
            boolean flag = owner.activity.player.playNext();
            if (flag) {
            	owner.activity.playToggleButton.setBackgroundDrawable(owner.activity.pauseDrawable);
                owner.activity.updateAlbumArt();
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
