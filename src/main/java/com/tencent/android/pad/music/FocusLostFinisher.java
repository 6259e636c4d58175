/*
 * Closes the activity reached through the playlist toggle listener on every focus change of its
 * view, whether focus was gained or lost.
 */
package com.tencent.android.pad.music;

import android.view.View;

class FocusLostFinisher implements android.view.View.OnFocusChangeListener {
    final PlaylistToggleClickListener owner;

    FocusLostFinisher(PlaylistToggleClickListener playlisttoggleclicklistener) {
        this.owner = playlisttoggleclicklistener;
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        owner.activity.finish();
    }
}
