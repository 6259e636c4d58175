/*
 * Keeps one account's buddy, group and discussion lists and its recent contacts, and tells
 * registered listeners when any of them changes. FriendUpdateTask fetches the lists from the IM
 * client. It loads each of the three lists once, replaces the recent contacts on every fetch, and
 * can mark the friend list ready. Live updates that arrive before that ready flag is set are
 * queued in pendingTasks. They are replayed by flushPendingTasks, which runs whenever the flag
 * flips. The discussion methods first call the IM client, then change the local list only when
 * that call succeeds.
 */
package com.tencent.android.pad.im.business;

import android.content.Context;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.DiscussList;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupList;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Pair;
import com.tencent.qplus.data.RecentContact;
import com.tencent.qplus.data.StrangerInfo;

import java.util.ArrayList;

public class FriendsManager {
	/**
	 * Change codes passed to listeners. FriendUpdateTask also uses the four list codes to pick
	 * what to fetch.
	 */
	public static final int BUDDY_LIST_CHANGED = 1;
	public static final int GROUP_LIST_CHANGED = 2;
	public static final int DISCUSS_LIST_CHANGED = 12;

	public static final int RECENT_CONTACT_CHANGED = 3;
	public static final int BUDDY_ONLINE_CHANGED = 4;
	public static final int BUDDY_ADDED = 5;
	public static final int BUDDY_SIG_CHANGED = 6;

	/**
	 * Set to null by release(); a FriendUpdateTask that runs after that fetches nothing.
	 */
	private String uin;
	private ImClient imEngine;
	private BuddyList buddyList = new BuddyList();
	/**
	 * Each loaded flag is set once by its load method and is never reset, so a later fetch of that
	 * list is ignored.
	 */
	private boolean buddyListLoaded = false;
	private GroupList groupList = new GroupList();
	private boolean groupListLoaded = false;
	private DiscussList discussList = new DiscussList();
	private boolean discussListLoaded = false;

	private RecentContact recentContact = new RecentContact();
	private boolean friendListReady;

	public interface FriendListListener {

		void onFriendListReady();

		void onListChanged(int type);

		void onInfoChanged(int type, BaseInfo... infos);
	}

	/**
	 * Copy-on-write array: add and remove build a new array, so a fire loop keeps iterating its
	 * own snapshot even if a listener registers or unregisters during the callback.
	 */
	private FriendListListener listeners[];
	// updates received before the friend list is ready, replayed once it is
	private ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>(10);

	public BuddyList getBuddyList() {
		return buddyList;
	}

	public GroupList getGroupList() {
		return groupList;
	}

	public DiscussList getDiscussList() {
		return discussList;
	}

	public RecentContact getRecentContact() {
		return recentContact;
	}

	/**
	 * Flushes only when the value actually flips, in either direction; calling it again with the
	 * same value does nothing.
	 */
	public void setFriendListReady(boolean ready) {
		if (this.friendListReady != ready) {
			this.friendListReady = ready;
			this.flushPendingTasks();
		}
	}

	public boolean isFriendListReady() {
		return friendListReady;
	}

	FriendsManager(String uin, ImClient im) {
		this.imEngine = im;
		this.uin = uin;
	}

	/**
	 * Throws if called twice. FriendUpdateTask.onSuccess checks the flag first, so a repeated
	 * fetch does not reach the throw.
	 */
	void loadBuddyList(BuddyList buddyList) {
		if (this.buddyListLoaded) {
			throw new IllegalStateException("Buddy list is already loaded");
		}
		this.buddyList = new BuddyList(buddyList, true);
		this.fireListChanged(BUDDY_LIST_CHANGED);
		this.buddyListLoaded = true;
	}

	void loadGroupList(GroupList groupList) {
		if (this.groupListLoaded) {
			throw new IllegalStateException("Group list is already loaded");
		}

		this.groupList = groupList;
		this.fireListChanged(GROUP_LIST_CHANGED);
		this.groupListLoaded = true;
	}

	void loadDiscussList(DiscussList discussList) {
		if (this.discussListLoaded) {
			throw new IllegalStateException("Discuss list is already loaded");
		}
		this.discussList = discussList;
		this.fireListChanged(DISCUSS_LIST_CHANGED);
		this.discussListLoaded = true;
	}

	/**
	 * Unlike the three lists, recent contacts are replaced on every call, with no loaded guard.
	 */
	void updateRecentContact(RecentContact rc) {
		this.recentContact = rc;
		this.fireListChanged(RECENT_CONTACT_CHANGED);
	}

	void fireListChanged(int what) {
		if (this.listeners != null) {
			Logger2.d("FriendsBO", "fireListChanged:" + what);
			FriendListListener listeners[] = this.listeners;

			for (FriendListListener l : listeners) {
				l.onListChanged(what);
			}
		}
	}

