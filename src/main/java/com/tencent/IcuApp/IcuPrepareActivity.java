package com.tencent.IcuApp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gipscorp.androidapp.ICUAudioImpl;
import com.tencent.IcuApp.ICUMgrImpl.SessionRefuseReason;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.utils.MessageUtils;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.DeviceUtils;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.MainHandler;

import java.util.Date;
import java.util.Timer;

public class IcuPrepareActivity extends ImActivity {

	public static final int TIMEOUT_SECONDS = 60;

	private Timer timer;
	String fromUin = null;
	TextView remainTimeView;
	private PowerManager.WakeLock wakeLock;
	private ImageButton hangUpButton;
	private UserInfo userInfo;
	public final int MSG_COUNTDOWN = 1;
	public final int MSG_NO_REPLY = 2;
	boolean isVoiceChat = false;

	@Override
	public boolean allowsRotation() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (4 == requestCode) {
			finishOk();
		}
	}

	private boolean noticeSent = false;

	final void sendCutNoticeOnce(final String notice) {
		if (noticeSent) {
			return;
		}
		noticeSent = true;
		MessageUtils.sendText(notice, 2, fromUin);
	}

	public void onSessionRefused(SessionRefuseReason reason) {
		// Then decide what to send to user
		switch (reason) {
		case SESSION_REFUSE_IS_3G:
			if (isVoiceChat) {
				sendCutNoticeOnce(getString(R.string.voice_not_wifi_other));
			} else {
				sendCutNoticeOnce(getString(R.string.video_not_wifi_other));
			}
			break;
		case SESSION_REFUSE_CONN_FAILED:
		case SESSION_REFUSE_NET_TIMEOUT:
			if (isVoiceChat) {
				sendCutNoticeOnce(getString(R.string.voice_conn_fail));
			} else {
				sendCutNoticeOnce(getString(R.string.video_conn_fail));
			}
			break;
		case SESSION_REFUSE_LOCAL_LOW_CAP:
			if (isVoiceChat) {
				sendCutNoticeOnce(getString(R.string.voice_out_of_capalibity_self));
			} else {
				sendCutNoticeOnce(getString(R.string.video_out_of_capalibity_self));
			}
			break;
		case SESSION_REFUSE_REMOTE_LOW_CAP:
			if (isVoiceChat) {
				sendCutNoticeOnce(getString(R.string.voice_out_of_capalibity));
			} else {
				sendCutNoticeOnce(getString(R.string.video_out_of_capalibity));
			}
			break;
		case SESSION_REFUSE_INUSE:
		case SESSION_REFUSE_REQUEST_CONFILICT:
			if (isVoiceChat) {
				sendCutNoticeOnce(getString(R.string.voice_conflict));
			} else {
				sendCutNoticeOnce(getString(R.string.video_conflict));
			}
			break;
		case SESSION_REFUSE_REFUSED_BY_USER: // 用户拒绝
			if (isVoiceChat) {
				sendCutNoticeOnce(getString(R.string.voice_refuse));
			} else {
				sendCutNoticeOnce(getString(R.string.video_refuse));
			}
			break;
		case SESSION_REFUSE_STOPPED_BY_USER:
			if (isVoiceChat) {
				sendCutNoticeOnce(getString(R.string.voice_be_cut_prepare));
			} else {
				sendCutNoticeOnce(getString(R.string.video_be_cut_prepare));
			}
			break;
		}

		stopAndFinish();
	}

	private void endAvSession() {
		Logger2.d("av", "session end");

		ICUAudioImpl.StopSession(Long.parseLong(fromUin));
	}

	final void stopAndFinish() {
		if (timer != null) {
			timer.cancel();
		}
		endAvSession();
		setResult(RESULT_OK);
		finish();
	}

	public void finishWithResult(int resultCode) {
		if (timer != null) {
			timer.cancel();
		}
		endAvSession();
		setResult(resultCode);
		finish();
	}

	public void finishConnectFailed() {
		if (timer != null) {
			timer.cancel();
		}
		ICUMgrImpl.RefuseSession(Long.parseLong(fromUin), (short) SessionRefuseReason.SESSION_REFUSE_CONN_FAILED.getValue());
		endAvSession();
		setResult(RESULT_CANCELED);
		finish();
	}

	private void finishOk() {
		if (timer != null) {
			timer.cancel();
		}
		setResult(RESULT_OK);
		finish();
	}

	private void showConnectingLayout() {
		setContentView(R.layout.icu_layout_connect);
		hangUpButton = (ImageButton) findViewById(R.id.ICU_hang_up);
	}

	private void showCallLayout() {
		setContentView(R.layout.icu_layout);
		remainTimeView = (TextView) findViewById(R.id.ICU_remain_time);
		hangUpButton = (ImageButton) findViewById(R.id.ICU_hang_up);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
			finish();
			return;
		}
		
        userInfo = ImBusiness.getMyInfo();
		skinEnabled = false;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		MainHandler.post(new OrientationTask2(this));

		PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ICU_B");

		wakeLock.acquire();

		fromUin = getIntent().getExtras().getString("fuin");
		String action = (String) getIntent().getExtras().get("type");

		isVoiceChat = getIntent().getExtras().getBoolean("isVoice", false);
		ICUDelegateImpl.getInstance().setCurrentActivity(this);

		if ("send_video_request".equals(action)) {
			showCallLayout();
			startIcuSession(true);
			Handler h = new Handler(new PrepareMessageCallback(this));
			timer = new Timer();
			timer.schedule(new CountdownTask(this, h), 1000, 1000);
		} else if ("send_video_accept".equalsIgnoreCase(action)) {
			showConnectingLayout();
			startIcuSession(false);
		}
		hangUpButton.setOnClickListener(new HangUpClickListener(this));
	}

	private void startIcuSession(boolean isRequest) {
		long uin = Long.parseLong(fromUin);
		new IcuSessionConfig();
		IcuSessionConfig config = new IcuSessionConfig();
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("videoHd", false)) {
			if (DeviceUtils.isSpecialModel()) {
				config.mCapWidth = 320;
				config.mCapHeight = 240;
				config.mEncodeWidth = 320;
				config.mEncodeHeight = 240;
			} else {
				config.mCapWidth = 176;
				config.mCapHeight = 144;
				config.mEncodeWidth = 176;
				config.mEncodeHeight = 144;
			}
		} else {
			config.mCapWidth = 320;
			config.mCapHeight = 240;
			config.mEncodeWidth = 320;
			config.mEncodeHeight = 240;
		}

		ICUMgrImpl.SetIcuLoginConnType(0);

		ICUMgrImpl.SetIcuLoginNetProtocol(1);

		/*
		 * 设置icu session key
		 */
		byte[] sessionkey = new byte[16];
		byte[] signatureCache = new byte[56];
		try {
			ImClient.getInstance().getAVSessionAndSig(sessionkey, signatureCache);
		} catch (ImException e) {
		}

		ICUMgrImpl.SetIcuSessionKey(sessionkey);
		ICUMgrImpl.SetIcuSignatureKey(signatureCache);

		SharedPreferences prefs = getSharedPreferences(userInfo.getUin(), Context.MODE_PRIVATE);
		if (isRequest) {
			SharedPreferences sp = getSharedPreferences(userInfo.getUin(), Context.MODE_PRIVATE);

			boolean at = sp.getBoolean("isAudioChat", false);
			sp.edit().putBoolean("isAudioThisTime", at).commit();

			ICUMgrImpl.StartSession(uin, (short) 0, config, isRequest, at ? 1 : 0);
		} else {
			prefs.edit().putBoolean("isAudioThisTime", isVoiceChat).commit();
			ICUMgrImpl.StartSession(uin, (short) 0, config, false, isVoiceChat ? 1 : 0);
		}

		ICUAudioImpl.StartSession(uin);
	}

	public void showOldVersionWarning(String peerUin) {
		sendLocalMessage("" + peerUin, getResources().getString(R.string.video_old_version_local));

		sendFakeSysMessage("" + peerUin, getResources().getString(R.string.video_old_version_peer) + getResources().getString(R.string.video_old_version_url));

	}

	/**
	 * 给指定用户发本地提示消息
	 * 
	 * @param uin
	 * @param tip
	 */
	private void sendLocalMessage(String uin, String tip) {
		MessageUtils.sendText(tip, 2, uin);
	}

	/**
	 * 给对方发系统消息
	 * 
	 * @param fUin
	 * @param tip
	 */
	private void sendFakeSysMessage(String fUin, String tip) {
		ChatMessage message = new ChatMessage(0, 2, ImBusiness.getMyInfo().getUin(), fUin, true, new Date().getTime());
		MessageContent[] contents = new MessageContent[1];
		contents[0] = new MessageContent.MessageContentText(tip);
		message.contents = contents;
		try {
			ImClient.getInstance().sendFackSysMessage(message);
		} catch (ImException e) {
		}
	}

	@Override
	protected void onPause() {
		ICUDelegateImpl.getInstance().setCurrentActivity(null);
		if (!ICUDelegateImpl.getInstance().isHangUpLocked() && !isFinishing()) {
			if (isVoiceChat) {
				sendCutNoticeOnce(getString(R.string.voice_cut_prepare));
			} else {
				sendCutNoticeOnce(getString(R.string.video_cut_prepare));
			}
			ICUMgrImpl.RefuseSession(Long.parseLong(fromUin), (short) SessionRefuseReason.SESSION_REFUSE_STOPPED_BY_USER.getValue());
			stopAndFinish();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		ICUDelegateImpl.getInstance().setCurrentActivity(this);
		super.onResume();
		BaseDesktopApplication.appState.setForeground(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		if (wakeLock != null) {
			if (wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
		super.onDestroy();
	}

	@Override
	protected void refreshSkinState() {
	}

	@Override
	public void onBackPressed() {
		if (isVoiceChat) {
			sendCutNoticeOnce(getString(R.string.voice_cut_prepare));
		} else {
			sendCutNoticeOnce(getString(R.string.video_cut_prepare));
		}
		ICUMgrImpl.RefuseSession(Long.parseLong(fromUin), (short) SessionRefuseReason.SESSION_REFUSE_STOPPED_BY_USER.getValue());
		stopAndFinish();
		super.onBackPressed();
	}

	public void stopTimer() {
		if (timer != null) {
			timer.cancel();
		}
	}
};
