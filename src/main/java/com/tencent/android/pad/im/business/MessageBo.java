package com.tencent.android.pad.im.business;

import android.text.TextUtils;

import com.tencent.android.pad.drawable.UacInfo;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.paranoid.BackRunManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.data.SystemInfo;
import com.tencent.qplus.data.SystemMessage;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.service.BuddyAddMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-side chat session manager of one login: keeps the chat sessions the service reports, the
 * system and buddy-add sessions, and tells the screens about changes. Created by ImBusiness at
 * login, fed by ImBusiness with the service's session callbacks.
 */
public class MessageBo implements FriendsManager.FriendListListener, BackRunManager.BackRunListener {
	private static final String TAG = "MessageBo";

	/** Chat screens and lists. onListenersReady comes once the sessions are loaded. */
	public interface ChatListener {
		void onListenersReady();

		void onSessionsAdded(ArrayList<MessageSession> sessions);

		void onSessionUpdated(MessageSession session);

		void onSessionsChanged(ArrayList<MessageSession> sessions);

		void onSessionRead(MessageSession session);

		void onSessionRemoved(MessageSession session);

		void onChatHistoryCleared();
	}

	/** The floating unread box: told whenever the unread/system sessions change. */
	public interface SessionListener {
		void onSessionsUpdated(ArrayList<MessageSession> sessions);
	}

	/** Handlers of system messages (files, video requests). true = the message was taken. */
	public interface SystemMessageListener {
		boolean onNewSystemMessage(Message message);
	}

	private final ImClient imClient;
	private final FriendsManager friendsManager;
	private UacInfo uacInfo;

	private final ArrayList<MessageSession> chatSessions = new ArrayList<MessageSession>();
	private final ArrayList<MessageSession> systemSessions = new ArrayList<MessageSession>();
	private final ArrayList<MessageSession> buddyAddSessions = new ArrayList<MessageSession>();

	private final List<ChatListener> chatListeners = new CopyOnWriteArrayList<ChatListener>();
	private final List<SessionListener> sessionListeners = new CopyOnWriteArrayList<SessionListener>();
	private final List<SystemMessageListener> systemListeners = new CopyOnWriteArrayList<SystemMessageListener>();

	private boolean ready;
	private boolean sessionsLoaded;
	private String activeUin;

	public MessageBo(ImClient imClient, FriendsManager friendsManager) {
		this.imClient = imClient;
		this.friendsManager = friendsManager;
		refresh();
	}

	// ---- listeners ----

	public void addChatListener(ChatListener l) {
		if (!chatListeners.contains(l)) {
			chatListeners.add(l);
		}
	}

	public void removeChatListener(ChatListener l) {
		chatListeners.remove(l);
	}

	public void addSessionListener(SessionListener l) {
		if (!sessionListeners.contains(l)) {
			sessionListeners.add(l);
		}
	}

	public void addSystemMessageListener(SystemMessageListener l) {
		if (!systemListeners.contains(l)) {
			systemListeners.add(l);
		}
	}

	// ---- state ----

	/** The friend list is ready and the sessions are loaded. */
	public boolean isReady() {
		return ready && sessionsLoaded;
	}

	public boolean isSessionsLoaded() {
		return sessionsLoaded;
	}

	public FriendsManager getFriendsManager() {
		return friendsManager;
	}

	public FriendsManager getContactList() {
		return friendsManager;
	}

	public FriendsManager getContactData() {
		return friendsManager;
	}

	public UacInfo getUacInfo() {
		return uacInfo;
	}

	/** Reloads the account settings and redraws the sessions (e.g. after "show pictures" changed). */
	public void refresh() {
		uacInfo = new UacInfo().load(BaseDesktopApplication.instance, ImBusiness.getMyInfo().getUin());
		if (sessionsLoaded) {
			ArrayList<MessageSession> copy = new ArrayList<MessageSession>(chatSessions);
			for (ChatListener l : chatListeners) {
				l.onSessionsChanged(copy);
			}
		}
	}