	void fireInfoChanged(int what, BaseInfo... infos) {
		if (this.listeners != null) {
			Logger2.d("FriendsBO", "fireListChanged:" + what);
			FriendListListener listeners[] = this.listeners;

			for (FriendListListener l : listeners) {
				l.onInfoChanged(what, infos);
			}
		}
	}

	/**
	 * Listeners hear onFriendListReady before any queued update is replayed. Queued tasks run in
	 * the order they were added, then the queue is emptied so none runs twice.
	 */
	void flushPendingTasks() {
		if (this.listeners != null) {
			FriendListListener listeners[] = this.listeners;

			for (FriendListListener l : listeners) {
				l.onFriendListReady();
			}
		}

		for (Runnable r : pendingTasks) {
			r.run();
		}
		pendingTasks.clear();
	}

	/**
	 * A null or empty name is sent to the client as "0". If the returned discussion is already in
	 * the list, the new object is not added; instead both it and the existing entry get flag -100.
	 */
	public DiscussInfo createDiscussGroup(long seq, int flag, String group_name,
			String genTitle, String uins[]) throws ImException {
		if (group_name == null || group_name.length() < 1)
			group_name = "0";
		DiscussInfo di = imEngine.createDiscussGroup(seq, flag, group_name,
				genTitle, uins);
		if (di != null) {
			DiscussInfo exist = discussList.findDiscussInfo(di.getDiscussUin());
			if (exist == null) {
				discussList.getDiscussList().add(di);
			} else {
				exist.flag = -100;
				di.flag = -100;
			}
			new SaveFriendsTask(BaseDesktopApplication.instance, false)
					.execute();
		}
		return di;
	}

	/**
	 * A result of 0 counts as success. The local entry is then removed and its recent contact
	 * (type 2, same discussion uin) is dropped. Whether that removal happened decides whether
	 * SaveFriendsTask also fires RECENT_CONTACT_CHANGED. Any other code is only logged, with the
	 * elapsed milliseconds.
	 */
	public int quitDiscussGroup(long seq, DiscussInfo di) throws ImException {
		long start = System.currentTimeMillis();
		int result = imEngine.quitDiscussGroup(seq, di);
		if (result == 0) {
			DiscussInfo exist = discussList
					.findDiscussInfo(di.getDiscussUin());
			if (exist != null) {
				discussList.getDiscussList().remove(exist);
				this.fireListChanged(DISCUSS_LIST_CHANGED);
				boolean removed = recentContact.remove(new Contact(
						2, exist.getDiscussUin()));
				new SaveFriendsTask(BaseDesktopApplication.instance, removed)
						.execute();
			}
		} else {
			Logger2.w("DiscussTag", "退出讨论组失败: 返回码:" + result + ", 耗时: "
					+ (System.currentTimeMillis() - start) + "毫秒");
		}
		return result;
	}

	public int modifyDiscussGroupTitle(long seq, DiscussInfo di, String newTitle)
			throws ImException {
		// On result 0 the local copy is renamed and SaveFriendsTask fires DISCUSS_LIST_CHANGED. If
		// the discussion is not in the local list, only the event fires.
		int result = imEngine.modifyDiscussGroupTitle(seq, di, newTitle);
		if (result == 0) {
			DiscussInfo exist = discussList
					.findDiscussInfo(di.getDiscussUin());
			if (exist != null) {
				exist.setGroupName(newTitle);
			}
			new SaveFriendsTask(BaseDesktopApplication.instance, false)
					.execute();
		}
		return result;
	}

	/**
	 * Returns 0 when the client returns a discussion and 1 when it returns null. On success the
	 * local member list is replaced wholesale with the returned one rather than merged.
	 */
	public int addDiscussGroupMembers(long seq, DiscussInfo di, String uins[])
			throws ImException {
		DiscussInfo returned = imEngine.addDiscussGroupMember(seq, di, uins);
		if (returned != null) {
			DiscussInfo exist = discussList
					.findDiscussInfo(di.getDiscussUin());
			if (exist != null) {
				exist.getDiscussBuddyList().clear();
				exist.getDiscussBuddyList().addAll(
						returned.getDiscussBuddyList());
			}
			new SaveFriendsTask(BaseDesktopApplication.instance, false)
					.execute();
		} else {
			return 1;
		}
		return 0;
	}

	/**
	 * Duplicates are allowed; the same listener added twice is notified twice per event.
	 */
	public void addListener(FriendListListener l) {
		if (this.listeners == null) {
			this.listeners = new FriendListListener[] { l };
		} else {
			int oldLen = this.listeners.length;
			FriendListListener newArray[] = new FriendListListener[oldLen + 1];

			System.arraycopy(this.listeners, 0, newArray, 0, oldLen);
			newArray[oldLen] = l;

			this.listeners = newArray;
		}
	}

