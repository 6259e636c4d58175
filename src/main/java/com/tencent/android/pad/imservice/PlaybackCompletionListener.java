/*
 * When playback finishes, releases the finished MediaPlayer and clears the recorder's player and
 * playListener, so the next play() builds a new player. It reports OK_STOPED to the listener given
 * at construction.
 */
package com.tencent.android.pad.imservice;

import android.media.MediaPlayer;

/**
 * Listen for a MediaPlayer completion
 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	private final VoiceRecorder.RecorderListener listener;
	final VoiceRecorder recorder;
	PlaybackCompletionListener(VoiceRecorder recorder, VoiceRecorder.RecorderListener listener) {
		this.recorder = recorder;
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
        recorder.player = null;
        if(listener != null)
			listener.onStateChanged(recorder, VoiceRecorder.RecorderState.OK_STOPED);
        recorder.playListener = null;
    }
}
