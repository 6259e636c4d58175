/*
 * Plays the song at a tapped row once the player grants playback, then sets the play/pause button
 * to match whether playing started.
 */
package com.tencent.android.pad.music;

class ItemPlayCallback implements MusicPlayer.PlayerCallback {
    final ItemClickListener owner;
    private final int position;

    ItemPlayCallback(ItemClickListener itemclicklistener, int i) {
        this.owner = itemclicklistener;
        this.position = i;
    }

    @Override
    public void play() {
        // Padding rows are empty SongInfo objects, so taps on them, or on any list while the
        // adapter is in its empty state, do nothing.
        if (!(owner.activity.playlistAdapter.isEmpty()) && !((SongInfo) owner.activity.playlistAdapter.getItem(position)).isEmpty()) {
        	// Moves playback onto the list of the tab now on screen, so the row position indexes
        	// the same list the user tapped.
        	owner.activity.playlistAdapter.isPublic = owner.activity.playlistAdapter.isPrimary;
            boolean flag = owner.activity.player.playAt(position);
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
