package com.tencent.android.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.im.business.FriendsManager;
import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择好友适配器
 * Lists the buddy groups (without the online group) followed by the QQ groups, for picking the
 * members of a discussion. A QQ group whose members are not loaded yet holds one placeholder
 * buddy named "loading"; FriendSelectListener requests the group's details when it is expanded,
 * and updateGroup puts the loaded members in.
 */
public class FriendListAdapter extends BaseExpandableListAdapter {

    /** Uin and shown name of the placeholder row of a group whose members are not loaded. */
    static final String LOADING = "loading";

    /** 可选择的好友（或群成员） */
    public static class Buddy {
        public String uin;
        /** buddy group id for buddies, group uin for group members */
        public String groupId;
        /** true for a member of a QQ group */
        public boolean fromGroup;
        private String showName;

        public Buddy(String uin, String showName, String groupId, boolean fromGroup) {
            this.uin = uin;
            // The picker compares shown names, so a buddy without a name shows its uin.
            this.showName = showName == null ? uin : showName;
            this.groupId = groupId;
            this.fromGroup = fromGroup;
        }

        public String getShowName() {
            return showName;
        }
    }

    /** 一个分组：好友分组或群 */
    public static class BuddyGroup {
        public List<Buddy> buddylist = new ArrayList<Buddy>();
        /** buddy group id or group uin, the same as the groupId of its buddies */
        String key;
        String name;
        boolean fromGroup;

        BuddyGroup(String key, String name, boolean fromGroup) {
            this.key = key;
            this.name = name;
            this.fromGroup = fromGroup;
        }

        boolean isLoading() {
            return buddylist.size() == 1 && LOADING.equals(buddylist.get(0).uin);
        }
    }

    class BuddyViewHolder {
        ImageView avatar;
        TextView nick;
        TextView uin;
        ImageView check;
    }

    private List<BuddyGroup> groups = new ArrayList<BuddyGroup>();
    /** uin -> selected buddy, shared with the click listener; rows show a check for its keys */
    private Map<String, Buddy> selectedMap;

    public FriendListAdapter(FriendsManager friendsManager, Map<String, Buddy> selectedMap) {
        super();
        this.selectedMap = selectedMap;
        BuddyList buddyList = friendsManager.getBuddyList();
        synchronized (buddyList) {
            for (com.tencent.qplus.data.BuddyGroup source : buddyList.getBuddyGroupList()) {
                if (source.getGroupId() == BuddyList.ONLINE_GROUP_ID)
                    continue;
                String key = String.valueOf(source.getGroupId());
                String name = source.getGroupName() == null ? "我的好友" : source.getGroupName();
                BuddyGroup group = new BuddyGroup(key, name, false);
                for (BuddyInfo info : source.getBuddyInfoList())
                    group.buddylist.add(new Buddy(info.getUin(), info.getShowName(), key, false));
                groups.add(group);
            }
        }
        GroupList groupList = friendsManager.getGroupList();
        synchronized (groupList) {
            for (GroupInfo info : groupList.getGroupList())
                groups.add(createGroup(info));
        }
    }

    private static BuddyGroup createGroup(GroupInfo info) {
        String key = info.getUin();
        BuddyGroup group = new BuddyGroup(key, info.getShowName(), true);
        synchronized (info) {
            if (info.isBuddyInit() || !info.getGroupBuddyList().isEmpty()) {
                for (GroupInfo.GroupBuddy member : info.getGroupBuddyList())
                    group.buddylist.add(new Buddy(member.getUin(), member.getShowName(), key, true));
            } else {
                group.buddylist.add(new Buddy(LOADING, LOADING, key, true));
            }
        }
        return group;
    }

    /** The buddy uin in the group with key gid, or null. */
    public Buddy findBuddy(String gid, String uin) {
        int index = indexOfGroup(gid);
        if (index < 0)
            return null;
        return findIn(groups.get(index), uin);
    }

    /** The first buddy uin in any group, or null. */
    public Buddy findBuddyByUin(String uin) {
        for (BuddyGroup group : groups) {
            Buddy buddy = findIn(group, uin);
            if (buddy != null)
                return buddy;
        }
        return null;
    }

    private static Buddy findIn(BuddyGroup group, String uin) {
        for (Buddy buddy : group.buddylist) {
            if (buddy.uin.equals(uin))
                return buddy;
        }
        return null;
    }

    /** Replaces the group at index with the members of info. Callers redraw afterwards. */
    public void updateGroup(GroupInfo info, int index) {
        if (index < 0 || index >= groups.size())
            return;
        groups.set(index, createGroup(info));
    }

    /** Index of the group whose key (buddy group id or group uin) is key, or -1. */
    public int indexOfGroup(String key) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).key.equals(key))
                return i;
        }
        return -1;
    }

    public String getGroupKey(int index) {
        return groups.get(index).key;
    }

    public List<BuddyGroup> getGroups() {
        return groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).buddylist.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).buddylist.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The placeholder row cannot be picked.
        return !groups.get(groupPosition).isLoading();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        View view = convertView;
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.select_friend_group, null);
        BuddyGroup group = groups.get(groupPosition);
        TextView text = (TextView) view.findViewById(R.id.select_friend_group_text);
        ImageView image = (ImageView) view.findViewById(R.id.select_friend_group_image);
        view.setBackgroundResource(group.fromGroup ? R.drawable.s0_select_friend_group_bg1
                : R.drawable.s0_select_friend_group_bg);
        // The member count of a group that is not loaded is unknown, so only its name shows.
        if (group.isLoading())
            text.setText("  " + group.name);
        else
            text.setText("  " + group.name + "(" + group.buddylist.size() + ")");
        image.setImageResource(isExpanded ? R.drawable.s0_friend_group_isexpand
                : R.drawable.s0_friend_group_unexpand);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = convertView;
        BuddyViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.friend_list_item, null);
            holder = new BuddyViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.friend_select_list_item_ImageView01);
            holder.nick = (TextView) view.findViewById(R.id.friend_select_list_nick);
            holder.uin = (TextView) view.findViewById(R.id.friend_select_list_uin);
            holder.check = (ImageView) view.findViewById(R.id.friend_select_list_check);
            view.setTag(holder);
        } else {
            holder = (BuddyViewHolder) view.getTag();
        }
        Buddy buddy = (Buddy) getChild(groupPosition, childPosition);
        if (LOADING.equals(buddy.uin)) {
            holder.avatar.setVisibility(View.GONE);
            holder.nick.setText("　群友列表加载中......");
            holder.uin.setText("");
            holder.check.setVisibility(View.GONE);
        } else {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.setImageDrawable(HeadImgProvider.getInstance().getHeadView(buddy.uin));
            holder.nick.setText(buddy.getShowName());
            holder.uin.setText("(" + buddy.uin + ")");
            holder.check.setVisibility(selectedMap != null && selectedMap.containsKey(buddy.uin)
                    ? View.VISIBLE : View.GONE);
        }
        return view;
    }
}
