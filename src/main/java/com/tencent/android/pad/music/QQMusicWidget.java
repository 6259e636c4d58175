/*
 * Compact desktop widget controls for the MusicPlayer and MusicAdapter returned by getInstance.
 * onCreate finds the views, registers the call-state and login-status listeners, binds the player
 * and wires the buttons: the playlist button gets OpenActivityClickListener, next gets
 * PrifavClickListener and previous gets PlaylistClickListener. Those listeners and their playback
 * callbacks use the package-private fields and play helpers, which update playToggleButton.
 * Sending the task to the back or destroying the widget stops playback.
 */
package com.tencent.android.pad.music;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;

public class QQMusicWidget extends DesktopWidgetActivity {
    LinearLayout rootView;
    ImageButton nextButton;
    ImageButton previousButton;
    ImageButton playToggleButton;
    TextView progressText;
    TextView titleText;
    SeekBar progressBar;
    LinearLayout playlistButton;
    Drawable pauseDrawable;
    Drawable playDrawable;
    MusicAdapter playlistAdapter;
    MusicPlayer player;
    private TelephonyManager telephony;
    private PhoneCallListener phoneListener;
    private WidgetStateListener statusListener;
    
    private void initViews() {
    	rootView = ((LinearLayout) findViewById(R.id.musicRootView));
    	nextButton = ((ImageButton) findViewById(R.id.mp_btnNextSong));
	    previousButton = ((ImageButton) findViewById(R.id.mp_btnPreSong));
	    playToggleButton = ((ImageButton) findViewById(R.id.mp_btnPlayToggle));
	    progressText = ((TextView) findViewById(R.id.mp_progress_text));
	    titleText = ((TextView) findViewById(R.id.mp_title));
	    progressBar = ((SeekBar) findViewById(R.id.mp_progress_bar));
	    playlistButton = ((LinearLayout) findViewById(R.id.mp_btnShowList));
	    pauseDrawable = ((Drawable) QQMusicWidget.this.getResources().getDrawable(R.drawable.s0_music_pause));
	    playDrawable = ((Drawable) QQMusicWidget.this.getResources().getDrawable(R.drawable.s0_music_play_toggle_drawable));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.qq_music_widget);

        initViews();
        
        playlistAdapter = MusicAdapter.getInstance();
        player = MusicPlayer.getInstance();
        
        
        telephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
        phoneListener = new PhoneCallListener(player);
        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        bindPlayer();

        playlistButton.setOnClickListener(new OpenActivityClickListener(this));
        nextButton.setOnClickListener(new PrifavClickListener(this));
        previousButton.setOnClickListener(new PlaylistClickListener(this));
        playToggleButton.setOnClickListener(new PlayPauseClickListener(this));
        
        statusListener = new WidgetStateListener(this);
        ImClient.getInstance().addStatusListener(statusListener);
        // When not logged in at start, a non-public list is paused and the list is reset.
        if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
        	setupPlaybackState();
        }
    }
    
    /**
     * Starts the first song; the icon becomes pause only if playAt(0) succeeds.
     */
    final void play() {
        if (player.playAt(0)) {
        	playToggleButton.setBackgroundDrawable(pauseDrawable);
        }
    }
    
    /**
     * Plays the next song when the list has entries. The && skips playNext for an empty list, and
     * a failed playNext leaves the icon as it is.
     */
    final void updatePlayIconIfPlaying() {
        if (!playlistAdapter.isEmpty() && player.playNext()) {
            playToggleButton.setBackgroundDrawable(pauseDrawable);
        }
    }
    
    /**
     * Plays the previous song when the list has entries, showing pause on success and play on
     * failure; an empty list leaves the icon untouched.
     */
    final void updatePlayIconIfNonEmpty() {
        if (!playlistAdapter.isEmpty()) {
            if (player.playPrevious()) {
                playToggleButton.setBackgroundDrawable(pauseDrawable);
            } else {
                playToggleButton.setBackgroundDrawable(playDrawable);
            }
        }
    }
    
    /**
     * Long toast telling the user the music data failed to load.
     */
    final void showLoadError() {
        Toast.makeText(this,
        		"QQ 音乐数据加载失败", Toast.LENGTH_LONG).show();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds on resume so the player's views and completion listener point at the widget
        // again after any other bindViews call.
        bindPlayer();
        rootView.setVisibility(RelativeLayout.VISIBLE);
    }
    
    private void bindPlayer() {
        player.bindViews(this, progressBar, progressText, titleText);
        player.getMediaPlayer().setOnCompletionListener(new WidgetCompletionListener(this));
        updatePlayToggle();
    }
    
    private void updatePlayToggle() {
        if (player.getMediaPlayer().isPlaying()) {
            playToggleButton.setBackgroundDrawable(pauseDrawable);
        } else {
            playToggleButton.setBackgroundDrawable(playDrawable);
        }
    }
    
    /**
     * Same logged-out reset as in QQMusicActivity: a non-public list is paused, marked unprepared
     * and given its default title; then the list is reset and the session marked inactive.
     */
    final void setupPlaybackState() {
        if (player.getMediaPlayer().isPlaying()) {
            playToggleButton.setBackgroundDrawable(pauseDrawable);
        }
        if (!playlistAdapter.isPublic) {
            player.pause();
            updatePlayToggle();
            player.prepared = false;
            titleText.setText(R.string.music_title);
        }
        playlistAdapter.resetList();
        player.sessionActive = false;
    }
    
    @Override
    protected void onDestroy() {
        // Unregisters both listeners, stops the media player and clears the adapter. prepared is
        // set to false so any code that checks it treats the player as unloaded.
        ImClient.getInstance().removeStatusListener(statusListener);
        telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        player.getMediaPlayer().stop();
        playlistAdapter.clearAll();
        player.prepared = false;
        super.onDestroy();
    }
    
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        player.getMediaPlayer().stop();
        return super.moveTaskToBack(nonRoot);
    }
}
