/*
 * Steps back one song after a previous-song press once the player grants playback, updating album
 * art and the button on success and resetting the button on failure.
 */
package com.tencent.android.pad.music;

class PlayNextCallbackH implements MusicPlayer.PlayerCallback {
    final PreviousSongClickListener owner;

    PlayNextCallbackH(PreviousSongClickListener previoussongclicklistener) {
        this.owner = previoussongclicklistener;
    }

    @Override
    public void play() {
        if (!owner.activity.playlistAdapter.isEmpty()) {
            boolean flag = owner.activity.player.playPrevious();
            if (flag) {
                // When the new index is the adapter's last row, the list scrolls to that row;
                // other positions leave the scroll as it is.
                if (owner.activity.player.currentIndex == owner.activity.playlistAdapter.getCount() - 1) {
                	owner.activity.songList.setSelection(owner.activity.player.currentIndex);
                }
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