	/** The uin whose chat is on screen: its new messages count as read at once. */
	public void setActiveUin(String uin) {
		this.activeUin = uin;
	}

	// ---- sessions ----

	public synchronized List<MessageSession> getChatSessions() {
		return chatSessions;
	}

	public Iterable<MessageSession> getSessions() {
		return getChatSessions();
	}

	public ArrayList<MessageSession> getSystemSessions() {
		return systemSessions;
	}

	public ArrayList<MessageSession> getBuddyAddSessions() {
		return buddyAddSessions;
	}

	/** Everything the unread box shows: buddy-add and system sessions, then unread chats. */
	public synchronized ArrayList<MessageSession> getAllSessions() {
		ArrayList<MessageSession> all = new ArrayList<MessageSession>();
		all.addAll(buddyAddSessions);
		all.addAll(systemSessions);
		for (MessageSession s : chatSessions) {
			if (s.unRead > 0) {
				all.add(s);
			}
		}
		return all;
	}

	public synchronized MessageSession findSession(String uin) {
		if (uin == null) {
			return null;
		}
		for (MessageSession s : chatSessions) {
			if (uin.equals(s.uin)) {
				return s;
			}
		}
		return null;
	}

	public MessageSession getSessionByUin(String uin) {
		return findSession(uin);
	}

	/**
	 * Opens (or returns) the chat session with uin. tmpGuin is the group a temporary chat comes
	 * through (type 4 from a group, 5 from a discussion).
	 */
	public MessageSession openSession(String uin, String tmpGuin, int type, boolean discuss) throws ImException {
		MessageSession session = findSession(uin);
		if (session != null) {
			return session;
		}
		imClient.newChatSession(uin);
		session = new MessageSession(uin, tmpGuin, type);
		if (tmpGuin != null && findTarget(uin, tmpGuin, discuss) == null) {
			imClient.addStrangerInfo(uin, tmpGuin, type); // the member of a temporary chat becomes a stranger first
		}
		session.target = findTarget(uin, tmpGuin, discuss);
		synchronized (this) {
			chatSessions.add(session);
		}
		ArrayList<MessageSession> added = new ArrayList<MessageSession>();
		added.add(session);
		for (ChatListener l : chatListeners) {
			l.onSessionsAdded(added);
		}
		return session;
	}

	public void closeSession(MessageSession session) throws ImException {
		boolean removed;
		synchronized (this) {
			removed = chatSessions.remove(session);
		}
		if (removed) {
			fireSessionRemoved(session);
		}
		imClient.removedChatSession(session.uin);
	}

	public void markRead(MessageSession session) throws ImException {
		session.unRead = 0;
		imClient.setReaded(session.uin);
		for (ChatListener l : chatListeners) {
			l.onSessionRead(session);
		}
		fireSessionsUpdated();
	}

	/**
	 * Handles a request from uin (e.g. a video call) outside the chat window: the uin's session is
	 * marked read, and closed when close is set.
	 */
	public void processRequest(String uin, boolean close) throws ImException {
		MessageSession session = findSession(uin);
		if (session == null) {
			return;
		}
		if (close) {
			closeSession(session);
		} else if (session.unRead > 0) {
			markRead(session);
		}
	}

	/** All system messages come from one account: only the session of the opened message goes, told by its title and text. */
	public void removeSystemSession(SystemInfo info) {
		MessageSession opened = null;
		synchronized (this) {
			for (MessageSession s : systemSessions) {
				SystemInfo shown = (SystemInfo) s.target;
				if (info != null && TextUtils.equals(shown.getTitle(), info.getTitle())
						&& TextUtils.equals(shown.getMsgContent(), info.getMsgContent())) {
					opened = s;
					break;
				}
			}
			systemSessions.remove(opened);
		}
		if (opened != null) {
			fireSessionsUpdated();
		}
	}

	public void removeStrangerSession(StrangerInfo info) {
		removeByTarget(buddyAddSessions, info);
	}

