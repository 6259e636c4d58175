/*
 * Drives a multi-select friend picker built on an ExpandableListView. A child click toggles a
 * buddy in the caller's selectedMap, keyed by uin, and shows or hides the row's check mark.
 * Expanding a group that has not been loaded starts loading its members. When a DiscussInfo is
 * set, existing members cannot be picked and count toward the limit of 20. Static helpers group
 * the final selection by source group, report statistics keyed by selection size, and check online
 * status before an action.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.android.pad.adapter.FriendListAdapter;
import com.tencent.android.pad.adapter.FriendListAdapter.Buddy;
import com.tencent.android.pad.adapter.FriendListAdapter.BuddyGroup;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.BaseActivity;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.log.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendSelectListener implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupExpandListener {

	private FriendListAdapter adapter;
	private Activity activity;
	/**
	 * Owned by the caller and changed in place. Keys are buddy uins and values are the picked
	 * Buddy rows.
	 */
	private Map<String, Buddy> selectedMap;
	/**
	 * Null means there are no existing members. It is replaced through the constructor or
	 * setDiscussInfo.
	 */
	private DiscussInfo discussInfo;
	private static String TAG = "FriendListClickListener";
	/**
	 * Static, so the index of the last expanded group is shared by all instances.
	 */
	public static int selectedGroupIndex = 0;
	public static int LOADING_DIALOG_ID = 99;

	public FriendSelectListener(Activity activity, FriendListAdapter adapter,
			Map<String, Buddy> selectedMap, DiscussInfo discussInfo) {
		this.adapter = adapter;
		this.activity = activity;
		this.selectedMap = selectedMap;
		this.discussInfo = discussInfo;
	}

	public void setDiscussInfo(DiscussInfo discussInfo) {
		this.discussInfo = discussInfo;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupIndex, int childIndex, long id) {

		Buddy buddy = (Buddy) adapter.getChild(groupIndex, childIndex);
		String uin = buddy.uin;

		ImageView checkImageView = (ImageView) v
				.findViewById(R.id.friend_select_list_check);
		// Tapping a buddy who is already selected always deselects it, with no limit check.
		if (selectedMap.containsKey(uin)) {
			checkImageView.setVisibility(View.GONE);
			selectedMap.remove(uin);
		} else {
			int selectCount = 0;
			if (discussInfo == null) {
				selectCount = selectedMap.size();
			} else {
				List<DiscussInfo.DiscussBuddy> buddyList = discussInfo.getDiscussBuddyList();
				if (discussInfo.getDiscussBuddy(uin) != null) {
					// 成员存在的提示
					Toast.makeText(
							activity,
							activity.getString(R.string.discuss_member_exist),
							Toast.LENGTH_LONG).show();
					// Returns before the map is touched, so the existing member stays unselected
					// while the click still counts as handled.
					return true;
				}
				// With 15 members and 5 picked, the count is 20 and the tap is refused. With 4
				// picked, the count is 19 and the buddy becomes the 20th.
				selectCount = buddyList.size() + selectedMap.size();
			}
			// The limit covers existing members plus picked buddies, or only picked buddies when
			// no DiscussInfo is set.
			if (selectCount >= 20) {
				Toast.makeText(activity,
						activity.getString(R.string.discuss_add_member_full),
						Toast.LENGTH_LONG).show();
			} else {
				checkImageView.setVisibility(View.VISIBLE);
				selectedMap.put(uin, buddy);
			}
		}
		// Returning true marks the child click as handled for the ExpandableListView.
		return true;
	}

	public static void newSelectionMap(Map<String, Buddy> selectedMap) {
		selectedMap = new HashMap<String, Buddy>();
	}

	@Override
	public void onGroupExpand(int index) {
		try {
			Logger2.i(TAG, "gid:" + adapter.getGroupKey(index));
			selectedGroupIndex = index;
			// A group whose list holds only a single child named "loading" has not had its members
			// fetched yet.
			List<Buddy> buddyList = ((BuddyGroup) adapter.getGroups().get(index)).buddylist;
			if (buddyList.size() == 1
					&& buddyList.get(0).getShowName().equals("loading")) {
				Logger2
						.i(TAG,
								"showName:"
										+ buddyList.get(0).getShowName().equals(
												"loading"));
				// The dialog is shown before the request is sent. An ImException anywhere in this
				// block jumps to the catch, which closes it.
				activity.showDialog(LOADING_DIALOG_ID);
				ImClient.getInstance().getGroupDetailInfo(
						String.valueOf(adapter.getGroupKey(index)));
			}
		} catch (ImException e) {
			try {
				// dismissDialog throws if this dialog id was never shown, for example when the
				// exception came before showDialog. That exception is ignored.
				activity.dismissDialog(LOADING_DIALOG_ID);
			} catch (Exception e1) {
			}
		}
	}

	/**
	 * Groups selected uins by groupId and keeps only buddies with fromGroup set. For example, A
	 * and B from group g1 plus C picked from the friend list give {g1: [A, B]}. An empty map gives
	 * an empty result.
	 */
	public static Map<String, List<String>> getGroupedUins(
			Map<String, Buddy> selectedMap) {
		Set<String> keys = selectedMap.keySet();
		Map<String, List<String>> groupUins = new HashMap<String, List<String>>();
		for (String key : keys) {
			Buddy buddy = selectedMap.get(key);
			if (buddy.fromGroup) {
				if (groupUins.containsKey(buddy.groupId)) {
					groupUins.get(buddy.groupId).add(buddy.uin);
				} else {
					List<String> list = new ArrayList<String>();
					list.add(buddy.uin);
					groupUins.put(buddy.groupId, list);
				}
			}
		}
		return groupUins;
	}

	/**
	 * Reports one entry key, 250 from FriendSelectActivity and 251 otherwise, and then at most one
	 * size key. Sizes 3 to 10 map to 252 plus the size (3 gives 255, 10 gives 262), sizes above 10
	 * give 263, and sizes below 3 send no size key.
	 */
	public static void sendStatistics(int uinsize, BaseActivity activity) {
		/*
		 * 一.创建讨论组的统计 
		 * 1. 创建讨论组  0x00FA
		 * 2. 选3个好友创建讨论组 0x00ff. 
		 * 3. 选4个好友创建讨论组 0x0100.
		 * 4. 选5个好友创建讨论组 0x0101. 
		 * 5. 选6个好友创建讨论组 0x0102. 
		 * 6. 选7个好友创建讨论组 0x0103. 
		 * 7. 选8个好友创建讨论组 0x0104. 
		 * 8. 选9个好友创建讨论组 0x0105. 
		 * 9. 选10个好友创建讨论组 0x0106. 
		 * 10.选超过10个好友创建讨论组 0x0107. 
		 * 
		 * 二.讨论组邀请的统计 
		 * 1. 邀请好友  0x00FB 
		 */
		if (activity instanceof FriendSelectActivity) {
			activity.reportKey((short) 250);
		} else {
			activity.reportKey((short) 251);
		}
		switch (uinsize) {
		case 3:
			activity.reportKey((short) 255);
			break;
		case 4:
			activity.reportKey((short) 256);
			break;
		case 5:
			activity.reportKey((short) 257);
			break;
		case 6:
			activity.reportKey((short) 258);
			break;
		case 7:
			activity.reportKey((short) 259);
			break;
		case 8:
			activity.reportKey((short) 260);
			break;
		case 9:
			activity.reportKey((short) 261);
			break;
		case 10:
			activity.reportKey((short) 262);
			break;
		default:
			if (uinsize > 10)
				activity.reportKey((short) 263);
			break;
		}
	}

	public static boolean checkOnlineWithMessage(String message,
			BaseActivity context) {
		// Status values below 100 are treated as offline: the caller's message is shown as a toast
		// and false is returned.
		if (ImClient.getInstance().getImStatus() < 100) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}

	public static boolean checkOnline(BaseActivity context) {
		// Same threshold as checkOnlineWithMessage, but with a fixed offline message.
		if (ImClient.getInstance().getImStatus() < 100) {
			Toast.makeText(context, "您已经处于离线状态，不能当前进行操作，请上线后再次尝试。",
					Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}

}
