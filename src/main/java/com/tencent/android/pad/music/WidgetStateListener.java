/*
 * Rebuilds the widget's playback state when a session status change arrives with a second argument
 * of zero; any other value is ignored.
 */
package com.tencent.android.pad.music;

import com.tencent.qplus.im.SessionListener;

class WidgetStateListener implements SessionListener {
    final QQMusicWidget widget;

    WidgetStateListener(QQMusicWidget qqmusicwidget) {
        this.widget = qqmusicwidget;
    }

    @Override
    public void onStatusChanged(int i, int j) {
        if (j == 0) {
            widget.setupPlaybackState();
        }
    }
}
