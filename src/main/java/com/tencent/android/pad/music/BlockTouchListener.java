/*
 * Swallows touches: onTouch returns true for every event, so the view's own touch handling never
 * runs.
 */
package com.tencent.android.pad.music;

import android.view.MotionEvent;
import android.view.View;

class BlockTouchListener implements View.OnTouchListener {
    final QQMusicActivity activity;

    BlockTouchListener(QQMusicActivity activity) {
    	this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
