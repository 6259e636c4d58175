/*
 * Player callback created by WidgetCompletionListener. play advances to the next song unless the
 * toggle button is pressed, showing pause on success and play otherwise; cancel restores the play
 * icon.
 */
package com.tencent.android.pad.music;

class ButtonPlaybackCallback implements MusicPlayer.PlayerCallback {
	final WidgetCompletionListener host;

    ButtonPlaybackCallback(WidgetCompletionListener host) {
        this.host = host;
    }

    @Override
    public void play() {
        if (!host.widget.playToggleButton.isPressed()) {
            if (host.widget.player.playNext()) {
            	host.widget.playToggleButton.setBackgroundDrawable(host.widget.pauseDrawable);
            } else {
            	host.widget.playToggleButton.setBackgroundDrawable(host.widget.playDrawable);
            }
        }
    }

    @Override
    public void cancel() {
    	host.widget.playToggleButton.setBackgroundDrawable(host.widget.playDrawable);
    }
}
