/*
 * Runs the screen for a one-to-one video call, or a voice-only call, with the peer whose uin comes
 * from the "fuin" intent extra. onCreate hooks phone-state, headset and wake-lock handling and
 * reads the per-user audio-only flag. It then configures the native session in initCallParams,
 * builds the views and starts a two-second signal poll on MainHandler. Buttons toggle audio and
 * local video through background tasks; onPause hides the camera and posts an ongoing
 * notification, and onResume undoes both. Hangup, phone-call interruptions and peer refusals go
 * through stopVideo, which reports the outcome and finishes; onDestroy stops polling, restores the
 * speaker and stops both native sessions.
 */
package com.tencent.IcuApp;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.gipscorp.androidapp.ICUAudioImpl;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.utils.MessageUtils;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.TimeFormatter;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.task.MainHandler;
import com.tencent.qplus.log.Logger2;

/**
 * onPause checks whether this instance is an ICUActivityPortrail, so the background notification
 * reopens whichever of the two classes is running.
 */
public class ICUActivity extends ImActivity {

	/**
	 * Set by addPreviewView; onDestroy reads it before touching previewView, which stays null
	 * until then.
	 */
	protected boolean previewShown = false;

	protected VideoStatsLayout previewView;
	/**
	 * Filled in place by ICUMgrImpl.GetVideoState on each poll; computeSignalLevel reads only
	 * mPlayStatus from it.
	 */
	VideoStats videoState = new VideoStats();

	/**
	 * Parsed from the "fuin" extra in initCallParams, before initViews runs, and passed to every
	 * native call and view that needs the peer.
	 */
	long mPeerUin;

	protected PeerView peerView;

	protected LocalView localView;
	protected ImageButton moreButton;
	protected ImageButton closeVideoButton;
	protected ImageButton closeSoundButton;

	protected ImageButton endChatButton;
	protected FrameLayout localViewLayout;
	/**
	 * Read from the KEY_IS_AUDIO_THIS_TIME preference; when true, initViews creates no localView
	 * or peer view, so video methods return early on it.
	 */
	boolean audioChatOnly;

	public static final String KEY_IS_AUDIO_CHAT = "isAudioChat";
	public static final String KEY_IS_AUDIO_THIS_TIME = "isAudioThisTime";
	private View sigPopContent;
	private TextView sigPopText;

	/**
	 * 显示对方视频关闭的item
	 */
	protected LinearLayout videoCloseImgLayout;
	protected ImageView localViewCloseImg;
	protected FrameLayout localViewBackgroundLayout;

	/**
	 * Levels produced by computeSignalLevel run from 0 (no bars) to SIG_LEVEL_5 (full).
	 */
	private static final int NONE = 0;
	private final static int SIG_POLL_INTERVAL_MS = 2 * 1000;
	private final static int SIG_LEVEL_1 = 1;
	private final static int SIG_LEVEL_2 = 2;
	private final static int SIG_LEVEL_3 = 3;
	private final static int SIG_LEVEL_4 = 4;
	private final static int SIG_LEVEL_5 = 5;

	protected ImageView sigImageView;
	/**
	 * ClipDrawable levels out of 10000: setSigLevel gives layer 0 this amount and layer 1 the
	 * remainder, e.g. level 3 gives 5111 and 4889.
	 */
	private static int SIG_BAR_LEVEL_2 = 2444;
	private static int SIG_BAR_LEVEL_3 = 5111;
	private static int SIG_BAR_LEVEL_4 = 7778;
	/**
	 * If a restored state carries true under this key, onCreate finishes at once without
	 * registering anything.
	 */
	private final static String KEY_CLOSE = "CLOSE";

	protected FrameLayout peerViewLayout;

	public final static int STATE_CONNECTED = 1;
	public final static int STATE_REFUSED = 2;
	public final static int STATE_ENDED = 3;

	public final static int REASON_CONNECTED = 1;
	public final static int REASON_REFUSED = 2;
	public final static int REASON_ENDED = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cellular call changes reach CallStateListener, which ends this call on ringing or
		// off-hook; onDestroy unregisters it.
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		callStateListener = new CallStateListener(this);
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// Preferences file named after the signed-in user's uin; more() reads the same file for
		// the voice-chat checkbox.
		prefs = getSharedPreferences(ImBusiness.getMyInfo().getUin(), 0);
		audioChatOnly = prefs.getBoolean(ICUActivity.KEY_IS_AUDIO_THIS_TIME, false);