	private void removeByTarget(ArrayList<MessageSession> list, BaseInfo info) {
		if (info == null) {
			return;
		}
		boolean removed = false;
		synchronized (this) {
			Iterator<MessageSession> it = list.iterator();
			while (it.hasNext()) {
				MessageSession s = it.next();
				if (s.target == info || (s.target != null && info.getUin() != null && info.getUin().equals(s.target.getUin()))) {
					it.remove();
					removed = true;
				}
			}
		}
		if (removed) {
			fireSessionsUpdated();
		}
	}

	// ---- callbacks from the service (through ImBusiness) ----

	/** Returns the uins of the added sessions that are already read (the one on screen). */
	public String[] onChatSessionAdded(List<MessageSession> sessions) {
		ArrayList<MessageSession> added = new ArrayList<MessageSession>();
		ArrayList<MessageSession> changed = new ArrayList<MessageSession>();
		ArrayList<String> read = new ArrayList<String>();
		synchronized (this) {
			for (MessageSession in : sessions) {
				if (in.target == null) {
					in.target = findTarget(in.uin, in.getGuinFromStranger(), in.isDiscuss());
				}
				if (in.uin.equals(activeUin)) {
					in.unRead = 0;
					read.add(in.uin);
				}
				MessageSession old = findSession(in.uin);
				if (old == null) {
					chatSessions.add(in);
					added.add(in);
				} else {
					old.unRead += in.unRead; // the service sends the new messages only
					old.messages.addAll(in.messages);
					if (in.target != null) {
						old.target = in.target;
					}
					changed.add(old);
				}
			}
		}
		if (!added.isEmpty()) {
			for (ChatListener l : chatListeners) {
				l.onSessionsAdded(added);
			}
		}
		if (!changed.isEmpty()) {
			for (ChatListener l : chatListeners) {
				l.onSessionsChanged(changed);
			}
		}
		fireSessionsUpdated();
		if (!sessionsLoaded) {
			setSessionsLoaded();
		}
		return read.toArray(new String[read.size()]);
	}

	public void onChatSessionCleared(String uin) {
		MessageSession session = findSession(uin);
		if (session != null) {
			session.messages.clear();
			session.unRead = 0;
			for (ChatListener l : chatListeners) {
				l.onSessionUpdated(session);
			}
			fireSessionsUpdated();
		}
	}

	public void onChatSessionReaded(String... uins) {
		if (uins == null) {
			return;
		}
		for (String uin : uins) {
			MessageSession session = findSession(uin);
			if (session != null) {
				session.unRead = 0;
				for (ChatListener l : chatListeners) {
					l.onSessionRead(session);
				}
			}
		}
		fireSessionsUpdated();
	}

	public void onChatSessionRemoved(String uin) {
		MessageSession session = findSession(uin);
		if (session != null) {
			synchronized (this) {
				chatSessions.remove(session);
			}
			fireSessionRemoved(session);
		}
	}

	/**
	 * System listeners get the message first; what none of them takes is kept as a system or
	 * buddy-add session for the unread box.
	 */
	public boolean onNewSystemMessage(Message message) {
		boolean handled = false;
		for (SystemMessageListener l : systemListeners) {
			handled |= l.onNewSystemMessage(message);
		}
		if (handled) {
			return true;
		}
		MessageSession session = null;
		if (message instanceof SystemMessage) {
			SystemInfo info = ((SystemMessage) message).getSysInfo();
			session = new MessageSession(message.fromUin);
			session.target = info;
			session.messages.add(message);
			session.unRead = 1;
			synchronized (this) {
				systemSessions.add(session);
			}
		} else if (message instanceof BuddyAddMessage) {
			StrangerInfo stranger = ((BuddyAddMessage) message).getStranger();
			session = new MessageSession(message.fromUin);
			session.target = stranger;
			session.messages.add(message);
			session.unRead = 1;
			synchronized (this) {
				// one request per requester
				if (stranger != null) {
					removeByTarget(buddyAddSessions, stranger);
				}
				buddyAddSessions.add(session);
			}
		}
		if (session == null) {
			return false;
		}
		fireSessionsUpdated();
		return true;
	}

