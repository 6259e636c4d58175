/*
 * Closes the music screen by finishing the activity whenever the attached view is clicked.
 */
package com.tencent.android.pad.music;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final QQMusicActivity activity;

    CloseClickListener(QQMusicActivity activity) {
    	this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
