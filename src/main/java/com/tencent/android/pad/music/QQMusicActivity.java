/*
 * Full-screen music player built on the MusicPlayer and MusicAdapter returned by getInstance.
 * onCreate finds the views, binds the player, attaches the control listeners and loads the cached
 * list of the tab that isPrimary names. The random and favourite tabs keep separate scroll
 * positions, saved whenever the tab changes. Login changes reported by ImClient switch between
 * setupLoggedIn and setupLoggedOut, and the favourite tab shows a login prompt while logged out. A
 * call-state listener pauses and resumes playback around phone calls and is removed in onDestroy
 * along with the status listener.
 */
package com.tencent.android.pad.music;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.HeadDrawable;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback.ProcessTask;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.im.SessionListener;

import java.util.ArrayList;

public class QQMusicActivity extends ImActivity implements SessionListener {
	/**
	 * RoundRectShape takes eight radii, an x and y pair for each corner, so every corner of the
	 * album art is rounded by 9.
	 */
	private static final float[] cornerRadii = new float[] { 9, 9, 9, 9, 9, 9, 9, 9 };
	
	MusicPlayer player = null;
	MusicAdapter playlistAdapter = null;
	
    private ImageButton nextButton;
    private ImageButton previousButton;
    ImageButton playToggleButton;
    private TextView progressText;
    private TextView titleText;
    private SeekBar progressBar;
    Drawable pauseDrawable;
    Drawable playDrawable;
    
    ListView songList;
    
    private LinearLayout loginPromptLayout;
    
    private TelephonyManager telephony;
    private PhoneCallListener phoneListener;
    private ImageView albumImage;
    private TextView randomListButton;
    private TextView favouriteListButton;
    private ImageButton closeButton;
    private Drawable defaultAlbumDrawable;
    private Drawable selectedDrawable;
    private Drawable unselectedDrawable;
    
    /**
     * First visible row of each tab, saved when leaving that tab and restored when returning to
     * it.
     */
    private int randomScrollPosition = 0;
    private int favouriteScrollPosition = 0;
    
    private static final String albumPicUrl = "http://cache.music.soso.com/sosocache/music/pic/albumpic/90/";
    
    /**
     * Only the error path is handled: when a load fails, a short toast tells the user the music
     * data could not be fetched.
     */
    class SongListCallback extends ProcessTask<ArrayList<SongInfo>, Void> {
		@Override
		public void onError(AsyncResult<Throwable> errorResult) {
			Toast.makeText(QQMusicActivity.this, "获取QQ音乐数据失败", Toast.LENGTH_SHORT).show();
		}
    }
    
