/*
 * Closes the activity held by the playlist toggle listener whenever the view this is attached to
 * is clicked.
 */
package com.tencent.android.pad.music;

import android.view.View;

class ClickFinisher implements android.view.View.OnClickListener {
    final PlaylistToggleClickListener owner;

    ClickFinisher(PlaylistToggleClickListener playlisttoggleclicklistener) {
        this.owner = playlisttoggleclicklistener;
    }

    @Override
    public void onClick(View view) {
        owner.activity.finish();
    }
}
