/*
 * Switches the music screen to the random tab by calling selectRandomList on each click.
 */
package com.tencent.android.pad.music;

import android.view.View;

class RandomListClickListener implements View.OnClickListener {
	final QQMusicActivity activity;
	
    RandomListClickListener(QQMusicActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	activity.selectRandomList();
    }
}
