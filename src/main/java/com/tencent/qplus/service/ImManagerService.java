package com.tencent.qplus.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.tencent.qplus.conn.CommonLib;
import com.tencent.qplus.conn.DefaultImFacade;
import com.tencent.qplus.conn.IMFacade;
import com.tencent.qplus.conn.IMLib;
import com.tencent.qplus.conn.ImStatusConstants;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.conn.MsgDecoder;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussList;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.IImListener;
import com.tencent.qplus.data.IImSessionListener;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.Pair;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.event.ImEventCallback;
import com.tencent.qplus.http.HostMapping;
import com.tencent.qplus.log.Logger2;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM service. The login screen logs in, puts the session and the contact lists into the
 * statics below and starts the service, which then runs the session: it prepares the online
 * states and signatures, stores incoming messages (MessageDao), keeps the chat sessions
 * (MessageBox), tells bound clients (IImListener, IImSessionListener) and shows the status
 * notification. Clients bind with the action com.tencent.android.pad.imservice.ImManagerService
 * and talk to MessageService.
 *
 * IM status codes: 100 online, 101 away, 102 hidden, 30 offline, 0 logged out.
 */
public abstract class ImManagerService extends Service implements MessageBox.ChatSessionListener,
		MessageBox.SystemMessageListener {

	private static final String TAG = "ImManagerService";
	private static final int STATUS_NOTIFICATION_ID = 501;

	/**
	 * Called by MessageDao after a batch was written: user is true if chat rows were written,
	 * system if system rows were.
	 */
	public interface MessageStoreListener {
		void onMessagesStored(boolean user, boolean system);
	}

	public enum OfflineReason {
		KickOff, LostConnection
	}

	// ---- session state shared by the whole process ----
	public static UserInfo userInfo;
	public static BaseQQInfoExt myQQInfo;
	public static BuddyListExt buddyList;
	public static GroupListExt groupList;
	public static DiscussListExt discussList;
	public static boolean hasDiscussList;
	public static RecentContactExt recentContact;
	public static final List<StrangerInfoExt> strangerList = new ArrayList<StrangerInfoExt>();
	public static Context appContext;
	public static WeakReference<ImManagerService> instanceRef;
	public static FileLocator fileStore;
	/** The application's event callback; the engine reports its event codes through it. */
	public static ImEventCallback reporter;
	/** Set once the session is prepared; incoming messages are dropped while it is null. */
	public static volatile MessageBox sessionReady;
	/** Runs the service's login and logout work off the main thread. */
	static ExecutorService imClient;

	// ---- per service instance ----
	final RemoteCallbackList<IImListener> listeners = new RemoteCallbackList<IImListener>();
	final RemoteCallbackList<IImSessionListener> sessionListeners = new RemoteCallbackList<IImSessionListener>();
	MessageDao messageStore;
	MessageBox sessionManager;
	protected Handler mHandler;
	public final MessageCallback messageCallback = new MessageCallback();
	protected NotificationManager notificationManager;

	protected int imStatus;
	int onlineStatus = 100;
	int lastOnlineStatus = 100;
	protected int loginMode = 100;
	int friendListStat;
	protected OfflineReason offlineReason;
	protected boolean isFrontRunning;
	private boolean chatFrameFront;
	private String chatUin;
	private String sessionUin;

	private MessageService binder;
	private BroadcastReceiver connectivityReceiver;

	/**
	 * Called once per process by the application before the service is used.
	 */
	public static void initialize(Context context, FileLocator files, ImEventCallback callback) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		ImStatusConstants.appContext = appContext;
		if (HostMapping.appContext == null) {
			HostMapping.init(appContext);
		}
		fileStore = files;
		reporter = callback;
		IMLib.facade = DefaultImFacade.getInstance();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (appContext == null) {
			appContext = getApplicationContext();
			ImStatusConstants.appContext = appContext;
		}
		instanceRef = new WeakReference<ImManagerService>(this);
		mHandler = new ServiceHandler(this);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (imClient == null || imClient.isShutdown()) {
			imClient = Executors.newSingleThreadExecutor();
		}
		binder = new MessageService(this);
		connectivityReceiver = new ConnectivityReceiver(this);
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Extras: "relogin" (the lists of the running session are kept) and "loginStatus" (the IM
	 * status the login reached).
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_STICKY;
		}
		if (userInfo == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		int status = intent.getIntExtra("loginStatus", 100);
		// A service kept alive by its bound clients after quit() is started again with a new login.
		if (imClient.isShutdown()) {
			imClient = Executors.newSingleThreadExecutor();
		}
		startSession(status);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		if (connectivityReceiver != null) {
			unregisterReceiver(connectivityReceiver);
			connectivityReceiver = null;
		}
		mHandler.removeMessages(10800);
		listeners.kill();
		sessionListeners.kill();
		closeSession();
		if (instanceRef != null && instanceRef.get() == this) {
			instanceRef = null;
		}
		super.onDestroy();
	}

	// ---- session ----

	private void startSession(int status) {
		String uin = userInfo.getUin();
		if (sessionUin == null || !sessionUin.equals(uin)) {
			String oldUin = sessionUin;
			closeSession();
			try {
				messageStore = new MessageDao(this, uin, new StoreListener());
			} catch (IOException e) {
				Logger2.logException(TAG, e);
				return;
			}
			sessionManager = new MessageBox(uin, messageStore);
			sessionManager.setChatListener(this);
			sessionManager.setSystemListener(this);
			recentContact = new RecentContactExt();
			synchronized (strangerList) {
				strangerList.clear();
			}
			sessionUin = uin;
			if (reporter != null) {
				reporter.onUinChanged(uin);
			}
			onAccountChanged(oldUin == null ? 0 : (int) Long.parseLong(oldUin), true);
		}
		if (myQQInfo == null) {
			myQQInfo = new BaseQQInfoExt();
		}
		if (buddyList == null) {
			buddyList = new BuddyListExt();
		}
		if (groupList == null) {
			groupList = new GroupListExt();
		}
		if (discussList == null) {
			discussList = new DiscussListExt();
		}
		offlineReason = null;
		refreshImStatus(status);
		if (status >= 100) {
			new PrepareTask(this, this, userInfo, 3, buddyList, recentContact, groupList, new SigLoadTask(this, this))
					.execute();
		}
	}

	private void closeSession() {
		sessionReady = null;
		if (sessionManager != null) {
			sessionManager.logout();
			sessionManager = null;
		}
		if (messageStore != null) {
			messageStore.flush();
			messageStore.close();
			messageStore = null;
		}
		sessionUin = null;
	}

	/**
	 * Called by PrepareTask once the online states are in: messages are taken from now on and the
	 * stored ones are loaded into the sessions.
	 */
	void onPrepared() {
		if (sessionManager == null) {
			return;
		}
		sessionReady = sessionManager;
		sessionManager.loadChatMessages();
		sessionManager.loadSystemMessages();
		CommonLib.starttimer();
		mHandler.removeMessages(10800);
		mHandler.sendEmptyMessageDelayed(10800, 30 * 60 * 1000);
	}

	// ---- permissions ----

	boolean checkPermission(String method) {
		return checkImServicePermission(getCallingPackageName());
	}

	boolean checkExtPermission(String method) {
		return checkExtImServicePermission(getCallingPackageName());
	}

	private String getCallingPackageName() {
		String name = getPackageManager().getNameForUid(Binder.getCallingUid());
		return name != null ? name : getPackageName();
	}

	protected abstract boolean checkImServicePermission(String callingPackage);

	protected abstract boolean checkExtImServicePermission(String callingPackage);

	// ---- login, status, logout ----

	/**
	 * Logs uin in again on the connection, with a web signature as password.
	 */
	void login(String uin, String ptwebsig, int status) {
		LoginUser user = new LoginUser();
		user.userUin = uin;
		user.password = ptwebsig;
		user.passwordType = 5;
		user.status = LoginFacade.toLoginStatus(status);
		imClient.execute(new LoginRunnable(user));
	}

	/**
	 * Logs the current account in again with its stored password.
	 */
	void loginWithStatus(int status) {
		if (userInfo == null) {
			return;
		}
		LoginUser user = new LoginUser();
		user.userUin = userInfo.getUin();
		user.password = userInfo.getPass_md5_1();
		user.passwordType = 1;
		user.status = LoginFacade.toLoginStatus(status);
		imClient.execute(new LoginRunnable(user));
	}

	private class LoginRunnable implements Runnable {
		private final LoginUser user;

		LoginRunnable(LoginUser user) {
			this.user = user;
		}

		@Override
		public void run() {
			LoginFacade.login(user);
			mHandler.post(new LoginResultRunnable(user));
		}
	}

	private class LoginResultRunnable implements Runnable {
		private final LoginUser user;

		LoginResultRunnable(LoginUser user) {
			this.user = user;
		}

		@Override
		public void run() {
			if (user.resultCode != 0) {
				Logger2.w(TAG, "relogin failed: " + user.resultCode);
				onLoginStatusChanged(user.resultCode);
				return;
			}
			if (userInfo == null) {
				userInfo = new UserInfo();
			}
			synchronized (userInfo) {
				userInfo.setUin(user.userUin);
				userInfo.setSkey(user.skey);
				userInfo.setPsessionid(user.psessionId);
			}
			startSession(LoginFacade.fromLoginStatus(user.status));
		}
	}

	/**
	 * offline true quits the service after the logout.
	 */
	void logout(boolean offline) {
		imClient.execute(new ShutdownTask(this, offline));
	}

	/**
	 * Runs on the service's worker thread.
	 */
	void doLogout() {
		sessionReady = null;
		mHandler.removeMessages(10800);
		if (userInfo != null) {
			LoginFacade.logout(userInfo.getUin());
		}
		if (messageStore != null) {
			messageStore.flush();
		}
		offlineReason = null;
		mHandler.post(new StatusRunnable(0));
		if (reporter != null) {
			reporter.onLogout();
		}
	}

	/**
	 * Stops the service; onImStopped follows on the main thread.
	 */
	public void quit() {
		new StopTask(this, this).execute();
	}

	protected void onImStopped() {
		notificationManager.cancel(STATUS_NOTIFICATION_ID);
		closeSession();
	}

	/**
	 * After a lost connection comes back the account logs in again.
	 */
	void autoRelogin() {
		if (offlineReason == OfflineReason.LostConnection) {
			onAutoReloginNeeded();
		}
	}

	protected void onAutoReloginNeeded() {
		loginWithStatus(lastOnlineStatus);
	}

	/**
	 * From the connection (any thread): the session went offline.
	 */
	public void handleOffline(OfflineReason reason) {
		offlineReason = reason;
		mHandler.post(new ConnectRunnable(this, reason));
	}

	void onOffline(OfflineReason reason) {
		offlineReason = reason;
		sessionReady = null;
		mHandler.removeMessages(10800);
		refreshImStatus(30);
		if (reason == OfflineReason.LostConnection) {
			autoRelogin();
		} else if (reason == OfflineReason.KickOff) {
			startActivity(getOfflineIntent());
		}
	}

	/**
	 * The login screen is to be shown; loginStatus tells why.
	 */
	protected void onLoginStatusChanged(int loginStatus) {
	}

	public int getImStatus() {
		return imStatus;
	}

	/**
	 * Changes the online status on the server and records it.
	 */
	void setOnlineStatus(int status) {
		if (userInfo == null || status < 100) {
			return;
		}
		try {
			LoginFacade.changeStatus(userInfo.getUin(), status);
			refreshImStatus(status);
		} catch (IllegalStateException e) {
			Logger2.logException(TAG, e);
		}
	}

	/**
	 * Records status as the current IM status and announces it.
	 */
	public void refreshImStatus(int status) {
		imStatus = status;
		if (status >= 100) {
			onlineStatus = status;
			lastOnlineStatus = status;
			loginMode = status;
		}
		onStatusChanged(status);
	}

	private class StatusRunnable implements Runnable {
		private final int status;

		StatusRunnable(int status) {
			this.status = status;
		}

		@Override
		public void run() {
			refreshImStatus(status);
		}
	}

	/**
	 * Broadcasts the status and shows it in the status notification (removed when logged out).
	 */
	protected void onStatusChanged(int status) {
		broadcastImStatus(status);
		if (status <= 0 || userInfo == null) {
			notificationManager.cancel(STATUS_NOTIFICATION_ID);
			return;
		}
		Notification noti = buildNotification("(" + userInfo.getUin() + ")", getStatusText(status));
		if (noti != null) {
			notificationManager.notify(STATUS_NOTIFICATION_ID, noti);
		}
	}

	private static String getStatusText(int status) {
		switch (status) {
		case 100:
			return "在线";
		case 101:
			return "离开";
		case 102:
			return "隐身";
		default:
			return "离线";
		}
	}

	protected void broadcastImStatus(int status) {
		Intent i = new Intent(ImStatusConstants.ACTION_IM_STATUS_CHANGED);
		i.putExtra(ImStatusConstants.EXTRA_IM_STATUS, status);
		sendBroadcast(i);
	}

	protected abstract Notification buildNotification(String accountName, String status);

	protected abstract Intent getOfflineIntent();

	public void onAccountChanged(int oldUin, boolean logined) {
	}

	public void setFrontRunning(boolean running) {
		isFrontRunning = running;
	}

	protected boolean isForeground() {
		return isFrontRunning;
	}

	void setChatFrameFront(boolean show) {
		chatFrameFront = show;
	}

	// ---- lists and listeners ----

	void sendAction(int action) {
		mHandler.obtainMessage(0, action, 0).sendToTarget();
	}

	void notifyFriendListStat(int stat) {
		sendAction(stat);
	}

	void notifyBuddyStatusChanged(BuddyInfo[] buddies) {
		if (buddies == null || buddies.length == 0) {
			return;
		}
		mHandler.obtainMessage(300, buddies).sendToTarget();
		onBuddyInfoChanged(buddies);
	}

	/**
	 * From the connection: the buddies' states in buddies changed.
	 */
	public void updateBuddyInfos(BuddyInfo[] buddies) {
		notifyBuddyStatusChanged(buddies);
	}

	/**
	 * From the connection, before updateBuddyInfos: uin changed its state. A stranger in a chat who
	 * turned out to be a buddy leaves the stranger list.
	 */
	public void onBuddyStatusChanged(String uin) {
		synchronized (strangerList) {
			for (int i = 0; i < strangerList.size(); i++) {
				if (uin.equals(strangerList.get(i).getUin()) && buddyList.findBuddyInfo(uin) != null) {
					strangerList.remove(i);
					break;
				}
			}
		}
	}

	public void onBuddyInfoChanged(BuddyInfo... buddies) {
	}

	void notifyBuddySigChanged(Pair[] sigs) {
		mHandler.obtainMessage(800, sigs).sendToTarget();
	}

	static void notifySigUpdate(ImManagerService service, Pair[] sigs) {
		if (service != null) {
			service.notifyBuddySigChanged(sigs);
		}
	}

	void notifyRecentContactsRemoved(ArrayList<Contact> removed) {
		if (recentContact != null && userInfo != null) {
			recentContact.commitToSp(this, userInfo.getUin());
		}
		mHandler.obtainMessage(500, removed).sendToTarget();
	}

	/**
	 * Message 10900 from the handler: the chat with uin is no longer followed.
	 */
	void removeMessageListener(String uin) {
		if (uin != null && uin.equals(chatUin)) {
			chatUin = null;
		}
	}

	/**
	 * From the connection: uin just sent a chat message.
	 */
	public void setChatUin(String uin) {
		chatUin = uin;
	}

	/**
	 * From the connection: the stranger uin just sent a message.
	 */
	public void setStrangerUin(String uin) {
		chatUin = uin;
		obtainStranger(uin);
	}

	StrangerInfoExt obtainStranger(String uin) {
		synchronized (strangerList) {
			for (StrangerInfoExt s : strangerList) {
				if (uin.equals(s.getUin())) {
					return s;
				}
			}
			StrangerInfoExt s = new StrangerInfoExt();
			s.setUin(uin);
			strangerList.add(s);
			return s;
		}
	}

	// ---- discussion groups ----

	/**
	 * The discussion group gid of user, from the list or else from the connection.
	 */
	static BaseInfo getDiscussTarget(long user, String gid) {
		if (discussList != null) {
			DiscussInfo info = discussList.findDiscussInfo(gid);
			if (info != null) {
				return info;
			}
		}
		return fetchDiscussInfo(user, gid);
	}

	/**
	 * Asks the connection for the discussion group gid and puts it into the list.
	 */
	static DiscussInfoExt fetchDiscussInfo(long user, String gid) {
		DiscussInfoExt info = IMFacade.getDiscussGroupInfo(user, gid);
		if (info != null && discussList != null) {
			synchronized (discussList) {
				DiscussInfo old = discussList.findDiscussInfo(gid);
				if (old != null) {
					discussList.getDiscussList().remove(old);
				}
				discussList.addDiscussInfo(info);
			}
		}
		return info;
	}

	/**
	 * The discussion list, loaded from the connection the first time.
	 */
	static DiscussList loadDiscussList(UserInfo user) {
		if (!hasDiscussList || discussList == null) {
			DiscussListExt list = BuddyInfoFetcher.fetchDiscussList(user);
			if (list != null) {
				discussList = list;
				hasDiscussList = true;
			}
		}
		return discussList != null ? discussList : new DiscussListExt();
	}

	// ---- messages ----

	/**
	 * Where the connection hands every incoming message and every failed outgoing one.
	 */
	public class MessageCallback {
		public void addMessage(Message message) {
			if (message instanceof ChatMessage && ((ChatMessage) message).getShowType() == 8 && message.isSender()) {
				mHandler.post(new SendFailedRunnable((ChatMessage) message));
				return;
			}
			MessageDao store = messageStore;
			if (store == null) {
				return;
			}
			store.saveMessages(message);
			putRecentContact(message);
			onMessageReceived(message, false);
		}
	}

	private class SendFailedRunnable implements Runnable {
		private final ChatMessage message;

		SendFailedRunnable(ChatMessage message) {
			this.message = message;
		}

		@Override
		public void run() {
			int n = listeners.beginBroadcast();
			for (int i = 0; i < n; i++) {
				try {
					listeners.getBroadcastItem(i).onMessageSendFailed(message);
				} catch (RemoteException e) {
				}
			}
			listeners.finishBroadcast();
		}
	}

	private void putRecentContact(Message m) {
		RecentContactExt recents = recentContact;
		if (recents == null || userInfo == null || !(m instanceof ChatMessage)) {
			return;
		}
		int type = 0;
		if (m instanceof GroupMessage) {
			type = 1;
		} else if (m instanceof DiscussMessage) {
			type = 2;
		}
		ArrayList<Contact> changed = new ArrayList<Contact>();
		changed.add(new Contact(type, m.isSender() ? m.getToUin() : m.getFromUin()));
		recents.putAtFront(changed.get(0));
		recents.commitToSp(this, userInfo.getUin());
		mHandler.obtainMessage(500, changed).sendToTarget(); // the screens hold their own copy of the list
	}

	/**
	 * Every message given to messageCallback; loadOffline is true for stored ones.
	 */
	protected void onMessageReceived(Message m, boolean loadOffline) {
	}

	/**
	 * Sound and vibration are for received messages, not while the chat screen is in front.
	 */
	protected boolean isAlertable(Message m) {
		if (m.isSender() || chatFrameFront) {
			return false;
		}
		return !(m instanceof ChatMessage) || ((ChatMessage) m).getShowType() != 8;
	}

	public void showMessageNotification(Message m) {
	}

	/**
	 * One line of text for a notification: the text parts, and a word in brackets for the others.
	 */
	protected String getMessageText(Message m) {
		if (m.contents == null && m.contentsByte != null && m instanceof ChatMessage) {
			MsgDecoder.decodeMessage((ChatMessage) m, m.contentsByte);
		}
		StringBuilder sb = new StringBuilder();
		if (m.contents != null) {
			for (MessageContent c : m.contents) {
				switch (c.getType()) {
				case 0:
					sb.append(((MessageContent.MessageContentText) c).getText());
					break;
				case 1:
				case 2:
					sb.append("[表情]");
					break;
				case 6:
					sb.append("[语音]");
					break;
				default:
					sb.append("[图片]");
					break;
				}
			}
		}
		return sb.toString();
	}

	/**
	 * A Java class cannot implement an interface nested in itself, so MessageDao reports to this
	 * inner class, which hands on to onMessagesStored.
	 */
	private class StoreListener implements MessageStoreListener {
		@Override
		public void onMessagesStored(boolean user, boolean system) {
			ImManagerService.this.onMessagesStored(user, system);
		}
	}

	public void onMessagesStored(boolean user, boolean system) {
		MessageBox box = sessionManager;
		if (box == null) {
			return;
		}
		if (user) {
			box.loadChatMessages();
			mHandler.sendEmptyMessage(100);
		}
		if (system) {
			box.loadSystemMessages();
			mHandler.sendEmptyMessage(200);
		}
	}

	/**
	 * The uins that some client already shows are returned as read; the others get a
	 * notification for their newest message.
	 */
	@Override
	public String[] onChatSessionAdded(List<MessageSession> added) {
		LinkedHashSet<String> read = new LinkedHashSet<String>();
		int n = sessionListeners.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				String[] r = sessionListeners.getBroadcastItem(i).onChatSessionAdded(added);
				if (r != null) {
					for (String uin : r) {
						read.add(uin);
					}
				}
			} catch (RemoteException e) {
			}
		}
		sessionListeners.finishBroadcast();
		for (MessageSession s : added) {
			if (!read.contains(s.uin) && s.getUnReadCount() > 0 && !s.getMessages().isEmpty()) {
				showMessageNotification(s.getMessages().getLast());
			}
		}
		return read.toArray(new String[read.size()]);
	}

	@Override
	public void onChatSessionReaded(String... uins) {
		int n = sessionListeners.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				sessionListeners.getBroadcastItem(i).onChatSessionReaded(uins);
			} catch (RemoteException e) {
			}
		}
		sessionListeners.finishBroadcast();
	}

	@Override
	public void onChatSessionRemoved(String uin) {
		int n = sessionListeners.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				sessionListeners.getBroadcastItem(i).onChatSessionRemoved(uin);
			} catch (RemoteException e) {
			}
		}
		sessionListeners.finishBroadcast();
	}

	@Override
	public void onChatSessionCleared(String uin) {
		int n = sessionListeners.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				sessionListeners.getBroadcastItem(i).onChatSessionCleared(uin);
			} catch (RemoteException e) {
			}
		}
		sessionListeners.finishBroadcast();
	}

	/**
	 * A system message is taken when a client takes it; otherwise it stays pending in the box.
	 */
	@Override
	public boolean onNewSystemMessage(Message m) {
		ArrayList<Message> list = new ArrayList<Message>(1);
		list.add(m);
		boolean taken = false;
		int n = sessionListeners.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				taken |= sessionListeners.getBroadcastItem(i).onNewSystemMessage(list);
			} catch (RemoteException e) {
			}
		}
		sessionListeners.finishBroadcast();
		return taken;
	}
}
