/*
 * Shows or hides the song list panel; the transparent layout is visible exactly when the list is
 * hidden.
 */
package com.tencent.android.pad.music;

import android.view.View;
import android.widget.LinearLayout;

class PlaylistToggleClickListener implements View.OnClickListener {
	final QQMusicActivity activity;
	
    private final LinearLayout listLayout;
    private final LinearLayout transparentLayout;
	
    PlaylistToggleClickListener(QQMusicActivity activity, 
    		LinearLayout listLayout, LinearLayout transparentLayout) {
    	this.activity = activity;
    	this.listLayout = listLayout;
    	this.transparentLayout = transparentLayout;
    }

    @Override
    public void onClick(View v) {
        // Only GONE counts as hidden; any other visibility, including INVISIBLE, leads to hiding
        // the list.
        if (listLayout.getVisibility() == View.GONE) {
            listLayout.setVisibility(View.VISIBLE);
            transparentLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.GONE);
            transparentLayout.setVisibility(View.VISIBLE);
            // New ClickFinisher and FocusLostFinisher instances are attached on each hide,
            // replacing any set earlier on the transparent layout.
            transparentLayout.setOnClickListener(new ClickFinisher(this));
            transparentLayout.setOnFocusChangeListener(new FocusLostFinisher(this));
        }
    }
}
