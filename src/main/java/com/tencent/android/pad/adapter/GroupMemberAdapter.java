/*
 * Feeds a list view with a group's members, sorting them in place on every getCount call so
 * getView's positions follow the sorted order. getView builds a head drawable for real members and
 * hands off to bindView, which inflates a row or reuses one by its GroupViewHolder tag and shows
 * the name followed by the grey uin. Rows whose uin is "" or "loading" become a loading
 * placeholder, and row clicks go to a GroupMemberClickListener bound to the group uin.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.qplus.data.GroupInfo;

import java.util.Collections;
import java.util.Comparator;

public class GroupMemberAdapter extends BaseAdapter {
    /**
     * Stored as each row's tag. GroupMemberClickListener reads uin from it and ignores clicks when
     * it is "loading".
     */
    class GroupViewHolder {
        URLImageView avatar;
        TextView nick;
        String uin;
    }

    protected static final String TAG = "GMemberListAdapter";
    private GroupInfo groupInfo;

    public GroupMemberAdapter(GroupInfo group) {
        super();
        groupInfo = group;
    }

    /**
     * groupInfo must be non-null here, unlike in the discussion adapter; the sort runs only when
     * there are two or more members.
     */
    public int getCount() {
        if (groupInfo.getGroupBuddyList().size() > 1)
            Collections.sort(groupInfo.getGroupBuddyList(), new GroupBuddyComparator());
        int i = groupInfo.getGroupBuddyList().size();
        return i;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        GroupInfo group = groupInfo;
        View rel = null;
        BuddyHeadDrawable head = null;
        // A null member becomes an empty plain View.
        GroupInfo.GroupBuddy em = group.getGroupBuddy(position);
        if (em == null) {
            rel = new View(parent.getContext());
        } else {
            if (!"".equals(em.getUin()) && !"loading".equals(em.getUin())) {
                head = HeadImgProvider.getInstance().getHeadView(em.getUin());
                // Until the IM status exceeds 30, heads show progress 0 regardless of the member's
                // state.
                if (ImClient.getInstance().getImStatus() > 30)
                    head.setProgress(em.getOnlineState());
                else
                    head.setProgress(0);
                head.setClientType(em.getClientType());
            }
            rel = bindView(convertView, parent.getContext(), em.getShowName(), em.getUin(),
                    group.getGroupUin(), group.getGroupCode(), head, em.getOnlineState());
        }
        return rel;
    }

    private View bindView(View convertView, Context context, String showName, String uin,
                          String guin, String gcode, Drawable head, int state) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View result = null;
        GroupViewHolder holder = null;
        // Only a view tagged with this adapter's holder is reused. A new row gets a
        // GroupMemberClickListener that keeps the guin of the call that inflated it.
        if (convertView == null || !(convertView.getTag() instanceof GroupViewHolder)) {
            result = mInflater.inflate(R.layout.groupmember_list_item, null);

            holder = new GroupViewHolder();
            result.setTag(holder);
            holder.avatar = (URLImageView) result.findViewById(R.id.gmemberlist_item_avatar);
            holder.nick = (TextView) result.findViewById(R.id.gmemberlist_nick);
            result.setOnClickListener(new GroupMemberClickListener(this, context, guin));

        } else {
            result = convertView;
            holder = (GroupViewHolder) convertView.getTag();
        }

        // Placeholder rows hide the avatar and set uin to "loading" even if the member's uin was
        // empty, so the click listener treats them as nothing to open.
        if ("".equals(uin) || "loading".equals(uin)) {
            holder.avatar.setVisibility(View.GONE);
            holder.nick.setText("　群友列表加载中......");

            holder.uin = "loading";
        } else {
            holder.avatar.setVisibility(View.VISIBLE);
            if (head != null)
                holder.avatar.setImageDrawable(head);
            else
                holder.avatar.setImageResource(R.drawable.dface);

            holder.uin = uin;
            SpannableStringBuilder buddy = new SpannableStringBuilder(showName);
            SpannableStringBuilder number = new SpannableStringBuilder(uin);
            // The name is opaque black and the uin grey; for example, "Ann" with uin "12345" shows
            // as "Ann   12345", and the spans survive the append.
            buddy.setSpan(new ForegroundColorSpan(0xFF000000 | 0x000000), 0, showName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            number.setSpan(new ForegroundColorSpan(0xFF000000 | 0xAAAAAA), 0, uin.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buddy.append("   ");
            buddy.append(number);
            holder.nick.setText(buddy);
        }

        return result;
    }

    /**
     * Members with state 0 go last and compare equal to each other, while nonzero states sort
     * highest first; for example, 0, 20, 10 becomes 20, 10, 0. Unlike the discussion comparator,
     * any nonzero state counts here, not just states above 30.
     */
    private class GroupBuddyComparator implements Comparator<GroupInfo.GroupBuddy> {

        public int compare(GroupInfo.GroupBuddy emA, GroupInfo.GroupBuddy emB) {
            int sort;
            if (emA.getOnlineState() == 0 && emB.getOnlineState() == 0) {
                sort = 0;
            } else if (emA.getOnlineState() == 0) {
                sort = 1;
            } else if (emB.getOnlineState() == 0) {
                sort = -1;
            } else {
                sort = emB.getOnlineState() - emA.getOnlineState();
            }
            return sort;
        }
    }
}
