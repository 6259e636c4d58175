/*
 * On each click, asks the activity's player for playback and hands it a PlayNextCallbackH built
 * from this listener.
 */
package com.tencent.android.pad.music;

import android.view.View;

class PreviousSongClickListener implements View.OnClickListener {
	final QQMusicActivity activity;
	
    PreviousSongClickListener(QQMusicActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.player.requestPlayback(new PlayNextCallbackH(this));
    }
}
