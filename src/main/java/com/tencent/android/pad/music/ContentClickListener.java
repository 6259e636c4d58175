/*
 * Finishes the music activity when its content view is clicked, so a tap there closes the screen.
 */
package com.tencent.android.pad.music;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final QQMusicActivity activity;

    ContentClickListener(QQMusicActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
