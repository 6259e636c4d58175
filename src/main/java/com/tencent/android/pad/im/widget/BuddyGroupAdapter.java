/*
 * Feeds an expandable list with the groups and buddies of a BuddyList so the user can tick buddies
 * to follow. Group rows show the group name and an expand arrow. Child rows show a name, an avatar
 * and a checkbox. The ticked state lives in a uin-to-CheckBox map and a BuddyInfo list that the
 * constructor receives from the caller and edits in place, so anything else holding the same
 * objects sees the same selection. Each tick or untick updates both collections and then asks the
 * configure screen to refresh its friend slots.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;

import java.util.List;
import java.util.Map;

public class BuddyGroupAdapter extends BaseExpandableListAdapter {
    private MessageWidgetConfigure config;
    private BuddyList buddyList;
    private LayoutInflater inflater;
    /**
     * Selected buddies in the order they were ticked; BuddyCheckListener adds and removes entries
     * alongside checkedMap.
     */
    private List<BuddyInfo> checkedList;
    private Pair<String, String> avatarKey;
    /**
     * Keys are the uins of selected buddies and values are the checkbox last bound to each one;
     * the map's size is the selection count checked against the limit of six.
     */
    private Map<String,CheckBox> checkedMap;
    
    /**
     * Leaves every field null; only the other constructor gives the adapter data and shared
     * selection state.
     */
    public BuddyGroupAdapter(){

    }
        
    public BuddyGroupAdapter(MessageWidgetConfigure config, BuddyList buddyList, List<BuddyInfo> checkedList, Pair<String, String> avatarKey, Map<String, CheckBox> checkedMap){
        this.config=config;
        this.buddyList=buddyList;    
        this.checkedList=checkedList;
        this.avatarKey = avatarKey;
        this.checkedMap=checkedMap;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return buddyList.getBuddyGroup(groupPosition).getBuddyInfoList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return buddyList.getBuddyGroup(groupPosition).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        inflater=(LayoutInflater) config.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=null;
        ChildViewHolder holder;
        // A new row inflates the layout once and caches its three child views in a ChildViewHolder
        // tag, so a recycled row skips findViewById.
        if(convertView == null){
            view=inflater.inflate(R.layout.widget_friend_list_item, null);
            holder=new ChildViewHolder();

            holder.setAvatar((URLImageView)view.findViewById(R.id.widget_friend_image));
            holder.setName((TextView)view.findViewById(R.id.widget_friend_text));
            holder.setCheckBox((CheckBox)view.findViewById(R.id.widget_friend_checkbox));
            view.setTag(holder);
        } else{
            view=convertView;
            holder=(ChildViewHolder)convertView.getTag();
        }        
        BuddyInfo buddy=buddyList.getBuddyGroup(groupPosition).getBuddyInfo(childPosition);
        if(buddy!=null){
            holder.getName().setText(buddy.getShowName());
            
            // A selected buddy's map entry is repointed to this row's checkbox, because recycling
            // may have moved the buddy onto another view; unselected rows are explicitly unticked
            // since a recycled view keeps the previous row's state.
            if(checkedMap.containsKey(buddy.getUin())){
                checkedMap.put(buddy.getUin(), holder.getCheckBox());
                holder.getCheckBox().setChecked(true);
            } else{
                holder.getCheckBox().setChecked(false);
            }
        }
        
        holder.getAvatar().setImageDrawable(AvatarLoader.getAvatar(config, buddy.getUin(), avatarKey));
        // A new listener on every bind ties the checkbox to the buddy now shown, replacing the one
        // left from the row's earlier use.
        holder.getCheckBox().setOnClickListener(new BuddyCheckListener(holder.getCheckBox(), buddy));
        view.setOnClickListener(itemClickListener);
        return view;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is just its position, boxed as an Integer.
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return buddyList.buddyGroupCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
       Logger2.d("BuddyListAdapter", "getGroupView"+groupPosition);
        BuddyGroup group = buddyList.getBuddyGroup(groupPosition);
        return buildGroupView(convertView, config,
                buddyList.getBuddyGroupName(groupPosition), group.size(), isExpanded);
    }
    
    /**
     * Toggles one buddy's selection when its checkbox is clicked, keeping checkedMap and
     * checkedList in step.
     */
    public class BuddyCheckListener implements View.OnClickListener {
        CheckBox checkBox;
        BuddyInfo buddy;
        public BuddyCheckListener(CheckBox checkBox, BuddyInfo buddy){
            this.checkBox=checkBox;
            this.buddy=buddy;
        }
        @Override
        public void onClick(View v) {
            // Adding is refused once six buddies are selected: a toast says the followed list is
            // full and the box, already ticked by the click, is unticked again. Example: with five
            // uins in the map the sixth click adds one, and a seventh sees size 6 and is reverted.
            if(!checkedMap.containsKey(buddy.getUin())) {
                if(checkedMap.size()>=6){
                    Toast.makeText(config, "关注好友已满，无法关注更多好友", Toast.LENGTH_SHORT).show();
                    checkBox.setChecked(false);
                    return;
                }
                checkedMap.put(buddy.getUin(), (CheckBox)v);
                checkedList.add(buddy);
            } else{
                // Unticking drops the buddy from both collections; removal from the list goes by
                // BuddyInfo equality.
                checkedMap.remove(buddy.getUin());
                checkedList.remove(buddy);
            }
            // Runs after either an add or a removal so the configure screen shows the current
            // selection.
            config.refreshFriendSlots();
        }
    }
    
    public class ChildViewHolder {
        private URLImageView avatarView;
        private TextView nameView;
        private CheckBox checkBox;

        
        
        public URLImageView getAvatar() {
            return avatarView;
        }
        public void setAvatar(URLImageView avatar) {
            this.avatarView = avatar;
        }
        public TextView getName() {
            return nameView;
        }
        public void setName(TextView name) {
            this.nameView = name;
        }
        
        public CheckBox getCheckBox() {
            return checkBox;
        }
        public void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }
        
        
    }
    
    /**
     * Reuses existingView when given, which must be a FrameLayout from this same layout, otherwise
     * inflates one. The open-arrow drawable appears only when the group is expanded and has at
     * least one child, so an empty group always shows the closed arrow. Two leading spaces indent
     * the group name.
     */
    public View buildGroupView(View existingView, Context context,
            String groupName, int childCount, boolean isExpanded) {
        FrameLayout res;
        if (existingView != null) {
            res = (FrameLayout) existingView;
        } else {
            res = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.widget_friend_group,null);
        }
        TextView groupTv = (TextView) res
                .findViewById(R.id.widget_friend_group_text);
        ImageView imgIv = (ImageView) res.findViewById(R.id.widget_friend_group_image);
        if (isExpanded && childCount > 0) {
            imgIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.s0_login_close_list_btn));
        } else {
            imgIv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.s0_choice_account_btn_selector));
        }
        groupTv.setText("  " + groupName);
        return res;
    }
    
    /**
     * Builds a full-width row 64 pixels tall with text left-aligned, vertically centred and 36
     * pixels of left padding; the text itself is left to the caller.
     */
    public TextView createEmptyView() {
        TextView emptyView = null;
        AbsListView.LayoutParams lp;
        lp = new AbsListView.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT, 64);
        emptyView = new TextView(config);
        emptyView.setLayoutParams(lp);
        emptyView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        emptyView.setPadding(36, 0, 0, 0);
        return emptyView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // No child counts as selectable; row clicks go through the listeners set in getChildView
        // instead.
        return false;
    }
    
    /**
     * One listener shared by every child row, built around this adapter.
     */
    View.OnClickListener itemClickListener = new ContactCheckboxListener(this);
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        Logger2.d("BuddyListAdapter", "notifyDataSetChanged");
    }
}
