package com.tencent.android.pad.music;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.http.HostMapping;
import com.tencent.qplus.log.Logger2;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * The one MediaPlayer shared by QQMusicWidget and QQMusicActivity. It plays the rows of
 * MusicAdapter's current list (streamed mp3 urls) and shows progress and title on the views of the
 * screen bound last.
 */
public class MusicPlayer {
	private static final String TAG = "music";

	/**
	 * Answer to requestPlayback: play() when playback may start, cancel() when it may not.
	 */
	public interface PlayerCallback {
		void play();

		void cancel();
	}

	private static MusicPlayer instance = null;

	private final MediaPlayer mediaPlayer;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

	private Activity activity;
	private SeekBar progressBar;
	private TextView progressText;
	private TextView titleText;

	private boolean pausedByUser = false;

	/** The current track is prepared: start() resumes it. */
	boolean prepared = false;
	/** The user accepted playing over a mobile network during this login session. */
	boolean sessionActive = false;
	/** Row of the track being played, -1 before the first one. */
	int currentIndex = -1;

	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (prepared) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static synchronized MusicPlayer getInstance() {
		if (instance == null) {
			instance = new MusicPlayer();
		}
		return instance;
	}

	private MusicPlayer() {
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				mp.start();
				handler.removeCallbacks(progressUpdater);
				handler.post(progressUpdater);
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Logger2.e(TAG, "MediaPlayer error " + what + "/" + extra);
				prepared = false;
				mp.reset();
				updateProgress();
				return true;
			}
		});
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Shows progress and title on these views from now on (the views of the screen in front).
	 */
	public void bindViews(Activity activity, SeekBar progressBar, TextView progressText, TextView titleText) {
		this.activity = activity;
		this.progressBar = progressBar;
		this.progressText = progressText;
		this.titleText = titleText;
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (prepared) {
					mediaPlayer.seekTo(seekBar.getProgress());
				}
			}
		});
		SongInfo song = MusicAdapter.getInstance().getCurrentIndex() >= 0 ? MusicAdapter.getInstance().getCurrentItem() : null;
		if (song != null && !song.isEmpty()) {
			showTitle(song);
		}
		updateProgress();
		if (prepared) {
			handler.removeCallbacks(progressUpdater);
			handler.post(progressUpdater);
		}
	}

	/**
	 * Checks the network, then answers with callback.play() or callback.cancel(). Without a
	 * network nothing plays; on a mobile network the user is asked once per login session.
	 */
	public void requestPlayback(final PlayerCallback callback) {
		if (activity == null || !AndroidUtils.isNetworkAvailable(activity)) {
			if (activity != null) {
				Toast.makeText(activity, "网络不可用，无法播放音乐", Toast.LENGTH_SHORT).show();
			}
			callback.cancel();
			return;
		}
		if (AndroidUtils.isWifiConnected(activity) || sessionActive) {
			callback.play();
			return;
		}
		// Widgets run inside the desktop's activity group: dialogs need the group's window.
		Activity owner = activity.getParent() != null ? activity.getParent() : activity;
		new AlertDialog.Builder(owner).setTitle("QQ音乐")
				.setMessage("当前不是WIFI网络，播放音乐会消耗较多流量，是否继续？")
				.setPositiveButton("继续", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sessionActive = true;
						callback.play();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.cancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.cancel();
					}
				}).show();
	}

	/**
	 * Starts streaming the song at this row of the list being played. False when the row holds no
	 * song or the stream can't be opened.
	 */
	public boolean playAt(int index) {
		MusicAdapter adapter = MusicAdapter.getInstance();
		if (index < 0 || index >= adapter.getActiveSize()) {
			return false;
		}
		adapter.setCurrentIndex(index);
		SongInfo song = adapter.getCurrentItem();
		if (song == null || song.isEmpty() || song.isInvalidUrl()) {
			return false;
		}
		currentIndex = index;
		pausedByUser = false;
		prepared = false;
		handler.removeCallbacks(progressUpdater);
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(HostMapping.mapUrl(song.url));
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Logger2.e(TAG, "can't play " + song.url + ": " + e);
			mediaPlayer.reset();
			return false;
		}
		showTitle(song);
		updateProgress();
		return true;
	}

	/**
	 * The next row; after the last song the list starts again at row 0.
	 */
	public boolean playNext() {
		MusicAdapter adapter = MusicAdapter.getInstance();
		int next = currentIndex + 1;
		if (next >= adapter.getActiveSize()) {
			next = 0;
		}
		return playAt(next);
	}

	/**
	 * The previous row; before row 0 comes the last song.
	 */
	public boolean playPrevious() {
		int previous = currentIndex - 1;
		if (previous < 0) {
			previous = MusicAdapter.getInstance().getActiveSize() - 1;
		}
		return playAt(previous);
	}

	/**
	 * Pauses without marking it as the user's pause (calls, logout).
	 */
	public void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Resumes the prepared track.
	 */
	public void play() {
		if (prepared && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			handler.removeCallbacks(progressUpdater);
			handler.post(progressUpdater);
		}
	}

	public void setPausedByUser(boolean pausedByUser) {
		this.pausedByUser = pausedByUser;
	}

	public boolean isPausedByUser() {
		return pausedByUser;
	}

	private void showTitle(SongInfo song) {
		if (titleText != null) {
			// artist holds the song name and title the singer (see MusicAdapter's parsers)
			titleText.setText(song.artist + " - " + song.title);
		}
	}

	private void updateProgress() {
		int position = 0;
		int duration = 0;
		if (prepared) {
			position = mediaPlayer.getCurrentPosition();
			duration = mediaPlayer.getDuration();
		}
		if (progressBar != null) {
			progressBar.setMax(duration > 0 ? duration : 0);
			progressBar.setProgress(duration > 0 ? position : 0);
		}
		if (progressText != null) {
			progressText.setText(timeFormat.format(position) + "/" + timeFormat.format(duration > 0 ? duration : 0));
		}
	}
}