	public void removeListener(FriendListListener l) {
		int listenerNo = -1;

		if (this.listeners == null) {
			return;
		}

		// Searches from the end, so with duplicates only the last matching registration is
		// removed.
		for (int i = this.listeners.length - 1; i >= 0; --i) {
			if (this.listeners[i].equals(l)) {
				listenerNo = i;
				break;
			}
		}

		if (listenerNo != -1) {
			// Copies the elements before and after the match into an array one shorter. Example:
			// [A,B,C] removing B (index 1) copies A, then copies 3-1-1=1 element from index 2 to
			// index 1, giving [A,C].
			FriendListListener newArrays[] = new FriendListListener[this.listeners.length - 1];

			System.arraycopy(this.listeners, 0, newArrays, 0, listenerNo);
			if (listenerNo + 1 < this.listeners.length) {
				System.arraycopy(this.listeners, listenerNo + 1, newArrays,
						listenerNo, newArrays.length - listenerNo);
			}
			this.listeners = newArrays;
		}
	}

	public void release() {
		this.uin = null;
	}

	/**
	 * Passes true for fromLogin, so a successful fetch may also set the friend list ready.
	 */
	void loadFriends() {
		new FriendUpdateTask(BaseDesktopApplication.instance, new int[] {
				BUDDY_LIST_CHANGED, GROUP_LIST_CHANGED, DISCUSS_LIST_CHANGED,
				RECENT_CONTACT_CHANGED }, true).execute();
	}

	void loadRecentContacts() {
		new FriendUpdateTask(BaseDesktopApplication.instance,
				new int[] { RECENT_CONTACT_CHANGED }).execute();
	}

	void handleEvent(int event) {
		switch (event) {
		// Event 100 reloads all four kinds, like loadFriends; event 250 reloads only recent
		// contacts. Other events are ignored.
		case 100:
			new FriendUpdateTask(BaseDesktopApplication.instance, new int[] {
					BUDDY_LIST_CHANGED, GROUP_LIST_CHANGED,
					DISCUSS_LIST_CHANGED, RECENT_CONTACT_CHANGED }, true)
					.execute();
			break;
		case 250:
			new FriendUpdateTask(BaseDesktopApplication.instance,
					new int[] { RECENT_CONTACT_CHANGED }).execute();
			break;
		default:
		}
	}

	void updateGroupMask(GroupMaskData gm) {
		// Waits on the group list having loaded rather than on friendListReady; the queued task
		// still runs only when pendingTasks is flushed.
		if (this.groupListLoaded) {
			this.groupList.groupMaskData = gm;
			this.fireListChanged(GROUP_LIST_CHANGED);
		} else {
			this.pendingTasks.add(new GroupMaskTask(this, gm));
		}
	}

	public void addFriend(StrangerInfo si) throws ImException {
		if (this.friendListReady) {
			// The client call runs before the local list changes, so if it throws an ImException
			// the stranger is not added and no event fires.
			ImClient.getInstance().addFriend(si);
			this.buddyList.addStranger(si);
			this.fireInfoChanged(BUDDY_ADDED, si);
		} else {
			this.pendingTasks.add(new AddFriendTask(this, si));
		}
	}

	void updateBuddyOnlineStatus(BuddyInfo[] infos) {
		if (this.friendListReady) {
			this.buddyList.updateBuddyOnlineStatus(infos);
			this.fireInfoChanged(BUDDY_ONLINE_CHANGED, infos);
		} else {
			this.pendingTasks.add(new BuddyInfosTask(this, infos));
		}
	}

	void updateGroupInfo(GroupInfo gi) {
		if (this.friendListReady) {
			// Assumes the group is already in the loaded list, since update is called directly on
			// the lookup result.
			this.groupList.getGroupInfo(gi.getUin()).update(gi);
			this.fireListChanged(GROUP_LIST_CHANGED);
		} else {
			this.pendingTasks.add(new GroupInfoTask(this, gi));
		}
	}

	void updateDiscussInfo(DiscussInfo di) {
		Logger2.d("DiscussTag", "FriendBo.updateDiscussInfo : " + friendListReady + ", " + di);
		if (this.friendListReady) {
			// Adds a discussion not yet known and merges into an existing one, then fires a single
			// list change either way.
			DiscussInfo exist = discussList.getDiscussInfo(di.getUin());
			if (exist == null) {
				discussList.addDiscussInfo(di);
			} else {
				exist.update(di);
			}
			this.fireListChanged(DISCUSS_LIST_CHANGED);
		} else {
			this.pendingTasks.add(new DiscussInfoTask(this, di));
		}
	}

