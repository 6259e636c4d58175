/*
 * Acts as the single process-wide delegate between the native audio/video engine (ICUMgrImpl,
 * ICUAudioImpl) and the app's screens and messaging. Incoming VideoMessages enter through
 * onNewSystemMessage and are fed to the engine. Engine callbacks such as OnSessionRequest,
 * onRunStateEx, OnAVStateChanged and RequestLowResolution post task objects to MainHandler, so UI
 * work runs on the main thread. The shared fields currentActivity, dialog, isVideoRequesting and
 * isVoice are read by those tasks and by the status checks to decide whether a call is busy, which
 * activity to start and when to refuse. initAVModule wires both engines together; unInitAVModule
 * tears them down.
 */
package com.tencent.IcuApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.Toast;

import com.gipscorp.androidapp.ICUAudioImpl;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.android.pad.paranoid.BackRunManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.DeviceUtils;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.service.VideoMessage;
import com.tencent.qplus.task.MainHandler;

import java.util.ArrayList;
import java.util.List;

public class ICUDelegateImpl implements IcuDelegate,
		MessageBo.SystemMessageListener {
	private static final String TAG = "IcuApp";

	private static ICUDelegateImpl instance = null;
	/**
	 * Set by screens through setCurrentActivity; its type decides busy checks, which chat activity
	 * class to relaunch and whether a successful session can open the chat screen.
	 */
	Activity currentActivity;
	AlertDialog dialog;
	private boolean isHangUpLocked = false;
	boolean isVideoRequesting = false;
	/**
	 * Set by OnSessionRequest from the request's app type and later copied into the incoming-call
	 * intent by showRequestDialog.
	 */
	private boolean isVoice = false;

	private ICUDelegateImpl() {
		Logger2.d("VideoDialogActivity", "5");
	}

	public static ICUDelegateImpl getInstance() {
		if (null == instance) {
			instance = new ICUDelegateImpl();
		}
		return instance;
	}

	public Intent getBackVideoIntent(Context context) {

		Intent t_intent = new Intent(Intent.ACTION_MAIN);
		// ICUActivityPortrail is checked first because it is also an ICUActivity; the relaunch
		// intent targets whichever class is showing.
		if (currentActivity instanceof ICUActivityPortrail) {
			t_intent.setClassName(context,
					ICUActivityPortrail.class.getName());
		} else {
			t_intent.setClassName(context, ICUActivity.class.getName());
		}

		// 去掉 FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
		int t_flags = t_intent.getFlags() & 0xffdfffff;
		t_intent.setFlags(t_flags | Intent.FLAG_ACTIVITY_NEW_TASK);
		t_intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		return t_intent;
	}

	public boolean isVideoChating() {
		// The instanceof test matches both ICUActivity and its portrait subclass; unlike
		// isVideoRunning, it ignores the prepare screen, the dialog and pending requests.
		return currentActivity != null
				&& currentActivity instanceof ICUActivity;
	}

	public boolean isVideoRunning() {
		Activity mActivity = currentActivity;
		return (dialog != null && dialog.isShowing())
				|| mActivity instanceof IcuPrepareActivity
				|| mActivity instanceof ICUActivity || isVideoRequesting;
	}

	public void setVideoRequesting(boolean isVideoRequesting) {
		this.isVideoRequesting = isVideoRequesting;
	}

	public void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}

	public boolean isHangUpLocked() {
		return isHangUpLocked;
	}

	public void setHangUpLocked(boolean isHangUpLocked) {
		this.isHangUpLocked = isHangUpLocked;
	}

	@Override
	public void Send(short cmd, long peerUin, int seq, byte[] data) {

		// The native send request is handed to SendRequestTask with the application context and is
		// not sent on the calling thread.
		new SendRequestTask(this, BaseDesktopApplication.instance, cmd, peerUin, seq, data).execute();
		Logger2.d("av", "av request send over.");
	}

	// / 获取和指定peer uin的C2C密钥
	@Override
	@Deprecated
	public byte[] GetIcuC2CKey(long peerUin) {
		return "".getBytes();
	}

	// / icu 登录服务器的ip
	@Override
	public int GetIcuLoginInetIp() {

		return 0;
	}

	// / icu 登录服务器的port
	@Override
	public short GetIcuLoginInetPort() {
		return 80;
	}

	// / icu 登录服务器的协议类型
	@Override
	public int GetIcuLoginNetProtocol() {
		return 3;
	}

	// / 获取icu client 类型
	@Override
	public int GetIcuPlatform() {
		return 1;
	}

	// / 获取主客户版本
	@Override
	public int GetIcuQQMainVer() {
		return 1;
	}

	// / 获取客版本
	@Override
	public int GetIcuQQSubVer() {
		return 5;
	}

	// / 获取自己的uin
	@Override
	public long GetIcuSelfUin() {
		return 22943280;
	}

	// / 获取会话密钥
	@Override
	public byte[] GetIcuSessionKey() {
		return new byte[] { 1, 2, 3 };

	}

	// / 获取用于登录icu请求的签名密钥
	@Override
	public byte[] GetIcuSignatureKey() {

		return new byte[] { 4, 5, 6 };

	}

	// / 收到音频rtcp包回调
	@Override
	public void ReceivedAudioRTCPPacket(long peerUin, byte[] buff) {
		// Audio packets are forwarded straight to the audio engine on the calling thread, with no
		// hop to the main handler.
		ICUAudioImpl.ReceivedRTCPPacket(peerUin, buff);
	}

	// / 收到音频rtp包回调
	@Override
	public void ReceivedAudioRTPPacket(long peerUin, byte[] buff) {
		ICUAudioImpl.ReceivedRTPPacket(peerUin, buff);
	}

	// / 通知当前session状态
	@Override
	public void onRunStateEx(final long fuin, final int evt, final short reason) {
		Logger2.d(TAG, "code:" + reason + " event:" + evt);

		// evt is compared with an enum ordinal, so this depends on the declared order of
		// SessionEvent.
		if (ICUMgrImpl.SessionEvent.SESSION_EVENT_SUCCEED.ordinal() == evt) {
			isHangUpLocked = true;

			// 最多等待5秒，直到当前activity可用
			for (int i = 0; i < 10; i++) {
				if (currentActivity == null) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
				} else {
					break;
				}
			}
			final Intent intent;
			// The same device checks as RequestLowResolution pick the portrait activity.
			if (DeviceUtils.isSamsungP1000() || DeviceUtils.isSamsungI9000()) {
				Logger2.d(TAG, "activity start ICUActivityPortrail.class");
				intent = new Intent(BaseDesktopApplication.instance, ICUActivityPortrail.class);
			} else {
				Logger2.d(TAG, "activity start ICUActivity.class");
				intent = new Intent(BaseDesktopApplication.instance, ICUActivity.class);
			}
			MainHandler.post(new GotoVideoTask(this, evt, intent, fuin));
		} else {
			MainHandler.post(new SessionFailRunnable(this, evt, fuin, reason));
		}
	}

	/**
	 * 跳转到video页面
	 */
	final void gotoVideoActivity(Intent intent, String fuin) {
		// The chat screen is started only from the prepare screen, with fuin attached. Any other
		// current screen ends both the video and audio sessions. fuin must be numeric, or
		// Long.parseLong throws.
		if (currentActivity instanceof IcuPrepareActivity) {
			// 停止计时器
			((IcuPrepareActivity) currentActivity).stopTimer();

			intent.putExtra("fuin", fuin);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// 跳转video页面，开始聊天

			if (currentActivity != null) {
				currentActivity.startActivityForResult(intent,
						4);
			}

		} else {
			// 跳转失败结束聊天
			ICUMgrImpl.StopSession(Long.parseLong(fuin));
			ICUAudioImpl.StopSession(Long.parseLong(fuin));
		}
	}

	/**
	 * / 获取当前网络类型
	 */
	@Override
	public int GetIcuLoginConnType() {
		return 2;
	}

	/**
	 * / 服务器端性能统计接口
	 */
	@Override
	public boolean ReportStatistics(String cgi) {
		return true;
	}

	@Override
	public void OnAVStateChanged(boolean bSession, boolean video) {
		MainHandler.post(new AVStateChangedRunnable(this, bSession, video));
	}

	/**
	 * 显示提示对方请求建立视频窗口
	 * 
	 * @param fromUin
	 */
	final void showRequestDialog(String fromUin) {
		BaseDesktopApplication context = BaseDesktopApplication.instance;
		Intent intent = new Intent(context, VideoDialogActivity.class);
		intent.putExtra("fromUin", fromUin);
		// The nickname falls back to the raw uin when the buddy list has no entry for it.
		String nick = (ImBusiness.getFriendsManager().getBuddyList()
				.findBuddyInfo(fromUin) != null) ? ImBusiness
				.getFriendsManager().getBuddyList().findBuddyInfo(fromUin)
				.getShowName() : fromUin;
		intent.putExtra("fnick", nick);
		intent.putExtra("isVoice", isVoice);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AndroidUtils.startActivityInNewTask(context, intent);
	}

	public void dismissRequestDialog() {
		final Activity mActivity = currentActivity;
		if (mActivity != null) {
			NotificationManager mNotificationManager = (NotificationManager) mActivity
					.getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager
					.cancel(503);
		}
		// The dialog is dismissed only when it is showing and its positive button exists.
		// isVideoRequesting is cleared in every case, so the busy checks stop counting the
		// request.
		if (dialog != null && dialog.isShowing()) {
			View b1 = dialog.getWindow().findViewById(android.R.id.button1);
			if (b1 != null) {
				dialog.dismiss();
			}
		}
		isVideoRequesting = false;
	}

	@Override
	public void OnSessionRequest(long peerUin, short from) {
		Logger2.d(TAG, "OnSessionRequest peerUin:" + peerUin + " appType:" + from);
		// App type 1 marks a voice request; every other value is treated as video.
		if (from == (short) 1) {
			this.isVoice = true;
		} else {
			this.isVoice = false;
		}
		MainHandler.post(new RequestVideoTask(this, peerUin, from));
	}

	final boolean checkStatus(long peerUin, short from) {
		boolean isVideoChatting;
		Logger2.d(TAG, "check status start");
		// my network is 3g
		if (AndroidUtils.isSlowNetwork(BaseDesktopApplication.instance)) {
			// 拒接视频
			ICUMgrImpl.RefuseSession(
					peerUin,
					(short) ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_IS_3G
							.getValue());
			return false;
		}

		{
			final Activity mActivity = currentActivity;
			// 视频聊天中再请求视频
			isVideoChatting = mActivity instanceof IcuPrepareActivity
					|| mActivity instanceof ICUActivity || isVideoRequesting;
		}
		Logger2.d(TAG, "isVideoChatting : " + isVideoChatting);
		// 如果已经在视频聊天中屏蔽视频聊天请求
		if (isVideoChatting) {
			ICUMgrImpl.RefuseSession(
					peerUin,
					(short) ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_INUSE
							.getValue());
			return false;
		}
		// true means neither refusal was sent and the caller may go on with the request.
		return true;
	}

	@Override
	public void RequestLowResolution(int width, int height) {
		Logger2.d(TAG, "widt = " + width);

		// No camera is open before the call screen or in a voice call; then only the size check is skipped.
		Camera camera = CameraHelper.getInstance().getCamera();
		List<Camera.Size> ps = (camera != null) ? camera.getParameters().getSupportedPreviewSizes()
				: new ArrayList<Camera.Size>();
		Logger2.d(TAG, "ps.size = " + ps.size());

		if (DeviceUtils.isSamsungP1000() || DeviceUtils.isSamsungI9000()) {
			Logger2.d(TAG, "activity start ICUActivityPortrail.class");

		} else {
			Logger2.d(TAG, "activity start ICUActivity.class");
			boolean haveWithReslotion = false;
			// For each supported size, a match needs both width and height. For example, a request
			// for 320x240 matches only a 320x240 entry. A miss is only logged, and the update task
			// below is still posted.
			for (int i = 0; i < ps.size(); i++) {
				Logger2.d("RequestLowResolution", "ps.width" + ps.get(i).width);
				if ((ps.get(i).width == width) && (ps.get(i).height == height)) {
					haveWithReslotion = true;
					break;
				}
			}
			if (!haveWithReslotion) {
				Logger2.e("RequestLowResolution", "request unsupport reslution");
			}
		}

		MainHandler.post(new ActivityUpdateTask(this, width, height));
	}

	// =======================================================================
	public void initAVModule(Context context) {
		Logger2.d(TAG, "initAVModule start");
		IcuSystemConfig icuSysConfig = new IcuSystemConfig();

		// The self uin comes from the signed-in account and must parse as a long.
		icuSysConfig.mSelfUin = Long.parseLong(ImBusiness.getMyInfo().getUin());
		// The engines are wired crosswise: the video engine gets the audio receiver, and the audio
		// engine then gets the video engine's sender. Video init must run first to supply that
		// sender.
		ICUMgrImpl.Init(icuSysConfig, this,
				ICUAudioImpl.GetAudioReceiver());

		if (!ICUAudioImpl.Init(context, ICUMgrImpl
				.GetAudioSender())) {

			Toast.makeText(context, "音频加载失败，建议重新启动设备", Toast.LENGTH_LONG) 	
					.show();
		}
		Logger2.d(TAG, "initAVModule end");
	}

	public void unInitAVModule() {
		Logger2.d(TAG, "unInitAVModule start");
		// The request dialog is cleared before the engines are released, so no prompt stays open
		// for a torn-down engine.
		dismissRequestDialog();
		ICUMgrImpl.Uninit();
		ICUAudioImpl.Uninit();
		Logger2.d(TAG, "unInitAVModule end");
	}

	private void onCommandReceive(short msgId, VideoMessage netmsg, int flags) {
		try {
			// Keys from each message are installed before its command is handed on. A non-numeric
			// fromUin is caught and logged, but by then the keys have already been set.
			ICUMgrImpl.SetIcuSessionKey(netmsg.getSessionKey());
			ICUMgrImpl.SetIcuSignatureKey(netmsg.getSignatureKey());
			ICUMgrImpl
					.OnCmdRecv(Long.parseLong(netmsg.getFromUin()),
							netmsg.getCmd(), msgId, netmsg.getData(), flags);

			Logger2.i("Test", "onCommandReceive cmdId:" + msgId);
		} catch (NumberFormatException e) {
			Logger2.e(TAG, "longConn decode error.", e);
		}
	}

	@Override
	public boolean onNewSystemMessage(Message mes) {
		boolean flag = false;
		VideoMessage netmsg;
		if (mes instanceof VideoMessage) {
			netmsg = (VideoMessage) mes;
			Logger2.d(TAG, "6");
			// A video message is forwarded when the app is in the foreground, or in the background
			// while a call is running. Otherwise it is left unconsumed and false is returned, as
			// it is for non-video messages.
			if (BackRunManager.getInstance().isFrontRunning()) {
				Logger2.d(TAG, "7");
				onCommandReceive((short) netmsg.getCmdId(),
						netmsg, 1);
				flag = true;
			} else if (this.isVideoRunning()) {
				onCommandReceive((short) netmsg.getCmdId(),
						netmsg, 1);
				flag = true;
			}
		}
		return flag;
	}

}
