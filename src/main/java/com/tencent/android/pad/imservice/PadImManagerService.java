/*
 * Extends the base IM service for the pad client. It builds the ongoing status notification with
 * the user's avatar, checks binder callers against two permissions, and turns incoming messages
 * into sound, vibration and status-bar notifications. The front-running flag decides whether
 * messages become notifications and whether a float window is shown; start intents, unbinds and a
 * registered broadcast receiver all feed that flag. Session and buddy events keep the home-screen
 * message widget in step, but only when the widget's stored account is the logged-in user.
 * Notification posts are mostly handed to mHandler or MainHandler as small Runnable tasks built
 * around this service.
 */
package com.tencent.android.pad.imservice;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.IcuApp.VideoDialogActivity;
import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.drawable.IndexedStateDrawable;
import com.tencent.android.pad.drawable.UacInfo;
import com.tencent.android.pad.im.ui.BuddyAddDialogHelper;
import com.tencent.android.pad.im.ui.PendingChatActivity;
import com.tencent.android.pad.im.ui.RequestLoginActivity;
import com.tencent.android.pad.im.ui.SystemMessageDialog;
import com.tencent.android.pad.im.ui.UnusualOfflineActivity;
import com.tencent.android.pad.im.widget.MessageWidget;
import com.tencent.android.pad.im.widget.MessageWidgetStorage;
import com.tencent.android.pad.im.widget.WidgetAccount;
import com.tencent.android.pad.im.widget.WidgetData;
import com.tencent.android.pad.im.widget.WidgetItem;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.FloatWindow;
import com.tencent.android.pad.paranoid.ui.HeadDrawable;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.BitmapUtils;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.FileMessage;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.StrangerMessage;
import com.tencent.qplus.data.SystemMessage;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.service.BuddyAddMessage;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.service.StrangerInfoExt;
import com.tencent.qplus.service.VideoMessage;
import com.tencent.qplus.task.MainHandler;

import java.util.Iterator;
import java.util.List;

public class PadImManagerService extends ImManagerService {

	public static final String LOGTAG = "Pandroid.PadImManagerService";

	/**
	 * Same key that notifyBuddyAddMessage writes as a literal on the BuddyAddDialogHelper intent.
	 */
	private static final String TYPE = "type";

	/**
	 * Same key that notifyBuddyAddMessage uses as a literal for the BuddyAddMessage extra.
	 */
	private static final String MESSAGE_EXTRA_KEY = "message";

	// values passed as the "type" extra to BuddyAddDialogHelper
	private static final int BUDDY_ADD_REQUEST = 0;
	/**
	 * notifyBuddyAddMessage writes these numbers as literals: 0 for verify_required or an unknown
	 * question, 1 for a verification answer, acceptances and added_buddy_sig, and 2 for
	 * verify_pass_quest and verify_rejected.
	 */
	private static final int BUDDY_ADD_NOTICE = 1;
	private static final int BUDDY_ADD_VERIFY = 2;

	/**
	 * Created lazily by updateFloatWindow the first time it must be shown and then reused.
	 * floatCountView is the count text found in its inflated layout.
	 */
	FloatWindow floatWindow = null;
	TextView floatCountView = null;
	/**
	 * Head image with a status overlay whose states 101 and 102 hold the busy and hidden
	 * drawables. buildNotification passes imStatus to setProgress before drawing it as the large
	 * icon.
	 */
	private BuddyHeadDrawable avatarIcon;
	/**
	 * Created on the first sound and kept for the service's lifetime, so later alerts reuse the
	 * same player.
	 */
	private MediaPlayer messagePlayer;
	private BroadcastReceiver frontRunningReceiver = new FrontRunningReceiver(this);
	Runnable serviceTask = new ServiceTask(this);