		videoController = new VideoSessionController();

		// Hardware volume keys adjust the voice-call stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

		Bundle bundle = savedInstanceState;
		// This branch skips the receiver and wake-lock setup; the else branch registers the
		// receiver that onDestroy later unregisters.
		if ((bundle != null) && bundle.getBoolean(ICUActivity.KEY_CLOSE, false)) {

			finish();
			return;
		} else {
			IntentFilter i = new IntentFilter();
			i.addAction("android.intent.action.HEADSET_PLUG");
			headsetReceiver = new HeadsetReceiver();
			registerReceiver(headsetReceiver, i);

			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Saved so onDestroy can put the speakerphone back as it was before the call.
			speakerphoneWasOn = audioManager.isSpeakerphoneOn();

			// Audio goes to the speaker unless a wired headset is already in; HeadsetReceiver
			// keeps this in step afterwards.
			if (audioManager.isWiredHeadsetOn()) {
				ICUAudioImpl.EnableSpeaker(false);
			} else {
				ICUAudioImpl.EnableSpeaker(true);
			}

			// Baseline for the call duration shown by stopVideo.
			startTime = System.currentTimeMillis();

			this.skinEnabled = false;

			audioClosed = false;
			localVideoClosed = false;

			// requestWindowFeature must run before setContentView, which happens inside initViews,
			// or the platform throws.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// Order matters: initCallParams sets mPeerUin for the views, and initSignalViews looks
			// up views that exist only after initViews calls setContentView.
			initCallParams();
			initViews();
			this.initSignalViews();

			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A screen-bright wake lock keeps the display on for the whole call; onDestroy
			// releases it if still held.
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ICU_B");
			wakeLock.acquire();

			// Needed by onResume, which runs after onCreate, to cancel the background
			// notification.
			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
	}

	private PopupWindow morePopup;
	private TelephonyManager telephonyManager;
	private CallStateListener callStateListener;
	private long startTime;
	private long endTime;
	/**
	 * Local preview size set by initViews: a quarter of the screen height at 4:3, e.g. height 800
	 * gives 266 by 200.
	 */
	int videoWidth;
	int videoHeight;
	private AudioManager audioManager;
	private boolean speakerphoneWasOn;
	private PowerManager.WakeLock wakeLock;
	private HeadsetReceiver headsetReceiver;
	VideoSessionController videoController;
	protected GlesPeerView glPeerView;
	/**
	 * Replaced by the device value in initViews; 0 selects the software PeerView, any other value
	 * GlesPeerView.
	 */
	public int glesVersion = 1;
	private boolean localVideoClosed;
	private NotificationManager notificationManager;
	protected SharedPreferences prefs;
	private boolean audioClosed;
	/**
	 * Set by stopVideo so onDestroy does not end the call a second time.
	 */
	private boolean stopped;
	private Handler handler = new Handler();
	/**
	 * Last three signal levels, oldest first. The -1 start values count as signal in hasSignal and
	 * can never satisfy isSignalLost, so loss needs three consecutive zero readings.
	 */
	private int[] sigHistory = { -1, -1, -1 };
	/**
	 * Cleared in onDestroy; the next poll then returns without rescheduling, ending the loop.
	 */
	private boolean sigPollingActive = false;
	/**
	 * Kept by setPeerVisible so a peer whose video is hidden is not flagged as lost signal.
	 */
	private boolean peerVisible = true;

	/**
	 * Starts the icon empty and kicks off the signal poll, which reposts itself every
	 * SIG_POLL_INTERVAL_MS.
	 */
	private void initSignalViews() {
		sigImageView = (ImageView) findViewById(R.id.icu_sig_imageview);
		// setSigLevel casts the image's drawable to a LayerDrawable with at least three
		// ClipDrawable layers, so the layout resource must provide that.
		this.setSigLevel(sigImageView, 0);
		sigPopContent = findViewById(R.id.icu_sig_pop_content);
		sigPopText = (TextView) sigPopContent.findViewById(R.id.icu_sig_pop_text);
		this.sigPollingActive = true;
		MainHandler.post(new SigPollRunnable());
	}

	/**
	 * Each run samples native video state, records its level and shows or hides the lost-signal
	 * icon and popup.
	 */
	class SigPollRunnable implements Runnable {

