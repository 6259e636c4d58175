/*
 * Receives the public list load started by the play toggle. Success starts widget playback and
 * failure shows its load error; the widget is reached through the owner's owner.
 */
package com.tencent.android.pad.music;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

import java.util.ArrayList;

class PlaylistLoadCallbackJ extends ResultCallback.ProcessTask<ArrayList<SongInfo>, Void> {
    final PlayToggleCallback owner;

    PlaylistLoadCallbackJ(PlayToggleCallback playtogglecallback) {
        this.owner = playtogglecallback;
    }

    @Override
    public void onSuccess(AsyncResult<ArrayList<SongInfo>> asyncresult) {
        owner.owner.widget.play();
    }

    @Override
    public void onFailure(AsyncResult<Throwable> asyncresult) {
        owner.owner.widget.showLoadError();
    }
	
}
