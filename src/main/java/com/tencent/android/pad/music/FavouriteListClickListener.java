/*
 * Switches the music screen to the favourite tab by calling selectFavouriteList on each click.
 */
package com.tencent.android.pad.music;

import android.view.View;

class FavouriteListClickListener implements View.OnClickListener {
	final QQMusicActivity activity;
	
    FavouriteListClickListener(QQMusicActivity activity) {
    	this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
    	activity.selectFavouriteList();
    }
}