		@Override
		public void run() {
			if (!sigPollingActive) {
				return;
			}
			ICUMgrImpl.GetVideoState(mPeerUin, videoState);
			int level = computeSignalLevel();
			pushSigLevel(level);
			// The icon being GONE acts as a latch, so reportKey 120 and the popup fire once per
			// loss episode rather than on every poll; audio-only calls never show it.
			if (isSignalLost() && (sigImageView.getVisibility() == View.GONE) && !audioChatOnly) {
				// signal is lost
				setSigLevel(sigImageView, 0);
				sigImageView.setVisibility(View.VISIBLE);
				reportKey((short) 120);
				showSignalPopup(true);
			} else if (hasSignal()) {
				sigImageView.setVisibility(View.GONE);
				hideSignalPopup();
			}
			MainHandler.postDelayed(this, SIG_POLL_INTERVAL_MS);
		}
	}

	private void showSignalPopup(boolean back) {
		sigPopText.setText(getResources().getString(R.string.video_video_sig_toast1));
		sigPopContent.setVisibility(View.VISIBLE);
	}

	private void hideSignalPopup() {
		sigPopContent.setVisibility(View.GONE);
	}

	/**
	 * Higher mPlayStatus gives fewer bars: 40 gives 0, 10 gives 3 (at least 7, below 14), 1 gives
	 * SIG_LEVEL_5, and a negative value gives SIG_LEVEL_3.
	 */
	private int computeSignalLevel() {
		int result = SIG_LEVEL_3;
		if (videoState != null) {
			result = videoState.mPlayStatus >= 36 ? 0 : videoState.mPlayStatus >= 23 ? 1 : videoState.mPlayStatus >= 14
					? 2 : videoState.mPlayStatus >= 7 ? 3 : videoState.mPlayStatus >= 3 ? 4
							: videoState.mPlayStatus >= 0 ? SIG_LEVEL_5 : SIG_LEVEL_3;
		} else {
			result = SIG_LEVEL_5;
		}
		return result;
	}

	/**
	 * Layer 0 holds the filled bars, layer 1 the unfilled rest, and layer 2 is shown only at
	 * levels 0 and 1. Levels outside 0 to 5 leave the drawable unchanged.
	 */
	private void setSigLevel(ImageView imageView, int level) {
		Logger2.d("setSigLevel", "" + level);
		LayerDrawable ld = (LayerDrawable) imageView.getDrawable();
		ClipDrawable cd2 = (ClipDrawable) ld.getDrawable(2);
		ClipDrawable cd0 = (ClipDrawable) ld.getDrawable(0);
		ClipDrawable cd1 = (ClipDrawable) ld.getDrawable(1);

		switch (level) {
		case 0:
			cd0.setLevel(0);
			cd1.setLevel(10000);
			cd2.setLevel(10000);
			break;
		case 1:
			cd0.setLevel(0);
			cd1.setLevel(10000);
			cd2.setLevel(0);
			break;
		case 2:
			cd0.setLevel(SIG_BAR_LEVEL_2);
			cd1.setLevel(10000 - SIG_BAR_LEVEL_2);
			cd2.setLevel(0);
			break;
		case 3:
			cd0.setLevel(SIG_BAR_LEVEL_3);
			cd1.setLevel(10000 - SIG_BAR_LEVEL_3);
			cd2.setLevel(0);
			break;
		case 4:
			cd0.setLevel(SIG_BAR_LEVEL_4);
			cd1.setLevel(10000 - SIG_BAR_LEVEL_4);
			cd2.setLevel(0);
			break;
		case 5:
			/* level_5 */
			cd0.setLevel(10000);
			cd1.setLevel(0);
			cd2.setLevel(0);
			break;
		}
	}

	/**
	 * Overlays a 480 by 480 stats view on the peer area and starts its refresh; onDestroy stops it
	 * through previewShown.
	 */
	private void addPreviewView() {
		previewView = new VideoStatsLayout(this, this.mPeerUin);
		previewShown = true;

		this.peerViewLayout.addView(previewView, 480, 480);
		previewView.startRefresh();

	}

	short protocolVersion;

