/*
 * On each click, asks the activity's player for playback and hands it a PlayNextCallbackU built
 * from this listener.
 */
package com.tencent.android.pad.music;

import android.view.View;

class NextSongClickListener implements View.OnClickListener {
	final QQMusicActivity activity;
	
    NextSongClickListener(QQMusicActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.player.requestPlayback(new PlayNextCallbackU(this));
    }
}
