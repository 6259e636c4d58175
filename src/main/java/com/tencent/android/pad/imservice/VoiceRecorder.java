/*
 * Records microphone audio to AMR files on external storage and plays recorded files back, through
 * one shared instance. Start and stop requests are posted as messages 1 and 2 to a RecorderHandler
 * on a worker thread created on demand, which calls startRecorder and stopRecorder. Those report
 * their results to the listener set by setListener. Playback runs on the caller's thread with one
 * reused MediaPlayer, and it is stopped whenever a recording request prepares the worker. release
 * quits the worker thread so the next request creates a new one.
 */
package com.tencent.android.pad.imservice;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.widget.Toast;

import com.tencent.qplus.log.Logger2;

import java.io.File;

public class VoiceRecorder {
	public static enum RecorderState {
		NULL, OK_STARTED,OK_STOPED,
		ERR_NO_EXT_STORAGE,
		ERR_MEDIA_ERROR,
		ERR_INNER_UNKNOWN
	}

	private static final String tag = "VoiceRecorder";
	private static VoiceRecorder instance;
	public static final String RECORD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/QQ_for_Pad/Recorder";
	private HandlerThread thread;
	private Handler handler;
	private RecorderListener listener;
	RecorderListener playListener;
	/**
	 * -1 means no worker thread or handler exists. prepare sets it to 1 after creating them, and
	 * release resets it to -1.
	 */
	private int state = -1;

	/**
	 * Holds the start time in milliseconds while recording. stopRecorder replaces it with the
	 * elapsed whole seconds, which getElapsedTime reads and then zeroes.
	 */
	private long startTime;
	private String filename;

	private MediaRecorder recorder;
	MediaPlayer player;

	/**
	 * Set after a successful start and cleared by stopRecorder. startRecorder returns early,
	 * without notifying, while it is set and a recorder exists.
	 */
	public boolean started;

	private VoiceRecorder() {

	}

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public static VoiceRecorder getInstance() {
		if (instance == null) {
			instance = new VoiceRecorder();
		}
		return instance;
	}

	public void setListener(RecorderListener listener) {
		this.listener = listener;
	}

	/**
	 * Stops any playback, then builds the worker only when state is -1. getLooper waits until the
	 * started thread has a looper, so the handler is always bound to a live loop.
	 */
	private void prepare() {
		this.stopPlayer();
		if (state == -1) {
			state = 1;
			thread = new HandlerThread("voice_recorder");
			if (!thread.isAlive()) {
				thread.start();
			}
			handler = new RecorderHandler(this, thread.getLooper());
		}
	}

	/**
	 * Fields are cleared even if quitting fails or throws, so the next prepare always builds a new
	 * thread and handler.
	 */
	public void release() {
		try {
			if (thread != null){
				if (thread.quit()) {
					Logger2.debug(tag,"quit thread ok.");
				}
			}
		}catch (Exception e) {
		}
		thread = null;
		handler = null;
		state = -1;
	}

	/**
	 * If recording started at 10000 ms and stopped at 13500 ms, stopRecorder stored 3, so this
	 * returns 3 and a second call returns 0.
	 */
	public int getElapsedTime() {
		int time = (int) this.startTime;
		this.startTime = 0;
		return time;
	}

	public void startRecording() {
		this.prepare();
		handler.sendEmptyMessage(1);
	}