    /**
     * Must run before bindPlayer, which hands progressBar, progressText and titleText to the
     * player and sets playToggleButton's image.
     */
    private void initViews() {
    	songList = (ListView) this.findViewById(R.id.ListView01);
    	
    	nextButton = ((ImageButton) findViewById(R.id.mp_btnNextSong));
	    previousButton = ((ImageButton) findViewById(R.id.mp_btnPreSong));
	    playToggleButton = ((ImageButton) findViewById(R.id.mp_btnPlayToggle));
	    progressText = ((TextView) findViewById(R.id.mp_progress_text));
	    titleText = ((TextView) findViewById(R.id.mp_title));
	    progressBar = ((SeekBar) findViewById(R.id.mp_progress_bar));
	    loginPromptLayout = (LinearLayout) findViewById(R.id.FavNoLogin);
	    albumImage = (ImageView) findViewById(R.id.mp_musicPhoto);
	    randomListButton = (TextView) findViewById(R.id.txtRandomList);
	    favouriteListButton = (TextView) findViewById(R.id.txtFavouriteList);
	    closeButton = (ImageButton) findViewById(R.id.close_button);
	    defaultAlbumDrawable = (Drawable) QQMusicActivity.this.getResources().getDrawable(R.drawable.s0_music_albumn_pic);
	    pauseDrawable = (Drawable) QQMusicActivity.this.getResources().getDrawable(R.drawable.s0_music_pause);
	    playDrawable = (Drawable) QQMusicActivity.this.getResources().getDrawable(R.drawable.s0_music_play_toggle_drawable);
	    selectedDrawable = (Drawable) QQMusicActivity.this.getResources().getDrawable(R.drawable.s0_music_btn_select);
	    unselectedDrawable = (Drawable) QQMusicActivity.this.getResources().getDrawable(R.drawable.s0_music_btn_not_select);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	allowOffline = true;
		super.onCreate(savedInstanceState);
        setContentView(R.layout.qq_music_layout);
        
        playlistAdapter = MusicAdapter.getInstance();
        player = MusicPlayer.getInstance();
        telephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
        phoneListener = new PhoneCallListener(player);
        // Registered here and switched off with LISTEN_NONE in onDestroy; otherwise the listener
        // would keep pausing and resuming the player after the screen is gone.
        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        
        initViews();
        
        bindPlayer();
		
        nextButton.setOnClickListener(new NextSongClickListener(this));
        previousButton.setOnClickListener(new PreviousSongClickListener(this));
        playToggleButton.setOnClickListener(new PlayToggleClickListener(this));
        closeButton.setOnClickListener(new CloseClickListener(this));
        
        View contentView = findViewById(R.id.music_content_view);
        contentView.setOnClickListener(new ContentClickListener(this));
        
        // Consume all touches on the root view
        View rootView = findViewById(R.id.music_root);
        rootView.setOnTouchListener(new BlockTouchListener(this));
        
        LinearLayout listLayout = (LinearLayout) findViewById(R.id.musicListLayout);
        LinearLayout transparentLayout = (LinearLayout) findViewById(R.id.musicListLayout_transparent);
        LinearLayout playlistButton = (LinearLayout) findViewById(R.id.mp_btnShowList);
        playlistButton.setOnClickListener(new PlaylistToggleClickListener(this, listLayout, transparentLayout));
        
        // isPrimary picks the tab to restore; the select call also saves the current scroll
        // position and sets isPrimary again.
        if (playlistAdapter.isPrimary) {
        	this.selectRandomList();
            playlistAdapter.loadPublicMusicListCached(new SongListCallback());
        } else {
        	this.selectFavouriteList();
            playlistAdapter.loadPrifavMusicListCached(new SongListCallback());
        }
        songList.setAdapter(playlistAdapter);
        // Row 0 is already the top of the list, so the selection is only moved when the current
        // song comes later.
        if (playlistAdapter.getCurrentIndex() > 0) {
        	songList.setSelection(playlistAdapter.getCurrentIndex());
        }
        songList.setOnItemClickListener(new ItemClickListener(this));
	    
	    randomListButton.setOnClickListener(new RandomListClickListener(this));
	    favouriteListButton.setOnClickListener(new FavouriteListClickListener(this));
    
	    // Album art is only fetched if something is already playing when the screen opens.
	    if (player.getMediaPlayer().isPlaying()) {
	    	updateAlbumArt();
	    }
	    
	    ImClient.getInstance().addStatusListener(this);
	    if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
	    	this.setupLoggedIn();
	    } else {
	    	this.setupLoggedOut();
	    }
    }
    
    @Override
    protected void onDestroy() {
    	// Undoes the three registrations made in onCreate: the status listener, the call-state
    	// listener and the list adapter.
    	ImClient.getInstance().removeStatusListener(this);
    	telephony.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    	songList.setAdapter(null);
    	super.onDestroy();
    }
    
    /**
     * Shows the random tab: swaps the tab button images and text colours, saves the old tab's
     * scroll position, loads the cached public list and restores the random scroll position.
     * saveListScroll must run before isPrimary changes, because it uses isPrimary to know which
     * tab is being left. For example, leaving the favourite tab at row 12 stores 12 in
     * favouriteScrollPosition.
     */
    final void selectRandomList() {
    	randomListButton.setBackgroundDrawable(selectedDrawable);
    	randomListButton.setTextColor(Color.WHITE);
    	favouriteListButton.setBackgroundDrawable(unselectedDrawable);
    	favouriteListButton.setTextColor(Color.BLACK);
    	
    	saveListScroll();
    	playlistAdapter.loadPublicMusicListCached(new SongListCallback());
    	songList.setSelection(randomScrollPosition);
    	
    	playlistAdapter.isPrimary = true;
    	songList.setVisibility(ListView.VISIBLE);
        loginPromptLayout.setVisibility(View.GONE);
    }
    
    /**
     * Favourite-tab counterpart of selectRandomList. While logged out it shows the login prompt in
     * place of the list and loads nothing, but it still restores the saved scroll position and
     * sets isPrimary to false.
     */
    final void selectFavouriteList() {
    	randomListButton.setBackgroundDrawable(unselectedDrawable);
    	randomListButton.setTextColor(Color.BLACK);
    	favouriteListButton.setBackgroundDrawable(selectedDrawable);
    	favouriteListButton.setTextColor(Color.WHITE);
    	
    	saveListScroll();
    	if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
	    	songList.setVisibility(ListView.VISIBLE);
	    	loginPromptLayout.setVisibility(View.GONE);
	    	
	    	playlistAdapter.loadPrifavMusicListCached(new SongListCallback());
        } else {
            loginPromptLayout.setVisibility(View.VISIBLE);
            songList.setVisibility(ListView.GONE);
        }
    	songList.setSelection(favouriteScrollPosition);
    	
    	playlistAdapter.isPrimary = false;
    }
    
    /**
     * Falls back to the default image for a null song, an empty one (id -1) or an album id below
     * 1. The URL directory is the id modulo 100, so album 12345 maps to .../45/12345.jpg. The
     * default drawable is passed to ImageDrawable.create for both fallback slots.
     */
    final void updateAlbumArt() {
    	SongInfo songInfo = playlistAdapter.getCurrentItem();
    	Drawable drawable = defaultAlbumDrawable;
    	if (songInfo != null && !songInfo.isEmpty() && 
    			songInfo.albumId >= 1) {
	    	String albumImageUrl = albumPicUrl + 
					(songInfo.albumId % 100) + "/" + songInfo.albumId + ".jpg";
			drawable = ImageDrawable.create(albumImageUrl, 
					defaultAlbumDrawable, defaultAlbumDrawable, getApplicationContext());
    	}
    	defaultAlbumDrawable.setAlpha(255);
    	HeadDrawable smoothDrawable = new HeadDrawable(drawable);
    	smoothDrawable.setShape(new RoundRectShape(cornerRadii, null, null));
		albumImage.setImageDrawable(smoothDrawable);
		albumImage.invalidate();
				
    }
    
    /**
     * Records the first visible row under whichever tab isPrimary currently names, so callers must
     * invoke it before changing isPrimary.
     */
    private void saveListScroll() {
    	if (playlistAdapter.isPrimary) {
    		randomScrollPosition = songList.getFirstVisiblePosition();
    	} else {
    		favouriteScrollPosition = songList.getFirstVisiblePosition();
    	}
    }
    
    private void bindPlayer() {
        player.bindViews(this, progressBar, progressText, titleText);
        player.getMediaPlayer().setOnCompletionListener(new CompletionListenerG(this));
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
     * Applies the login state to the menu's logged-in group and to the favourite tab, which shows
     * the login prompt instead of the list while logged out.
     */
    private void setLoggedIn(boolean loggedIn) {
    	// The null check skips the menu when none has been set yet.
    	if (menu != null) {
    		menu.setGroupEnabled(GROUP_LOGGED_IN, loggedIn);
    	}
    	// On the random tab the list stays visible whatever the login state.
    	if (!playlistAdapter.isPrimary) {
    		songList.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
    		loginPromptLayout.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    	}
    }
    
    /**
     * Re-selects the current tab so the favourite tab loads its list now that the user is logged
     * in, then applies the logged-in view state.
     */
    private void setupLoggedIn() {
    	if (playlistAdapter.isPrimary) {
    		this.selectRandomList();
    	} else {
    		this.selectFavouriteList();
    	}
        this.setLoggedIn(true);
    }
    
    /**
     * Forces the random tab. If the adapter is not on the public list, playback is paused and
     * prepared is cleared, so the next tap of the play toggle goes through requestPlayback, and
     * the title returns to its default text. The session is then marked inactive and the list
     * reset.
     */
    private void setupLoggedOut() {
    	this.setLoggedIn(false);
    	this.selectRandomList();
    	if (player.getMediaPlayer().isPlaying()) {
            playToggleButton.setBackgroundDrawable(pauseDrawable);
        }
        if (!playlistAdapter.isPublic) {
            player.pause();
            updatePlayToggle();
            player.prepared = false;
            titleText.setText(R.string.music_title);
        }
        player.sessionActive = false;
        playlistAdapter.resetList();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Rebinding on resume points the player's views and completion listener back at this
        // screen after any other bindViews call; the adapter is then told to redraw.
        bindPlayer();
        playlistAdapter.notifyDataSetChanged();
        
        if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
		   this.setLoggedIn(true);
		} else {
		   this.setLoggedIn(false);
		}
    }
    
    /**
     * Starts the login activity; an ImException is swallowed, so nothing happens on failure.
     */
    public void goLogin(View v) {
        try {
            ImClient.getInstance().startLoginActivity();
        } catch (ImException e) {
        }
    }
    
	@Override
	public void onStatusChanged(int type, int loginState) {
		// A status value of 30 or more with type 0 counts as logged in, and 0 counts as logged
		// out; every other combination is ignored.
		if (loginState >= 30 && type == 0) {
			this.setupLoggedIn();
		} else if (loginState == 0) {
			this.setupLoggedOut();
		}
	}
}