	/**
	 * Requires a numeric "fuin" extra; Long.parseLong throws NumberFormatException otherwise. All
	 * flags of the shared static testopt are set to 1 before it is handed to the native layer.
	 */
	private void initCallParams() {
		Bundle bundle = getIntent().getExtras();
		String fuin = (String) bundle.get("fuin");

		mPeerUin = Long.parseLong(fuin);
		protocolVersion = 2010;

		IcuTestOption.testopt.openCap = 1;
		IcuTestOption.testopt.openEnc = 1;
		IcuTestOption.testopt.openNetTranse = 1;
		IcuTestOption.testopt.openDec = 1;
		IcuTestOption.testopt.openPlay = 1;
		IcuTestOption.testopt.openStg = 1;

		ICUMgrImpl.SetTestConfig(mPeerUin, IcuTestOption.testopt);
	}

	IcuSystemConfig systemConfig;

	protected void initViews() {
		// Posted, so LandscapeRunnable runs only after this method and the rest of onCreate have
		// returned.
		MainHandler.post(new LandscapeRunnable(this));

		View view = LayoutInflater.from(this).inflate(R.layout.icu_video_chat_layout, null);

		closeVideoButton = (ImageButton) view.findViewById(R.id.icu_close_video_ib);
		endChatButton = (ImageButton) view.findViewById(R.id.icu_end_chat_ib);
		closeSoundButton = (ImageButton) view.findViewById(R.id.icu_close_sound_ib);
		moreButton = (ImageButton) view.findViewById(R.id.icu_more);

		this.videoCloseImgLayout = (LinearLayout) view.findViewById(R.id.icu_video_close_img);
		localViewCloseImg = (ImageView) view.findViewById(R.id.local_view_close);
		peerViewLayout = (FrameLayout) view.findViewById(R.id.peerview_layout);
		localViewBackgroundLayout = (FrameLayout) view.findViewById(R.id.local_view_background_layout);
		localViewLayout = (FrameLayout) view.findViewById(R.id.local_view_layout);

		if (!audioChatOnly) {
			glesVersion = ICUMgrImpl.GetDeviceGLESVersion();
			localView = new LocalView(this, this.mPeerUin);
			// The peer view is created before the layout insert below, which adds whichever of the
			// two views is non-null.
			if (glesVersion == 0) {
				peerView = new PeerView(this, this.mPeerUin);
				videoController.setDisplayView(localView, peerView, this.mPeerUin);
			} else {
				glPeerView = new GlesPeerView(this, glesVersion);
				videoController.setDisplayView(localView, glPeerView, this.mPeerUin);
			}

			if (peerView != null) {
				peerViewLayout.addView(peerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				peerViewLayout.addView(glPeerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}

			// Example: with a 1280-pixel-high display, the preview is 320 high and 426 wide.
			this.videoHeight = this.getResources().getDisplayMetrics().heightPixels / 4;
			this.videoWidth = this.videoHeight * 4 / 3;

			localViewLayout.addView(localView, videoWidth, videoHeight);
		} else {
			View v = view.findViewById(R.id.voiceChatBg);
			v.setVisibility(View.VISIBLE);
			closeVideoButton.setEnabled(false);
			closeVideoButton.setAlpha(30);
		}

		setContentView(view);

	}

	/**
	 * Hides the peer video but keeps its layout slot, and shows the video-closed image in its
	 * place.
	 */
	public void setPeerVisible(boolean visible) {

		if (this.audioChatOnly) {
			return;

		}
		peerVisible = visible;
		if (visible) {
			if (peerView != null) {
				peerView.setVisibility(View.VISIBLE);

			}
			if (glPeerView != null) {
				glPeerView.setVisibility(View.VISIBLE);
			}

			peerViewLayout.setVisibility(View.VISIBLE);
			videoCloseImgLayout.setVisibility(View.GONE);
		} else {

			if (peerView != null) {
				peerView.setVisibility(View.INVISIBLE);
			}
			if (glPeerView != null) {
				glPeerView.setVisibility(View.INVISIBLE);
			}
			videoCloseImgLayout.setVisibility(View.VISIBLE);
			peerViewLayout.setVisibility(View.INVISIBLE);
		}

	}

	public void onAudioStateChanged(boolean audioChatOnly) {

	}

	/**
	 * Back asks for confirmation through goBack; Menu and Search are consumed and do nothing;
	 * other keys fall through to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.goBack();
			break;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * The button is disabled, then audioClosed is flipped at once, before the task runs, so the
	 * icon already shows the new state.
	 */
	public void switchAudio(View view) {
		view.setEnabled(false);
		ImageButton ib = (ImageButton) view;
		if (audioClosed) {
			ib.setImageResource(R.drawable.s0_icu_chat_close_audio);
			new CallActionTaskD(this, this, view).execute();
		} else {
			ib.setImageResource(R.drawable.s0_icu_chat_open_audio);
			new CallActionTaskA(this, this, view).execute();
		}
		audioClosed = !audioClosed;
	}

	/**
	 * Builds a fresh popup each time, seeded from the KEY_IS_AUDIO_CHAT preference, with items for
	 * voice chat and camera switching.
	 */
	public void more(View view) {

		LinearLayout layout = (LinearLayout) LayoutInflater.from(view.getContext()).inflate(R.layout.icu_video_chat_popupwindow, null);

		PopupWindow popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		CheckBox checkBox = (CheckBox) layout.findViewById(R.id.voice_chat_checkbox);

		checkBox.setChecked(prefs.getBoolean(ICUActivity.KEY_IS_AUDIO_CHAT, false));
		layout.findViewById(R.id.voice_chat_item).setOnClickListener(new AudioChatToggleListener2(this, checkBox));

		View switchChatItem = layout.findViewById(R.id.switch_chat_item);
		switchChatItem.setFocusable(true);
		switchChatItem.setOnClickListener(new SwitchCameraClickListener2(this));

		popup.setAnimationStyle(0);
		popup.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		// A PopupWindow needs a background drawable for outside touches to dismiss it.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setTouchable(true);

		int posY = view.getHeight();
		int posX = view.getWidth();
		// Anchored top-right of the root view, offset by the button width and half its height
		// minus 10, e.g. a 60-pixel-tall button gives 20.
		popup.showAtLocation((View) findViewById(R.id.icu_video_chat_gen), Gravity.RIGHT | Gravity.TOP, posX, posY / 2 - 10);
	}

	@Override
	public boolean allowsRotation() {
		return false;
	}

	/**
	 * Same pattern as switchAudio: views and icon change now, the native change runs in
	 * CallActionTaskB or CallActionTaskC.
	 */
	public void switchVideo(View view) {
		view.setEnabled(false);
		if (!audioChatOnly) {

			if (localVideoClosed) {
				localView.setVisibility(View.VISIBLE);
				localViewLayout.setVisibility(View.VISIBLE);
				localViewCloseImg.setVisibility(View.GONE);
				this.closeVideoButton.setImageResource(R.drawable.s0_icu_chat_close_video_p);
				new CallActionTaskB(this, this, view).execute();

			} else {

				localView.setVisibility(View.INVISIBLE);
				localViewLayout.setVisibility(View.INVISIBLE);
				localViewCloseImg.setVisibility(View.VISIBLE);

				this.closeVideoButton.setImageResource(R.drawable.s0_icu_chat_open_video_p);
				new CallActionTaskC(this, this, view).execute();
			}
			localVideoClosed = !localVideoClosed;

			Logger2.d("ICUActivity", "localVideoCloseImg.getVisibility() : " + localViewCloseImg.getVisibility());
		}
	}

	public void hangup(View view) {
		view.setEnabled(false);
		this.stopVideo(true, null);
	}

	/**
	 * Hides the camera when backgrounded without changing localVideoClosed, so resumeLocalVideo
	 * can tell a user-closed camera from a paused one.
	 */
	private void closeLocalVideo() {
		if (audioChatOnly || localVideoClosed) {
			return;
		}
		localView.setVisibility(View.GONE);
		localViewLayout.setVisibility(View.GONE);
		localViewCloseImg.setVisibility(View.VISIBLE);
		this.closeVideoButton.setImageResource(R.drawable.s0_icu_chat_open_video_p);
		ICUMgrImpl.AVStateChanged(this.mPeerUin, true, true);
	}

	/**
	 * A camera the user closed stays paused; otherwise views and icon are restored and
	 * AvStateRunnable is posted.
	 */
	private void resumeLocalVideo() {
		if (audioChatOnly) {
			return;
		}

		if (localVideoClosed) {
			localView.pauseCamera();
		} else {
			localView.setVisibility(View.VISIBLE);
			localViewLayout.setVisibility(View.VISIBLE);
			localViewCloseImg.setVisibility(View.GONE);
			this.closeVideoButton.setImageResource(R.drawable.s0_icu_chat_close_video_p);
			MainHandler.post(new AvStateRunnable(this));
		}
	}

	/**
	 * isFinish true means a local hang-up with the duration shown; otherwise reason must be
	 * non-null, since a switch on a null enum throws NullPointerException. Only user stop and
	 * network failures report a duration.
	 */
	void stopVideo(boolean isFinish, ICUMgrImpl.SessionRefuseReason reason) {
		Logger2.d("ICU", "stop video");
		stopped = true;
		if (isFinish) {
			endTime = System.currentTimeMillis();
			String timeStr = TimeFormatter.formatDuration(endTime - startTime);
			Logger2.d("ICU", "chatTime : " + timeStr);
			showToast(getString(R.string.video_cut) + timeStr);
		} else {
			switch (reason) {
			case SESSION_REFUSE_REQUEST_CONFILICT:
			case SESSION_REFUSE_INUSE:
				showToast(getString(R.string.video_conflict));
				break;
			case SESSION_REFUSE_STOPPED_BY_USER:
				endTime = System.currentTimeMillis();
				String timeStr = TimeFormatter.formatDuration(endTime - startTime);
				Logger2.d("ICU", "chatTime : " + timeStr);
				showToast(getString(R.string.video_be_cut) + timeStr);
				break;
			case SESSION_REFUSE_REFUSED_BY_USER:
				showToast(getString(R.string.video_refuse));
				break;
			case SESSION_REFUSE_NET_TIMEOUT:
			case SESSION_REFUSE_CONN_FAILED:
				endTime = System.currentTimeMillis();
				String timeStr2 = TimeFormatter.formatDuration(endTime - startTime);
				Logger2.d("ICU", "chatTime : " + timeStr2);
				showToast(getString(R.string.video_conn_fail2) + timeStr2);
				break;
			case SESSION_REFUSE_IS_3G:
				showToast(getString(R.string.video_not_wifi_other));
				break;
			case SESSION_REFUSE_LOCAL_LOW_CAP:
				showToast(getString(R.string.video_out_of_capalibity_self));
				break;
			case SESSION_REFUSE_REMOTE_LOW_CAP:
				showToast(getString(R.string.video_out_of_capalibity));
				break;
			}
		}
		// The RESULT_OK result is set before finish so the caller receives it.
		this.setResult(android.app.Activity.RESULT_OK);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * The title text depends on audioChatOnly; the positive button ends the call through
	 * ExitConfirmListener.
	 */
	private void goBack() {
		String title = !audioChatOnly ? "您确定退出视频通话" : "您确定退出语音通话";
		new AlertDialog.Builder(this).setTitle(title).setPositiveButton("确定", new ExitConfirmListener(this))
				.setNegativeButton("取消", new DialogClickListener(this)).create().show();
	}

	public String getPeerUinString() {
		return "" + mPeerUin;
	}

	@Override
	protected void onResume() {

		Logger2.v("ICUActivity", "onResume");
		MainHandler.post(new OrientationTask(this));
		// Registers this screen as the current call activity; onDestroy clears it.
		ICUDelegateImpl.getInstance().setCurrentActivity(this);
		if (!audioChatOnly) {

			resumeLocalVideo();
		}
		ICUDelegateImpl.getInstance().setHangUpLocked(false);
		// Cancels the notification onPause posts under the same id 503.
		notificationManager.cancel(503);

		if (this.glPeerView != null) {
			glPeerView.onResume();
		}
		super.onResume();
		BaseDesktopApplication.appState.setForeground(true);
	}

	@Override
	protected void onPause() {
		hideSignalPopup();
		Logger2.v("ICUActivity", "onPause");
		hideSignalPopup();
		if (!audioChatOnly) {
			closeLocalVideo();
		}

		// Puts an ongoing notification up only when the call is going to the background, not when
		// it ends. onResume clears it.
		if (!isFinishing()) {
			Notification n = new Notification(R.drawable.s0_pad_camera, getString(R.string.video_background), System.currentTimeMillis());
			String uin = getPeerUinString();
			n.flags |= Notification.FLAG_ONGOING_EVENT;
			n.flags |= Notification.FLAG_NO_CLEAR;

			Intent i = new Intent("android.intent.action.MAIN");
			if (this instanceof ICUActivityPortrail) {
				i.setClassName(this, ICUActivityPortrail.class.getName());
			} else {
				i.setClassName(this, ICUActivity.class.getName());
			}

			// & binds tighter than |, so this clears RESET_TASK_IF_NEEDED and then adds NEW_TASK.
			i.setFlags(i.getFlags() & ~Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, i, 0);

			BuddyInfo info = ImBusiness.getFriendsManager().getBuddyList().findBuddyInfo(uin);
			// Falls back to the raw uin when the buddy list has no entry for the peer.
			final String showName = (info != null) ? info.getShowName() : uin;

			n.contentView = new RemoteViews(this.getPackageName(), R.layout.icu_avrequest_notification);

			n.contentView.setTextViewText(R.id.textView1, "与" + showName + "视频通话中");
			// Text color is set only when HAS_SDK_11 is true.
			if (BaseDesktopApplication.HAS_SDK_11) {
				n.contentView.setTextColor(R.id.textView1, getResources().getColor(R.color.textcolor_friendlist_gray));
			}
			n.contentIntent = contentIntent;
			notificationManager.notify(503, n);
		}

		if (this.glPeerView != null) {
			glPeerView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void refreshSkinState() {
	}

	@Override
	protected void onDestroy() {
		Logger2.v("ICUActivity", "onDestroy");
		// stopVideo runs here only if no earlier path has ended the call; polling is stopped and
		// the speaker restored before both native sessions are stopped.
		telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		if (!stopped) {
			stopVideo(true, null);
		}
		if (previewShown) {
			previewView.stopRefresh();
		}
		this.sigPollingActive = false;
		ICUAudioImpl.EnableSpeaker(speakerphoneWasOn);
		unregisterReceiver(headsetReceiver);
		ICUAudioImpl.StopSession(mPeerUin);
		ICUMgrImpl.StopSession(mPeerUin);

		ICUDelegateImpl.getInstance().setCurrentActivity(null);
		GLJNILib.Uninit();
		super.onDestroy();
	}

	/**
	 * Hands the text to MessageUtils.sendText with the peer uin instead of showing an Android
	 * toast.
	 */
	private void showToast(String toastText) {

		Logger2.d("IcuPrepareActivity", "the content to display : " + toastText);
		MessageUtils.sendText(toastText, 2, "" + this.mPeerUin);
	}

	public void stopVideoWithReason(ICUMgrImpl.SessionRefuseReason reason) {
		hideSignalPopup();
		stopVideo(false, reason);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A "state" extra of 0 turns the speaker on; any other value turns it off.
	 */
	class HeadsetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getExtras().getInt("state") == 0) {
				ICUAudioImpl.EnableSpeaker(true);
			} else {
				ICUAudioImpl.EnableSpeaker(false);
			}
		}
	}

	/**
	 * peerContext is cast to ICUActivity, so it must be constructed with an instance of this
	 * class, as onCreate does.
	 */
	class CallStateListener extends PhoneStateListener {

		private static final String TAG = "ICUPhoneStateListener";
		private Context peerContext;

		public CallStateListener(Context context) {
			this.peerContext = context;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Logger2.d(TAG, "CALL_STATE_IDLE");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Logger2.d(TAG, "CALL_STATE_OFFHOOK");
				((ICUActivity) peerContext).stopVideo(true, null);
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Logger2.d(TAG, "CALL_STATE_RINGING");
				((ICUActivity) peerContext).stopVideo(true, null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Updates the native resolution first, then the camera size if a local view exists; voice-only
	 * calls have none.
	 */
	protected void resetResolution(int width, int height) {
		ICUMgrImpl.ResetResolution(mPeerUin, width, height);
		if (localView != null) {
			localView.ResetCameraSize(width, height);
		}
	}

	public void onResolutionChanged(int width, int height) {
		this.reportKey((short) 121);
		this.resetResolution(width, height);
	}

	/**
	 * Shifts the history left and appends the newest value, e.g. {0,2,3} with 0 becomes {2,3,0}.
	 */
	private void pushSigLevel(int levelValue) {
		int temp1 = sigHistory[1];
		sigHistory[0] = temp1;
		int temp2 = sigHistory[2];
		sigHistory[1] = temp2;
		sigHistory[2] = levelValue;
	}

	private boolean isSignalLost() {
		return (sigHistory[0] == 0) && (sigHistory[1] == 0) && (sigHistory[2] == 0) && peerVisible;
	}

	private boolean hasSignal() {
		return (sigHistory[0] != 0) && (sigHistory[1] != 0) && (sigHistory[2] != 0);
	}

}