	public void onChatHistoryCleared() {
		synchronized (this) {
			for (MessageSession s : chatSessions) {
				s.messages.clear();
			}
		}
		for (ChatListener l : chatListeners) {
			l.onChatHistoryCleared();
		}
	}

	// ---- FriendListListener ----

	@Override
	public void onFriendListReady() {
		if (ready) {
			return;
		}
		ready = true;
		Logger2.v(TAG, "friend list ready");
		// the sessions the service kept while the list was loading
		try {
			List<MessageSession> sessions = imClient.getChatSessions();
			if (sessions != null) {
				synchronized (this) {
					// the full list replaces what arrived before it
					for (MessageSession in : sessions) {
						MessageSession old = findSession(in.uin);
						if (old != null) {
							old.messages.clear();
							old.unRead = 0;
						}
					}
				}
				onChatSessionAdded(sessions);
			}
		} catch (ImException e) {
			Logger2.logException(TAG, e);
		}
		setSessionsLoaded();
	}

	@Override
	public void onListChanged(int type) {
		// names and heads may have changed: resolve the targets again
		boolean changed = false;
		synchronized (this) {
			for (MessageSession s : chatSessions) {
				BaseInfo target = findTarget(s.uin, s.getGuinFromStranger(), s.isDiscuss());
				if (target != null && target != s.target) {
					s.target = target;
					changed = true;
				}
			}
		}
		if (changed) {
			ArrayList<MessageSession> copy = new ArrayList<MessageSession>(chatSessions);
			for (ChatListener l : chatListeners) {
				l.onSessionsChanged(copy);
			}
		}
	}

	@Override
	public void onInfoChanged(int type, BaseInfo... infos) {
		if (infos == null) {
			return;
		}
		for (BaseInfo info : infos) {
			MessageSession session = findSession(info.getUin());
			if (session != null) {
				for (ChatListener l : chatListeners) {
					l.onSessionUpdated(session);
				}
			}
		}
	}

	// ---- BackRunListener ----

	@Override
	public void onBackRunChanged(boolean isBackRun) {
		// isBackRun is true while the app's UI runs in front (BackRunManager): refresh the unread box
		if (isBackRun) {
			fireSessionsUpdated();
		}
	}

	// ---- internals ----

	private void setSessionsLoaded() {
		sessionsLoaded = true;
		if (ready) {
			for (ChatListener l : chatListeners) {
				l.onListenersReady();
			}
			fireSessionsUpdated();
		}
	}

	private void fireSessionRemoved(MessageSession session) {
		for (ChatListener l : chatListeners) {
			l.onSessionRemoved(session);
		}
		fireSessionsUpdated();
	}

	private void fireSessionsUpdated() {
		ArrayList<MessageSession> all = getAllSessions();
		for (SessionListener l : sessionListeners) {
			l.onSessionsUpdated(all);
		}
	}

	/** The buddy, group or discussion uin stands for; a stranger of a temporary chat otherwise. */
	private BaseInfo findTarget(String uin, String guin, boolean discuss) {
		if (friendsManager == null || uin == null) {
			return null;
		}
		if (discuss) {
			DiscussInfo d = friendsManager.getDiscussList().getDiscussInfo(uin);
			if (d != null) {
				return d;
			}
		}
		BuddyInfo b = friendsManager.getBuddyList().findBuddyInfo(uin);
		if (b != null) {
			return b;
		}
		GroupInfo g = friendsManager.getGroupList().getGroupInfo(uin);
		if (g != null) {
			return g;
		}
		DiscussInfo d = friendsManager.getDiscussList().getDiscussInfo(uin);
		if (d != null) {
			return d;
		}
		try {
			return imClient.getStrangerInfo(uin);
		} catch (ImException e) {
			Logger2.logException(TAG, e);
			return null;
		}
	}
}