	void updateRecentContacts(Contact[] contacts) {
		if (this.friendListReady) {
			for (Contact c : contacts) {
				// Type 2 contacts are discussions. Each is moved to the front only if that
				// discussion is in the local list; otherwise it is removed. Example: [buddy X,
				// unknown discussion D] puts X at the front and drops D. Other types always go to
				// the front, processed in array order.
				if (c.type == 2) {
					DiscussInfo dinfo = discussList.findDiscussInfo(c.uin);
					if (dinfo != null) {
						recentContact.putAtFront(c);
					} else {
						recentContact.remove(c);
					}
				} else {
					recentContact.putAtFront(c);
				}
			}
			this.fireListChanged(RECENT_CONTACT_CHANGED);
		} else {
			this.pendingTasks.add(new ContactsTask(this, contacts));
		}
	}

	void updateBuddySig(Pair<String, String>[] sigList) {

		if (this.friendListReady) {
			this.buddyList.updateBuddySig(sigList);
			// Fires with no infos, so listeners receive an empty array and must re-read the
			// signatures from the buddy list.
			this.fireInfoChanged(BUDDY_SIG_CHANGED);
		} else {
			this.pendingTasks.add(new PairsTask(this, sigList));
		}
	}

	/**
	 * Fetches the requested kinds of data in the background step and applies them in onSuccess.
	 * The types array and results array share the same indexes.
	 */
	class FriendUpdateTask extends AsyncTask2<Object[], Void> {
		private static final String TAG = "FriendGetter";
		private int types[];
		private boolean fromLogin = false;

		public FriendUpdateTask(Context context, int types[], boolean fromLogin) {
			super(context);
			Logger2.v("FriendUpdateTask", new StringBuilder().append(fromLogin).toString());
			this.types = types;

			setTaskName(TAG);
			// fromLogin stays true only if the caller asked for it and the client status is
			// exactly 100 at construction; a RuntimeException while reading the status leaves it
			// false.
			if (fromLogin) {
				try {
					this.fromLogin = ImClient.getInstance().getImStatus() == 100;
				} catch (RuntimeException ignored) {
					// leave fromLogin false
				}
			}
		}

		public FriendUpdateTask(Context context, int types[]) {
			this(context, types, false);
		}

		@Override
		protected Object[] runInBackground() throws Exception {
			// After release() the uin is null and the task returns null, so onSuccess applies
			// nothing.
			if (uin == null) {
				return null;
			}

			Object results[] = new Object[types.length];
			for (int i = 0; i < types.length; ++i) {
				results[i] = this.fetchData(types[i]);
			}

			return results;
		}

		private Object fetchData(int type) throws ImException {
			switch (type) {
			case BUDDY_LIST_CHANGED:
				return imEngine.getBuddyList();
			case GROUP_LIST_CHANGED:
				return imEngine.getGroupList();
			case DISCUSS_LIST_CHANGED:
				return imEngine.getDiscussList();
			case RECENT_CONTACT_CHANGED:
				return imEngine.getRecentContact();
			default:
			}

			// An unknown type yields null, which onSuccess skips because null matches no
			// instanceof check.
			return null;
		}

		@Override
		protected void onSuccess(Object[] results) {
			if (results != null) {
				for (int i = 0; i < results.length; ++i) {

					// Results are dispatched by their runtime class, not by their position in
					// types.
					if (results[i] instanceof BuddyList) {
						if (!buddyListLoaded) {
							loadBuddyList((BuddyList) results[i]);
						}
					} else if (results[i] instanceof GroupList) {
						if (!groupListLoaded) {
							loadGroupList((GroupList) results[i]);
						}
					} else if (results[i] instanceof DiscussList) {
						if (!discussListLoaded) {
							loadDiscussList((DiscussList) results[i]);
						}
					} else if (results[i] instanceof RecentContact) {
						updateRecentContact((RecentContact) results[i]);
					}
				}

			}
			// Runs even when results is null, so a login fetch made after release() can still set
			// the friend list ready.
			if (this.fromLogin) {
				setFriendListReady(this.fromLogin);
			}
		}

		@Override
		protected void onError(Throwable tr) {
			super.onError(tr);
		}
	}

	/**
	 * The background step does no work; onSuccess only fires the discussion change and, when
	 * asked, the recent contact change.
	 */
	private class SaveFriendsTask extends AsyncTask2<Void, Void> {
		private boolean refreshRecent;

		public SaveFriendsTask(Context context, boolean refreshRecent) {
			super(context);
			this.refreshRecent = refreshRecent;
		}

		@Override
		protected Void runInBackground() throws Exception {
			return null;
		}

		@Override
		protected void onSuccess(Void result) {
			FriendsManager.this.fireListChanged(DISCUSS_LIST_CHANGED);
			if (refreshRecent) {
				FriendsManager.this.fireListChanged(RECENT_CONTACT_CHANGED);
			}
		}
	}
}