	/**
	 * Posts the stop message only while external storage is mounted. Otherwise nothing is sent and
	 * the listener gets no OK_STOPED.
	 */
	public void stopRecording() {
		if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
		{
			this.prepare();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Returns 0 when there is no recorder or when the call throws.
	 */
	public int getAmplitude() {
		int amp = 0;
		if (this.recorder != null) {
			try {
				amp = recorder.getMaxAmplitude();
			} catch (Exception e) {
				// ignore the error
			}
		}
		return amp;
	}

	final void stopRecorder() {
		// A startTime of 0 means no start was recorded or the value was already read, so it stays
		// 0. The division truncates to whole seconds.
		if (startTime != 0) {
			long endTime = System.currentTimeMillis();
			Logger2.debug(tag, this.startTime + "  " + endTime);
			startTime = (endTime - startTime) / 1000;
		}

		// stop() may throw, for example if nothing was recorded. The finally block releases and clears the
		// recorder so the next start creates a new one. The listener always gets OK_STOPED.
		try {
			if (recorder != null) {
				recorder.stop();
			}
		} catch (Exception e) {

		} finally {
			if (recorder != null) {
				recorder.release();
			}
			recorder = null;
			started = false;
		}

		if (listener != null) {
			listener.onStateChanged(this, RecorderState.OK_STOPED);
		}
	}

	public String getFilename() {
		return this.filename;
	}

	/**
	 * Runs on the worker thread. On unmounted or read-only storage it reports ERR_NO_EXT_STORAGE
	 * without starting. Any exception reports ERR_INNER_UNKNOWN. Apart from the early return, the
	 * listener is always told the resulting state.
	 */
	final void startRecorder() {
		RecorderState state = RecorderState.NULL;
		try {
			if (started && (recorder != null)) {
				return;
			}
			if (recorder == null) {
				recorder = new MediaRecorder();
			}
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			if (Environment.getExternalStorageState().equals("unmounted")
					|| Environment.getExternalStorageState().equals("mounted_ro")) {

				state = RecorderState.ERR_NO_EXT_STORAGE;
			} else {
				this.filename = getFileName();
				recorder.setOutputFile(filename);

				try {
					recorder.prepare();
				} catch (Exception e) {
					state = RecorderState.ERR_MEDIA_ERROR;
				}
				this.startTime = System.currentTimeMillis();
				recorder.start();

				state = RecorderState.OK_STARTED;
				started = true;
			}
		} catch (Exception e) {
			state = RecorderState.ERR_INNER_UNKNOWN;

		}
		if (listener != null) {
			listener.onStateChanged(this, state);
		}

	}

	/**
	 * Creates RECORD_DIR if it is missing and names the file after the current milliseconds, as in
	 * RECORD_DIR/<millis>.amr.
	 */
	private String getFileName() {
		File f = new File(RECORD_DIR);
		if (!f.exists()) {
			f.mkdirs();
		}
		return f.getAbsolutePath() + "/" + System.currentTimeMillis() + ".amr";
	}

	/**
	 * Plays the file chosen by the last startRecorder. Before any recording it is null, which play
	 * answers with a toast.
	 */
	public void playLatest(RecorderListener listener, Context uiContext) {
		play(this.filename, listener, uiContext);
	}

	/**
	 * The previous playListener is told OK_STOPED before pListener replaces it. pListener is
	 * stored even when the path is null or the file is missing; those cases only show a toast and
	 * give no callback.
	 */
	public void play(String filepath, RecorderListener pListener, Context uiContext) {
		if (playListener != null) {
			playListener.onStateChanged(this, RecorderState.OK_STOPED);
			playListener = null;
		}
		this.playListener = pListener;
		if(filepath == null){
			Logger2.error(tag, "null parameter found.");
			Toast toast = Toast.makeText(uiContext, "无法播放", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else{
			File f =  new File(filepath);
			if(!f.exists()){
				Logger2.debug(tag, "file not found: " + filepath);
				Toast toast = Toast.makeText(uiContext, "无法播放", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else{
				MediaPlayer tmpPlayer = this.player;
				if (tmpPlayer == null) {
					tmpPlayer = new MediaPlayer();
					this.player = tmpPlayer;
				}
				// The existing player is reused, so it is stopped if playing and reset before it gets a new
				// source.
				try {
					if (tmpPlayer.isPlaying())
						tmpPlayer.stop();
					tmpPlayer.reset();
				} catch (Exception e) {
					Logger2.debug(tag, "reset player error.",e);
					if(pListener != null)
						pListener.onStateChanged(this, RecorderState.ERR_MEDIA_ERROR);
					return;
				}
				try {
					tmpPlayer.setDataSource(filepath);
					tmpPlayer.setOnCompletionListener(new PlaybackCompletionListener(this, pListener));
					tmpPlayer.prepare();
					tmpPlayer.start();
					if(pListener != null)
						pListener.onStateChanged(this, RecorderState.OK_STARTED);
				} catch (Exception e) {
					Logger2.debug(tag, "playing error.",e);
					Toast.makeText(uiContext, "无法播放", Toast.LENGTH_SHORT).show();
					if (tmpPlayer != null) {
						tmpPlayer.release();
					}
					this.player = null;
					if(pListener != null)
						pListener.onStateChanged(this, RecorderState.ERR_MEDIA_ERROR);
				}
			}
		}

	}

	/**
	 * The listener is told OK_STOPED before the player stops. An exception from stop, for example
	 * from a player that never started, is ignored, and release always runs.
	 */
	public void stopPlayer() {
		MediaPlayer tmpPlayer = this.player;

		if (playListener != null) {
			playListener.onStateChanged(this, RecorderState.OK_STOPED);
			playListener = null;
		}

		if (tmpPlayer != null) {
			try {
				tmpPlayer.stop();
			} catch (Exception e) {
			}
			tmpPlayer.release();
			this.player = null;
		}
	}

	public static abstract interface RecorderListener {
		public abstract void onStateChanged(VoiceRecorder recorder, RecorderState state);
	}
}
