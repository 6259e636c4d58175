/*
 * Receives the outcome of a list load started from a random playback request. Success starts the
 * widget's playback, and failure shows the widget's load error to the user.
 */
package com.tencent.android.pad.music;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

import java.util.ArrayList;

class PlayLoadCallbackF extends ResultCallback.ProcessTask<ArrayList<SongInfo>, Void> {
    final RandomPlaybackCallback owner;

    PlayLoadCallbackF(RandomPlaybackCallback randomplaybackcallback) {
        this.owner = randomplaybackcallback;
    }

    @Override
    public void onSuccess(AsyncResult<ArrayList<SongInfo>> asyncresult) {
        owner.host.widget.play();
    }

    @Override
    public void onFailure(AsyncResult<Throwable> asyncresult) {
        owner.host.widget.showLoadError();
    }
}
