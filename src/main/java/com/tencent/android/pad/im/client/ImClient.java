/*
 * Client side of the IM service, built on ImManagerImpl: most public calls run ensureLoggedIn,
 * forward to the bound service and rethrow a RemoteException as whatever handleServiceDeath
 * returns. Once connected, it registers a binder listener whose callbacks move onto mThread
 * through mHandler and go to every registered ChatSessionCallback. For system messages and added
 * sessions, the binder thread waits for mThread's answer. Observers sit in an array that is
 * replaced on each change, so each notification walks a snapshot, and getInstance builds one
 * shared instance lazily.
 */
package com.tencent.android.pad.im.client;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.tencent.android.pad.imservice.PadImManagerService;
import com.tencent.android.pad.paranoid.BackRunManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.IImSessionListener;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.SendFileCmdResult;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.im.ImManagerImpl;
import com.tencent.qplus.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ImClient extends ImManagerImpl {

	private static final String TAG = "ImManagerImpExt";
	public static final String EXTRA_PACKAGE_NAME = "com.tencent.android.pad.extra.EXTRA_PACKAGE_NAME";
	
	private IImSessionListener sessionListener = null;
	/**
	 * Null until the first addObserver. Add and remove replace the whole array under the instance
	 * lock, and notifiers copy the reference before looping, so a change made during a
	 * notification takes effect on the next one.
	 */
	private ChatSessionCallback[] observers = null;
	
	private static ImClient instance;
	
	/**
	 * Appends with no duplicate check, so a callback added twice is notified twice and needs two
	 * removals.
	 */
	public synchronized void addObserver(ChatSessionCallback callback) {
		if (this.observers == null) {
			this.observers = new ChatSessionCallback[] { callback };
		} else {
			int length = this.observers.length;
			ChatSessionCallback[] newObservers = new ChatSessionCallback[length + 1];
			System.arraycopy(this.observers, 0, newObservers, 0, length);
			newObservers[length] = callback;
			this.observers = newObservers;
		}
	}

	/**
	 * Scans from the end and removes only the last entry equal to callback; e.g. [a, b, a] minus a
	 * gives [a, b]. Removing the only entry leaves an empty array, not null, and an absent
	 * callback leaves the array unchanged.
	 */
	public synchronized void removeObserver(ChatSessionCallback callback) {
		if (this.observers != null) {
			int index = -1;
			for (int i = this.observers.length - 1; i >= 0; i--) {
				if (this.observers[i].equals(callback)) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				ChatSessionCallback[] newReceivers = new ChatSessionCallback[this.observers.length - 1];
				System.arraycopy(this.observers, 0, newReceivers, 0, index);
				// Skipped when the removed entry was the last one, since nothing follows it.
				if (index + 1 < this.observers.length) {
					System.arraycopy(this.observers, index + 1, newReceivers,
							index,
							newReceivers.length - index);
				}
				this.observers = newReceivers;
			}
		}

	}

	protected ImClient(Context context) {
		super(context);
		// calls coming from the service are handed over to the manager's thread
		sessionListener = new IImSessionListener.Stub() {
			@Override
			public boolean onNewSystemMessage(List sysMsg)
					throws RemoteException {
				// Already on mThread, the dispatch runs inline instead of being posted and waited
				// on.
				if (Thread.currentThread() == mThread)
					return dispatchNewSystemMessage((Message) sysMsg.get(0))
							.booleanValue();
				// From any other thread, the dispatch is posted to mHandler and this binder thread
				// blocks in get until it returns. An interrupt or an observer failure is logged
				// and reported as false. Only the list's first message is dispatched; an empty
				// list fails at get(0).
				FutureTask future = new FutureTask(new Callable() {
					public Boolean call() throws Exception {
						return dispatchNewSystemMessage((Message) sysMsg.get(0));
					}
				});
				mHandler.post(future);
				try {
					boolean ret = ((Boolean) future.get()).booleanValue();
					return ret;
				} catch (InterruptedException e) {
					Logger2.error("ImManagerService", e);
				} catch (ExecutionException e) {
					Logger2.error("ImManagerService", e);
				}
				return false;
			}

			@Override
			public void onChatSessionRemoved(String session)
					throws RemoteException {
				notifyChatSessionRemoved(session);
			}

			@Override
			public void onChatSessionReaded(String[] session)
					throws RemoteException {
				notifyChatSessionReaded(session);
			}

			@Override
			public void onChatSessionCleared(String session)
					throws RemoteException {
				notifyChatSessionCleared(session);
			}

			@Override
			public String[] onChatSessionAdded(List<MessageSession> allSession)
					throws RemoteException {
				if (Thread.currentThread() == mThread)
					return collectAddedSessions(allSession);

				// Same blocking hand-off as for system messages; a failure returns an empty array
				// instead of partial results.
				FutureTask future = new FutureTask(new Callable() {
					public String[] call() throws Exception {
						return collectAddedSessions(allSession);
					}
				});
				mHandler.post(future);
				try {
					String[] result = (String[]) future.get();
					return result;
				} catch (InterruptedException e) {
					Logger2.error("ImManagerService", e);
				} catch (ExecutionException e) {
					Logger2.error("ImManagerService", e);
				}
				return new String[0];
			}

			@Override
			public void onChatHistoryCleared() throws RemoteException {
				notifyHistoryCleared();
			}
		};
	}

	@Override
	protected void doBindService(Context context, Intent intent) {
		// The package name goes into the bind intent only from processes that are neither the
		// service process nor the widget process.
		if (!BaseDesktopApplication.serviceProcess
				&& !BaseDesktopApplication.widgetProcess)
			intent.putExtra(EXTRA_PACKAGE_NAME,
					context.getPackageName());

		super.doBindService(context, intent);
	}

	@Override
	protected boolean isAutoBindEnabled() {
		boolean started = false;
		// Integer.MAX_VALUE asks for every running service. The first entry that matches this
		// package and PadImManagerService decides the result through its started flag; with no
		// match, auto-binding is off.
		List runningServices = ((ActivityManager) this.mContext
				.getSystemService("activity"))
				.getRunningServices(2147483647);
		int i = 0;
		while (true) {
			if (i >= runningServices.size())
				return started;
			ActivityManager.RunningServiceInfo info = (ActivityManager.RunningServiceInfo) runningServices
					.get(i);
			if (BaseDesktopApplication.instance.getPackageName().equals(
					info.service.getPackageName())
					&& PadImManagerService.class.getName().equals(
							info.service.getClassName())) {
				started = info.started;
				return started;
			}
			i += 1;
		}
	}

	/**
	 * ensureLoggedIn runs before the remote call, and a RemoteException is rethrown as whatever
	 * handleServiceDeath returns.
	 */
	public UserInfo getMyInfo() throws ImException {
		ensureLoggedIn();
		try {
			UserInfo userInfo = service.getMyInfo();
			return userInfo;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public void changeOnlineStatus(int status) throws ImException {
		ensureLoggedIn();
		try {
			service.changeOnlineStatus(status);
			return;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	/**
	 * Unlike most calls here, this one and the message, friend and discussion-group calls below
	 * reach the service without ensureLoggedIn.
	 */
	public List getChatMessageAfter(long after, int offset, int count)
			throws ImException {
		try {
			List messages = service.getChatMessageAfter(after, offset,
					count);
			return messages;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public List getSystemMessageAfter(long after,
			int offset, int count) throws ImException {
		try {
			List messages = service.getSystemMessageAfter(after,
					offset, count);
			return messages;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public void addFriend(StrangerInfo stranger) throws ImException {
		try {
			service.addFriend(stranger);
			return;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public DiscussInfo createDiscussGroup(long uin, int type,
			String title, String detail, String[] members)
			throws ImException {
		try {
			DiscussInfo discussInfo = service.createDiscussGroup(
					uin, type, title, detail,
					members);
			return discussInfo;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public int quitDiscussGroup(long uin, DiscussInfo discussInfo)
			throws ImException {
		try {
			int ret = service.quitDiscussGroup(uin, discussInfo);
			return ret;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public int modifyDiscussGroupTitle(long uin,
			DiscussInfo discussInfo, String title)
			throws ImException {
		try {
			int ret = service.modifyDiscussGroupTitle(uin,
					discussInfo, title);
			return ret;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public DiscussInfo addDiscussGroupMember(long uin,
			DiscussInfo discussInfo, String[] members)
			throws ImException {
		try {
			DiscussInfo updated = service.addDiscussGroupMember(
					uin, discussInfo, members);
			return updated;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	@Override
	protected void onServiceConnected(ComponentName name,
			IBinder binder) {
		// The listener is registered after the superclass handles the connection; on a
		// RemoteException, the exception that handleServiceDeath returns is dropped rather than
		// thrown.
		super.onServiceConnected(name, binder);
		try {
			service.addSessionListener(sessionListener);
		} catch (RemoteException e) {
			handleServiceDeath(e);
		}
		// Only the main process broadcasts the running status after connecting.
		if (BaseDesktopApplication.mainProcess)
			BackRunManager.getInstance().broadcastStatus();
	}

	@Override
	public boolean startLoginActivity() throws ImException {
		// Returns false without launching when loginStatus is nonzero or a bind is under way.
		// Otherwise it starts a fixed activity by explicit class name and turns a missing activity
		// into ImException.
		if ((this.loginStatus != 0)
				|| (this.connectionState == ImManagerImpl.ConnectionState.BINDING)) {
			return false;
		}
		Intent intent = new Intent();
		intent.addFlags(335675392);
		intent.putExtra("com.tencent.android.pad.extra.EXTRA_FRONT_RUNNGING", BackRunManager.getInstance().isFrontRunning());
		intent.setClassName("com.tencent.android.pad.iphone5",
				"com.tencent.android.pad.im.ui.RequestLoginActivity");
		try {
			this.mContext.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			throw new ImException(
					"can't find login activity,did't you installed qq for pad?",
					e);
		}
	}

	private Boolean dispatchNewSystemMessage(Message message) {
		boolean handled = false;
		// With no observers the message is reported as unhandled.
		if (this.observers == null)
			return false;
		ChatSessionCallback[] callbacks = this.observers;
		for (ChatSessionCallback callback : callbacks) {
			// Every observer is called, since |= does not short-circuit, and the result is true if
			// any returned true; e.g. false, true, false gives true after all three ran.
			handled |= callback.onNewSystemMessage(message);
		}
		return Boolean.valueOf(handled);
	}

	private void notifyChatSessionReaded(final String[] sessionIds) {
		// Off mThread the call reposts itself to mHandler and returns at once, so the binder
		// caller never waits; the observers run on the later pass.
		if (Thread.currentThread() != this.mThread) {
			mHandler.post(new Runnable() {
				public void run() {
					notifyChatSessionReaded(sessionIds);
				}
			});
		} else if (this.observers != null) {
			ChatSessionCallback[] callbacks = this.observers;
			for (ChatSessionCallback callback : callbacks) {
				callback.onChatSessionReaded(sessionIds);
			}
		}
	}

	final void notifyChatSessionCleared(final String sessionId) {
		if (Thread.currentThread() != this.mThread) {
			mHandler.post(new Runnable() {
				public void run() {
					notifyChatSessionCleared(sessionId);
				}
			});
		} else if (this.observers != null) {
			ChatSessionCallback[] callbacks = this.observers;
			for (ChatSessionCallback callback : callbacks) {
				callback.onChatSessionCleared(sessionId);
			}
		}
	}

	final void notifyHistoryCleared() {
		if (Thread.currentThread() != this.mThread) {
			mHandler.post(new Runnable() {
				public void run() {
					notifyHistoryCleared();
				}
			});
		} else if (this.observers != null) {
			ChatSessionCallback[] callbacks = this.observers;
			for (ChatSessionCallback callback : callbacks) {
				callback.onChatHistoryCleared();
			}
		}
	}

	private String[] collectAddedSessions(List<MessageSession> sessions) {
		if (this.observers == null)
			return new String[0];
		ArrayList<String> sessionIds = new ArrayList<String>();
		ChatSessionCallback[] callbacks = this.observers;
		// Ids are joined in observer order with duplicates kept; e.g. [s1] from the first and [s2,
		// s3] from the second give [s1, s2, s3].
		for (ChatSessionCallback callback : callbacks) {
			String[] added = callback.onChatSessionAdded(sessions);
			for (String sessionId : added) {
				sessionIds.add(sessionId);
			}
		}
		return sessionIds.toArray(new String[sessionIds.size()]);
	}

	/**
	 * Like the other notifications, calls made off mThread are reposted to mThread.
	 */
	final void notifyChatSessionRemoved(final String sessionId) {
		if (Thread.currentThread() != this.mThread) {
			mHandler.post(new Runnable() {
				public void run() {
					notifyChatSessionRemoved(sessionId);
				}
			});
		} else if (this.observers != null) {
			ChatSessionCallback[] callbacks = this.observers;
			for (ChatSessionCallback callback : callbacks) {
				callback.onChatSessionRemoved(sessionId);
			}
		}
	}

	public void clearChatMessageLog(String sessionId) throws ImException {
		ensureLoggedIn();
		try {
			service.clearChatMessageLog(sessionId);
			return;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public void setReaded(String sessionId) throws ImException {
		ensureLoggedIn();
		try {
			service.setReaded(sessionId);
			return;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public void clearChatSession(String sessionId) throws ImException {
		ensureLoggedIn();
		try {
			service.clearChatSession(sessionId);
			return;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public void removedChatSession(String sessionId) throws ImException {
		ensureLoggedIn();
		try {
			service.removedChatSession(sessionId);
			return;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	/**
	 * The service's list is returned through a raw List, unchecked against the declared element
	 * type.
	 */
	public List<MessageSession> getChatSessions() throws ImException {
		ensureLoggedIn();
		try {
			List sessions = service.getChatSessions();
			return sessions;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public List<Message> getSystemMessages() throws ImException {
		ensureLoggedIn();
		try {
			List messages = service.getSystemMessages();
			return messages;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public void newChatSession(String sessionId) throws ImException {
		ensureLoggedIn();
		try {
			service.newChatSession(sessionId);
			return;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public boolean modifySignature(String signature) throws ImException {
		ensureLoggedIn();
		try {
			boolean ok = service.modifySignature(signature);
			return ok;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public String acceptRecvFile(String peer, String session,
			int type, String name, String path, int flag,
			String extra) {
		// File-receive calls report failure by value instead of throwing: a RemoteException is
		// logged and this returns null, the two methods below return -1, and none of the three
		// checks login.
		try {
			String str = service.acceptRecvFile(peer, session,
					type, name, path, flag,
					extra);
			return str;
		} catch (RemoteException e) {
			Logger2.error(TAG, e);
		}
		return null;
	}

	public int refuseRecvFile(String session, int type) {
		try {
			int ret = service.refuseRecvFile(session, type);
			return ret;
		} catch (RemoteException e) {
			Logger2.error(TAG, e);
		}
		return -1;
	}

	public int commitFileTransferResult(String session, int type,
			int result, int code) {
		try {
			// Only this method checks for an unbound service, returning -1 instead of calling
			// through a null reference.
			if (service == null)
				return -1;
			int ret = service.commitFileTransferResult(session, type,
					result, code);
			return ret;
		} catch (RemoteException e) {
			Logger2.error(TAG, e);
		}
		return -1;
	}

	public SendFileCmdResult sendFile(String peerId, String filePath,
			int fileType) throws ImException {
		// Logs before converting the RemoteException; FileUploadTask treats a null result as a
		// failed upload.
		ensureLoggedIn();
		try {
			SendFileCmdResult sendFileCmdResult = service.sendFile(peerId,
					filePath, fileType);
			return sendFileCmdResult;
		} catch (RemoteException e) {
			Logger2.error(TAG, e);
			throw handleServiceDeath(e);
		}
	}

	public String acceptRecvPic(String peer, String session,
			int type, String name, String path, String extra)
			throws RemoteException {
		// The picture and custom-face calls skip the login check and let a RemoteException reach
		// the caller unconverted.
		return service.acceptRecvPic(peer, session, type,
				name, path, extra);
	}

	public String acceptRecvCFace(String peer, String session,
			int type, String name, String path, int flag,
			String extra) throws RemoteException {
		return service.acceptRecvCFace(peer, session, type,
				name, path, extra);
	}

	/**
	 * The URL format of a custom face (cface) of a chat picture: takes a request counter (%d) and
	 * the url-encoded file id (%s). Same request as acceptRecvCFace.
	 */
	public String getCFaceUrl(String uin, String psessionid, int type,
			String name, String path, int flag, String extra)
			throws RemoteException {
		// Delegates with the same arguments, so it returns exactly what acceptRecvCFace returns
		// and lets its RemoteException through.
		return acceptRecvCFace(uin, psessionid, type, name, path, flag, extra);
	}

	/**
	 * Tap on the link of a message ("重新发送" of a failed send, showType 8): sends the message
	 * again. The service resets its show type.
	 */
	public void handleClickableMessage(ChatMessage message) throws ImException {
		// Any other show type is ignored without error.
		if (message.getShowType() == 8) {
			sendMessage(message);
		}
	}

	public void sendFackSysMessage(ChatMessage message)
			throws ImException {
		ensureLoggedIn();
		try {
			service.sendFackSysMessage(message);
			return;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}
	}

	public synchronized static ImClient getInstance() {
		// Only BaseDesktopApplication.serviceProcess is refused. Elsewhere one client is built
		// lazily on the application instance and shared, and the class lock makes sure it is
		// created once per process.
		if (BaseDesktopApplication.serviceProcess) {
			throw new IllegalStateException(
					"Can't call in service or widget process");
		}
		if (instance == null) {
			instance = new ImClient(BaseDesktopApplication.instance);
		}
		return instance;
	}
	
	public void updateBuddySig(String signature)
			throws ImException {
		// Same login check and RemoteException conversion as the other forwarding calls.
		ensureLoggedIn();
		try {
			service.updateBuddySig(signature);
			return;
		} catch (RemoteException e) {
			throw handleServiceDeath(e);
		}

	}
}