	@Override
	public void onCreate()
	{
	    super.onCreate();
	    // Stays registered while the service lives. The receiver is built with a reference to this
	    // service.
	    IntentFilter runningFilter = new IntentFilter("com.tencent.android.pad.FRONT_RUNNING_STATUS_CHANGED");
	    registerReceiver(frontRunningReceiver, runningFilter);
	}	

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A relogin start skips this block, so avatarIcon is built only by a normal start.
		// buildNotification dereferences it, so at least one normal start must come first.
		// A restarted service gets a null intent and is treated like a relogin.
		boolean isRelogin = intent == null || intent.getBooleanExtra("relogin", false);
		if (isRelogin) {
		} else {
			// Senders must use this exact key string, including its spelling, or the flag falls
			// back to false.
			boolean front = intent.getBooleanExtra("com.tencent.android.pad.extra.EXTRA_FRONT_RUNNGING", false);
			Bitmap bitmap = intent.getParcelableExtra("head");
			// Runs before the avatar is built. A change of front state shows or dismisses the
			// float window at this point.
			setFrontRunning(front);
			HeadDrawable head = new HeadDrawable(new BitmapDrawable(getResources(), bitmap));
			// Eight values give an x and y radius of 3 for each of the four corners. The null
			// inner rectangle keeps the shape solid.
			head.setShape(new RoundRectShape(new float[] { 3, 3, 3, 3, 3, 3, 3, 3, }, null, null));
			IndexedStateDrawable overlay = new IndexedStateDrawable(new int[] { 101, 102, }, new Drawable[] {
					getResources().getDrawable(R.drawable.head_icon_busy),
					getResources().getDrawable(R.drawable.head_icon_hidden), });
			avatarIcon = new BuddyHeadDrawable(head, overlay);
		}
		// avatarIcon is assigned before super runs, so if the base builds the notification during
		// start, the notification already has the new avatar.
		int r = super.onStartCommand(intent, flags, startId);
		// Called after super so the widget sees whatever state the base start produced. It is
		// skipped when the widget belongs to another account.
		refreshUnreadWidget();
		return r;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// The client reports its own package. Only an unbind from this app's package drops
		// front-running; unbinds from other packages leave the flag as it is.
		String pkg = intent.getStringExtra("com.tencent.android.pad.extra.EXTRA_PACKAGE_NAME");
		if (getPackageName().equals(pkg)) {
			setFrontRunning(false);
		}
		// Returning true asks Android to call onRebind when clients bind again later.
		return true;
	}

	@Override
	protected Notification buildNotification(String accountName, String status) {
		String nick;
		// The nick is read under myQQInfo's monitor, and the lock is released before any
		// notification work starts.
		synchronized (myQQInfo) {
			nick = myQQInfo.getShowName();
		}

		Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.desktop_icon_notifaction)
				.setTicker(nick + " " + accountName).setWhen(System.currentTimeMillis());
		// No avatar yet when the service was first started by a relogin.
		if (avatarIcon != null) {
			avatarIcon.setProgress(imStatus);
		}
		// Choice of tap target. With imStatus 40 and offlineReason KickOff, the tap opens the
		// offline screen from getOfflineIntent. With imStatus 100, it opens the launcher intent
		// even after a kick-off.
		builder.setContentTitle(nick).setContentText(status).setContentIntent(PendingIntent.getActivity(this, 0,
				imStatus < 100 && offlineReason == ImManagerService.OfflineReason.KickOff ? getOfflineIntent()
						: AndroidUtils.createLauncherIntent(this), 0));
		// The avatar takes the notification's icon place.
		if (avatarIcon != null) {
			builder.setLargeIcon(BitmapUtils.drawableToBitmap(avatarIcon));
		}
		Notification noti = builder.build();
		// Ongoing plus no-clear keeps the status notification from being swiped away or removed by
		// "clear all".
		noti.flags = noti.flags | Notification.FLAG_ONGOING_EVENT;
		noti.flags = noti.flags | Notification.FLAG_NO_CLEAR;
		return noti;
	}

	@Override
	protected boolean checkImServicePermission(String callingPackage) {
		return checkPermission("com.tencent.android.pad.permission.IM_SERVICE", callingPackage);
	}

	@Override
	protected boolean checkExtImServicePermission(String callingPackage) {
		return checkPermission("com.tencent.android.pad.permission.EXT_IM_SERVICE", callingPackage);
	}

	/**
	 * Calls from inside this process always pass without a permission check. Other callers must
	 * hold pmsName. callingPackage is used only in the denial log.
	 */
	boolean checkPermission(String pmsName, String callingPackage) {
		int pid = Binder.getCallingPid();
		if (pid == android.os.Process.myPid()) {
			return true;
		}
		if (checkCallingPermission(pmsName) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		Logger2.w(LOGTAG, "Permission Denial: " + callingPackage + " from pid=" + pid + ", uid="
				+ Binder.getCallingUid() + " requires " + pmsName);
		return false;
	}

	// <<--------------------------登录保活开始----------------
	com.tencent.android.pad.im.utils.LoginTask reloginTask;

	@Override
	protected void onLoginStatusChanged(int loginStatus) {
		// Starting an activity and cancelling the task happen only on the main thread. A call from
		// another thread is re-posted to mHandler with the same loginStatus.
		if (MainHandler.isMainThread()) {
			if (reloginTask != null) {
				reloginTask.cancel(false);
			}
			Intent intent = new Intent(this, RequestLoginActivity.class);
			intent.putExtra("relogin", true);
			intent.putExtra("loginStatus", loginStatus);
			intent.putExtra("userinfo", userInfo);
			// NEW_TASK is required because the activity is started from a Service context rather
			// than an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			mHandler.post(new ServiceActionTask(this, loginStatus));
		}
	}


	@Override
	protected Intent getOfflineIntent() {
		Intent closeIntent = new Intent(this, UnusualOfflineActivity.class);
		closeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		closeIntent.putExtra("offline_type", 1);
		return closeIntent;
	}

	protected void playMessageSound() {
		if (messagePlayer == null) {
			messagePlayer = MediaPlayer.create(this, R.raw.msg);
		}
		// A sound already playing is left alone, so a burst of messages produces one sound rather
		// than restarting it.
		if (messagePlayer.isPlaying()) {
		} else {
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			// The ring stream volume becomes the player gain, so a ringer at volume 0 also mutes
			// the message sound.
			messagePlayer.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_RING), audioManager
					.getStreamVolume(AudioManager.STREAM_RING));
			messagePlayer.start();
		}
	}

	@Override
	protected void onStatusChanged(int imStatus) {
		super.onStatusChanged(imStatus);
		// Only the exact value 100 reloads the widget's buddy statuses. updateFloatWindow and
		// buildNotification instead compare against 100 as a threshold.
		if (imStatus == 100) {
			refreshMessageWidget();
		}
	}

	@Override
	public void onBuddyInfoChanged(BuddyInfo... buddyInfo) {
		super.onBuddyInfoChanged(buddyInfo);
		updateBuddyStatus(buddyInfo);
	}

	@Override
	public String[] onChatSessionAdded(List<MessageSession> sessions) {
		// Each session callback runs the base handling first, then refreshes the widget and posts
		// a badge update. The widget step is skipped for another account, but the badge update is
		// not.
		String[] s = super.onChatSessionAdded(sessions);
		refreshUnreadWidget();
		refreshChatSessions();
		return s;
	}

	@Override
	public void onChatSessionCleared(String uin) {
		super.onChatSessionCleared(uin);
		refreshUnreadWidget();
		refreshChatSessions();
	}

	@Override
	public void onChatSessionReaded(String... uin) {
		super.onChatSessionReaded(uin);
		refreshUnreadWidget();
		refreshChatSessions();
	}

	@Override
	public void onChatSessionRemoved(String uin) {
		super.onChatSessionRemoved(uin);
		refreshUnreadWidget();
		refreshChatSessions();
	}

	private void updateFloatWindow(boolean front) {
		// Examples: front=false, imStatus=100 and backrun=false means neither branch runs, so an
		// existing window stays as it was. front=true dismisses the window if it was ever created.
		boolean flag = !front && imStatus >= 100;
		if (flag) {
			boolean allowFloatWindow = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("backrun", false);// 判断是否允许浮窗提醒
			if (allowFloatWindow) {// 允许显示浮窗
				if (floatWindow == null) {
					createFloatWindow();
				}
				floatWindow.show();
				// Posts a badge refresh so the shown window gets a current unread count.
				refreshChatSessions();
			}
		} else if (floatWindow != null) {
			floatWindow.dismiss();
		}
	}

	private void refreshChatSessions() {
		// Posted through the static MainHandler rather than mHandler, so the badge update runs on
		// the main thread.
		MainHandler.post(new UnreadBadgeUpdater(this));
	}

	private void createFloatWindow() {
		View v = LayoutInflater.from(this).inflate(R.layout.float_window_qq, null);
		floatCountView = (TextView) v.findViewById(R.id.float_count);
		floatWindow = new FloatWindow(v, new StartIntentClickListener(this));
		// Alpha 1.0 keeps the window fully opaque. The click listener is built with this service.
		floatWindow.setAlpha(1.0f);
	}

	private void refreshMessageWidget() {
		if (!isLoggedInUser()) {
			return;
		}
		// Reads the stored widget items, copies the current online status for each item whose uin
		// is in buddyList, then saves the data and pushes it to the widget views. Items not found
		// keep their stored status.
		WidgetData data = MessageWidgetStorage.loadWidgetData(this);
		Integer status[] = new Integer[data.items.size()];
		// buddyList is locked for the whole loop, so the lookups see one consistent list.
		synchronized (buddyList) {
			for (int i = 0; i < data.items.size(); i++) {
				WidgetItem item = data.items.get(i);
				BuddyInfo bi = buddyList.findBuddyInfo(item.uin);
				if (bi == null) {
					continue;
				}
				item.status = bi.getOnlineStatus();
			}
		}

		MessageWidgetStorage.saveWidgetData(data);
		MessageWidget.pushWidgetViews(this);
	}

	private void clearMessageWidget() {
		if (!isLoggedInUser()) {
			return;
		}
		// Zeroes the widget's unread count when IM stops. It is skipped when the widget belongs to
		// another account.
		MessageWidget.setUnreadCount(this, 0);
	}

	private void refreshUnreadWidget() {
		if (!isLoggedInUser()) {
			return;
		}
		// Posted to the main thread so the widget updater runs there, whichever thread raised the
		// event.
		MainHandler.post(new MessageWidgetUpdater(this));
	}

	private void updateBuddyStatus(BuddyInfo... buddyInfo) {
		if (!isLoggedInUser()) {
			return;
		}
		if (buddyInfo == null) {
			return;
		}
		WidgetData data = MessageWidgetStorage.loadWidgetData(this);
		// For each changed buddy, only the first widget item with the same uin is updated, because
		// of the break. A null varargs array returns earlier with nothing saved.
		for (BuddyInfo buddy : buddyInfo) {
			for (int i = 0; i < data.items.size(); i++) {
				WidgetItem item = data.items.get(i);
				if (buddy.getUin().equals(item.uin)) {
					data.items.get(i).status = buddy.getOnlineStatus();
					break;
				}
			}
		}
		MessageWidgetStorage.saveWidgetData(data);
		MessageWidget.pushWidgetViews(this);
	}

	private boolean isLoggedInUser() {
		// All widget updates are gated on this check. It compares the uin stored for the widget
		// account with the current userInfo uin.
		return new WidgetAccount().load(this).getUin().equals(userInfo.getUin());
	}

	@Override
	public void onAccountChanged(int oldUin, boolean logined) {
		super.onAccountChanged(oldUin, logined);
		// An oldUin of 0 makes the saved pre-login skin and font the active ones, with 0 as the
		// default for both. commit writes synchronously.
		if (oldUin == 0) {
			SharedPreferences perf = PreferenceManager.getDefaultSharedPreferences(this);
			int unloginskinid = perf.getInt("skin_unlogin", 0);
			int unloginFontid = perf.getInt("font_unlogin", 0);
			SharedPreferences.Editor editor = perf.edit();
			editor.putInt("font", unloginFontid);
			editor.putInt("skin", unloginskinid);
			editor.commit();
		}
	}

	@Override
	protected void onImStopped() {
		// The widget count is cleared before the base shutdown runs.
		clearMessageWidget();
		super.onImStopped();
	}

	@Override
	public void setFrontRunning(boolean running) {
		// The comparison uses the old isFrontRunning value, because super updates it last. The
		// float window is touched only when the flag actually changes.
		if (isFrontRunning != running) {
			updateFloatWindow(running);
		}
		if (running) {
			// Any call with running=true resets the shared counter, even when the flag was already
			// true.
			IncrementNotifyTask.count = 0;
		}
		super.setFrontRunning(running);
	}

	@Override
	protected void broadcastImStatus(int status) {
		Intent i = new Intent("com.tencent.android.pad.IM_STATUS_CHANGED");
		i.putExtra("com.tencent.android.pad.extra.EXTRA_IM_STATUS", status);
		Logger2.d("OnlineChangedReceiver", status + "");
		// Only receivers holding the IM_SERVICE permission get this broadcast.
		sendBroadcast(i, "com.tencent.android.pad.permission.IM_SERVICE");
	}

	final void vibrateDevice() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// One 500 ms vibration per alert.
		vibrator.vibrate(500);
	}

	@Override
	protected void onMessageReceived(Message m, boolean loadOffline) {
		// Sound and vibration follow the user's saved preferences for any alertable message,
		// whether or not the app is in front. The checks below only decide about notifications.
		if (isAlertable(m)) {
			UacInfo uacInfo = new UacInfo();
			uacInfo.load(this, userInfo.getUin());
			if (uacInfo.isSound()) {
				playMessageSound();
			}
			if (uacInfo.isVibrate()) {
				vibrateDevice();
			}
		}
		if (isFrontRunning)
			return;
		if (m instanceof BuddyAddMessage) {
			notifyBuddyAddMessage((BuddyAddMessage) m);
		} else if (m instanceof FileMessage) {
			FileMessage fm = (FileMessage) m;
			// cmdType 0 is an incoming file offer. Values 11 and 12 take the transfer-result path,
			// and other values post nothing.
			if ((((FileMessage) m).cmdType) == 0) {
				notifyFileMessage(fm);
			}
			// 对方接收或拒绝请求
			if (((FileMessage) m).cmdType == 11 || ((FileMessage) m).cmdType == 12) {
				notifyFileTransferResult(fm);
			}
		} else if (m instanceof VideoMessage) {
			VideoMessage vm = (VideoMessage) m;
			// Type 129 records the caller and notifies. Type 133 counts only when it comes from
			// the same sender as the pending call. Example: with a pending call from A, a 133 from
			// B is ignored, and pendingVideoMessage still holds A.
			if (129 == vm.getVideoType()) {
				pendingVideoMessage = vm;
				notifyVideoCall(vm);
			} else if ((pendingVideoMessage != null && pendingVideoMessage.getFromUin().equals(vm.getFromUin()))
					&& 133 == vm.getVideoType()) {
				pendingVideoMessage = null;
				notifyVideoCall(vm);
			}
		} else if (m instanceof SystemMessage) {
			notifySystemMessage((SystemMessage) m);
		}
	}

	private void notifySystemMessage(SystemMessage sm) {
		// This checks isForeground, not isFrontRunning, which onMessageReceived already tested.
		if (isForeground()) {
			return;
		}
		String tickerText = sm.getSysInfo().getTitle();
		Intent mIntent = new Intent(this, SystemMessageDialog.class);
		mIntent.putExtra("systeminfo", sm.getSysInfo());
		mIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Notification notification = new Notification(R.drawable.s0_message_tips_system, tickerText, System
				.currentTimeMillis());
		PendingIntent appIntent = PendingIntent.getActivity(this, 0, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// setLatestEventInfo creates contentView, which must exist before the next line replaces
		// its icon bitmap.
		notification.setLatestEventInfo(this, "系统消息", tickerText, appIntent);
		notification.contentView.setImageViewBitmap(android.R.id.icon, ((BitmapDrawable) (getResources()
				.getDrawable(R.drawable.s0_message_tips_system))).getBitmap());
		mHandler.post(new CountNotifyTask(this, notification));
	}

	protected void notifyFileMessage(FileMessage m) {
		if (isFrontRunning)
			return;
		Notification noti;
		synchronized (buddyList) {
			BuddyInfo fromUser = buddyList.findBuddyInfo(m.getFromUin());
			// A sender not in buddyList gets no notification.
			if (fromUser == null) {
				return;
			}
			String nick = fromUser.getShowName();
			String accountName = nick + "给您发送文件:" + m.fileName;
			// fileType 3 is shown as a voice message, so the file name is replaced in both the
			// ticker and the content text.
			if (m.fileType == 3) {
				accountName = nick + "给您语音留言:";
			}
			String status = accountName;
			noti = new Notification(R.drawable.message_notify, status, System.currentTimeMillis());
			Intent intent = new Intent(this, PendingChatActivity.class);
			intent.putExtra("fuin", fromUser.getUin());
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent appIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			if (m.fileType == 3) {
				noti.setLatestEventInfo(this, nick + "给您语音留言:", "[语音留言]", appIntent);
			} else {
				noti.setLatestEventInfo(this, nick + "给您发送文件:", m.fileName, appIntent);
			}
			noti.contentView.setImageViewResource(android.R.id.icon, R.drawable.message_notify);
		}
		// Posted directly rather than through mHandler. ID 502 is shared with
		// notifyFileTransferResult, so each new notification replaces the previous one.
		notificationManager.notify(502, noti);
	}

	protected void notifyBuddyAddMessage(BuddyAddMessage m) {
		if (isForeground()) {
			return;
		}
		String accountName = m.getStranger().getNickname() + "(" + m.getFromUin() + ")";
		int type = 0;
		// "0".equalsIgnoreCase tolerates a null remark. A non-null answer with remark "0" gives
		// type 1, ahead of any question check.
		if ((m.getAnswer() != null) && "0".equalsIgnoreCase(m.getRemark())) {
			type = 1;
			accountName += "验证信息";
		} else {
			String question = m.getQuestion();
			if ("verify_pass_add".equals(question)) {
				type = 1;
				accountName += "接受了您的添加请求,并添加您为好友";
			} else if ("verify_pass".equals(question)) {
				type = 1;
				accountName += "接受了您的添加请求";
			} else if ("verify_pass_quest".equals(question)) {
				type = 2;
				// This case replaces the whole text instead of appending to the sender's name.
				accountName = "验证信息";
			} else if ("verify_rejected".equals(question)) {
				type = 2;
				accountName += "拒绝了您的添加请求";
			} else if ("verify_required".equals(question)) {
				// A question matching none of these cases also keeps type 0, and the text stays as
				// the bare name and uin.
				type = 0;
				accountName += "请求添加您为好友";
			} else if ("added_buddy_sig".equals(question)) {
				type = 1;
				accountName += "添加您为好友";
			}
		}

		Intent intent = new Intent(this, BuddyAddDialogHelper.class);
		intent.putExtra("message", m);
		intent.putExtra("type", type);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Notification notification = new Notification(R.drawable.message_notify, accountName, System.currentTimeMillis());
		PendingIntent appIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(this, "添加好友消息", accountName, appIntent);
		notification.contentView.setImageViewBitmap(android.R.id.icon, ((BitmapDrawable) (getResources()
				.getDrawable(R.drawable.message_notify))).getBitmap());
		// Goes through IncrementNotifyTask, whose static count setFrontRunning resets when the app
		// comes to front.
		mHandler.post(new IncrementNotifyTask(this, notification));
	}

	protected void notifyFileTransferResult(FileMessage m) {
		if (isForeground()) {
			return;
		}
		Notification noti;
		synchronized (buddyList) {
			BuddyInfo fromUser = buddyList.findBuddyInfo(m.getFromUin());
			if (fromUser == null) {
				return;
			}
			Drawable icon = getResources().getDrawable(R.drawable.message_notify);
			String nick = fromUser.getShowName();
			StringBuffer tickerText = new StringBuffer();
			tickerText.append(nick).append(":");
			// Any cmdType other than 11 or 12 leaves the ticker as just the nick and a colon.
			if (m.cmdType == 11) {
				tickerText.append("您的好友成功接收文件\"").append(m.fileName).append("\"").append(",文件传输成功");
			} else if (m.cmdType == 12) {
				tickerText.append("您的好友拒绝接收文件\"").append(m.fileName).append("\"").append(",文件传输失败");
			}
			noti = new Notification(R.drawable.message_notify, tickerText, System.currentTimeMillis());
			Intent intent = new Intent(this, PendingChatActivity.class);
			intent.putExtra("fuin", fromUser.getUin());
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent appIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			noti.setLatestEventInfo(this, nick + "给您发送文件消息:", tickerText, appIntent);
			noti.contentView.setImageViewBitmap(android.R.id.icon, BitmapUtils.drawableToBitmap(icon));
		}
		notificationManager.notify(502, noti);
	}

	@Override
	public void showMessageNotification(Message m) {
		if (isForeground()) {
			UacInfo uacInfo = new UacInfo();
			uacInfo.load(this, userInfo.getUin());
			BuddyInfo buddyInfo = buddyList.findBuddyInfo(m.getFromUin());
			// getClass().equals matches only ChatMessage itself. Other message types, including
			// subclasses, alert even from unknown senders, while a plain chat alerts only when the
			// sender is a known buddy.
			if (uacInfo.isSound() && (buddyInfo != null || (!m.getClass().equals(ChatMessage.class)))) {
				playMessageSound();
			}
			if (uacInfo.isVibrate() && (buddyInfo != null || (!m.getClass().equals(ChatMessage.class)))) {
				vibrateDevice();
			}
		} else {
			Notification noti = null;
			if (m instanceof GroupMessage) {
				synchronized (groupList) {
					GroupInfo group = groupList.getGroupInfo(m.getFromUin());
					if (group == null) {
						return;
					}
					Drawable icon = getResources().getDrawable(R.drawable.message_notify);
					String nick = group.getShowName();
					String body = getMessageText(m);
					String tickerText = nick + ": " + body;
					noti = new Notification(R.drawable.message_notify, tickerText, System.currentTimeMillis());
					Intent intent = new Intent(this, PendingChatActivity.class);
					// Each path uses its own extra key: guin for groups, duin for discussions and
					// fuin for buddies and strangers. PendingChatActivity reads the key to open
					// the matching chat.
					intent.putExtra("guin", group.getUin());
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PendingIntent appIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					noti.flags |= Notification.FLAG_AUTO_CANCEL;
					noti.setLatestEventInfo(this, nick + "给您发送QQ消息:", body, appIntent);
					noti.contentView.setImageViewBitmap(android.R.id.icon, BitmapUtils.drawableToBitmap(icon));
				}
			} else if (m instanceof DiscussMessage) {
				synchronized (discussList) {
					DiscussInfo group = discussList.getDiscussInfo(m.getFromUin());
					if (group == null) {
						return;
					}
					Drawable icon = getResources().getDrawable(R.drawable.message_notify);
					String nick = group.getShowName();
					String body = getMessageText(m);
					String tickerText = nick + ": " + body;
					noti = new Notification(R.drawable.message_notify, tickerText, System.currentTimeMillis());
					Intent intent = new Intent(this, PendingChatActivity.class);
					intent.putExtra("duin", group.getUin());
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PendingIntent appIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					noti.flags |= Notification.FLAG_AUTO_CANCEL;
					noti.setLatestEventInfo(this, nick + "给您发送QQ消息:", body, appIntent);
					noti.contentView.setImageViewBitmap(android.R.id.icon, BitmapUtils.drawableToBitmap(icon));
				}
			} else if (m instanceof StrangerMessage) {
				// Strangers with show types 4, 5 or 6 get no notification.
				if (((StrangerMessage) m).getShowType() == 5
						|| ((StrangerMessage) m).getShowType() == 6
						|| ((StrangerMessage) m).getShowType() == 4) {
					return;
				}
				StrangerInfoExt tempInfo = null;
				synchronized (strangerList) {
					for (Iterator<StrangerInfoExt> iterator = strangerList.iterator(); iterator.hasNext();) {
						StrangerInfoExt info = iterator.next();
						if (m.getFromUin().equals(info.getUin())) {
							tempInfo = info;
							break;
						}
					}
				}
				Drawable icon = getResources().getDrawable(R.drawable.message_notify);
				// A stranger not found in strangerList is shown by raw uin.
				String nick = (tempInfo == null) ? m.getFromUin() : tempInfo.getShowName();
				String body = getMessageText(m);
				String tickerText = nick + ": " + body;
				noti = new Notification(R.drawable.message_notify, tickerText, System.currentTimeMillis());
				Intent intent = new Intent(this, PendingChatActivity.class);
				intent.putExtra("fuin", m.getFromUin());
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent appIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				noti.flags |= Notification.FLAG_AUTO_CANCEL;
				noti.setLatestEventInfo(this, nick + "给您发送QQ消息:", body, appIntent);
				noti.contentView.setImageViewBitmap(android.R.id.icon, BitmapUtils.drawableToBitmap(icon));
			} else {
				// Only ChatMessage reaches here. Show types 4 to 7 and any other message class
				// return without a notification.
				if (!(m instanceof ChatMessage)
						|| ((ChatMessage) m).getShowType() == 5
						|| ((ChatMessage) m).getShowType() == 6
						|| ((ChatMessage) m).getShowType() == 4
						|| ((ChatMessage) m).getShowType() == 7) {
					return;
				}
				synchronized (buddyList) {
					BuddyInfo fromUser = buddyList.findBuddyInfo(m.getFromUin());
					if (fromUser == null) {
						return;
					}
					Drawable icon = getResources().getDrawable(R.drawable.message_notify);
					String nick = fromUser.getShowName();
					String body = getMessageText(m);
					String s = nick + ": " + body;
					noti = new Notification(R.drawable.message_notify, s, System.currentTimeMillis());
					Intent intent = new Intent(this, PendingChatActivity.class);
					intent.putExtra("fuin", fromUser.getUin());
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PendingIntent appIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					noti.flags |= Notification.FLAG_AUTO_CANCEL;
					noti.setLatestEventInfo(this, nick + "给您发送QQ消息:", body, appIntent);
					noti.contentView.setImageViewBitmap(android.R.id.icon, BitmapUtils.drawableToBitmap(icon));
				}
			}
			// This assigns the whole flags field, so FLAG_AUTO_CANCEL is the only flag left on
			// every branch.
			noti.flags = Notification.FLAG_AUTO_CANCEL;
			mHandler.post(new ReconnectNotifyTask(this, noti));
		}
	}

	/**
	 * Holds the last incoming call request (type 129). It is cleared only by a type 133 from the
	 * same sender.
	 */
	private VideoMessage pendingVideoMessage = null;

	public void notifyVideoCall(VideoMessage vm) {
		if (isForeground()) {
			return;
		}
		if (vm.getVideoType() == 129) {
			Notification noti;
			synchronized (buddyList) {
				BuddyInfo fromUser = buddyList.findBuddyInfo(vm.getFromUin());
				Drawable icon = getResources().getDrawable(R.drawable.s0_pad_camera);
				// An unknown caller is named by fromUin. The notification still opens the video
				// dialog with that uin.
				String nick = fromUser == null ? vm.fromUin : fromUser.getShowName();
				String s = nick + "向您发起音视频通话请求。";
				noti = new Notification(R.drawable.s0_pad_camera, s, System.currentTimeMillis());
				Intent intent = new Intent(this, VideoDialogActivity.class);
				intent.putExtra("fuin", vm.fromUin);
				intent.putExtra("fnick", nick);
				intent.putExtra("fromSerivce", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent appIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				noti.flags |= Notification.FLAG_AUTO_CANCEL;
				noti.setLatestEventInfo(this, nick, s, appIntent);
				noti.contentView.setImageViewBitmap(android.R.id.icon, BitmapUtils.drawableToBitmap(icon));
			}
			mHandler.post(new ReconnectNotifyTaskAlt(this, noti));
		} else if (vm.getVideoType() == 133) {
			// A 133 posts a cancel task instead of building a notification. Other video types do
			// nothing here.
			mHandler.post(new CancelNotifyTask(this));
		}
	}

	@Override
	protected void onAutoReloginNeeded() {
		// Nothing is tried without a network. A non-null reloginTask blocks a new start, so while
		// the field is set, this path launches no second task.
		if (AndroidUtils.isNetworkAvailable(this)) {
			if (reloginTask == null) {
				Toast.makeText(this, "QQ自动重连中...", Toast.LENGTH_LONG).show();
				reloginTask = new AutoLoginTask(this, this, userInfo.getUin(), userInfo.getPass_md5_1(), loginMode, true, null);
				reloginTask.execute();
			}
		}
	}
}
