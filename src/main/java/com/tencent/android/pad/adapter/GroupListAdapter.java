/*
 * Fills a list of groups from the FriendsManager's group list, one row per group. For each
 * position, getView looks up the group and builds a GroupHeadDrawable that layers the group's
 * fallback head image under the group_icon_mask drawable. It then applies the global mask value
 * and the group's own mask value to that drawable. bindItemView either reuses a recycled row
 * through the GroupHolder kept in its tag, or inflates a new row and attaches a
 * GroupClickListener. The count is read from the live list on every call, so list changes appear
 * once the adapter is notified.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.android.pad.drawable.GroupHeadDrawable;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.business.FriendsManager;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;

public class GroupListAdapter extends BaseAdapter {

    /**
     * Per-row cache of the child views plus the uin last bound to the row, stored as the row's tag
     * so recycled rows skip findViewById.
     */
    class GroupHolder {
        URLImageView avatarView;
        TextView nameView;
        String uin;
    }

    private final String TAG = "GroupListAdapter";
    private FriendsManager groupController;

    public GroupListAdapter(FriendsManager groupController) {
        this.groupController = groupController;
    }

    @Override
    public int getCount() {
        // No copy of the list is kept, so getCount and getView index the same live group list.
        return groupController.getGroupList().size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The position is an index into the same group list whose size getCount returned.
        final GroupInfo go = groupController.getGroupList().getGroupInfo(
                position);
        GroupMaskData groupMaskData = groupController.getGroupList()
                .getGroupMaskData();
        // The head image is looked up by group code, while the mask value further down is looked
        // up by group uin.
        final Drawable dgface = HeadImgProvider.getInstance()
                .getGroupHeadFallback(go.getGroupCode());
        GroupHeadDrawable drawable = new GroupHeadDrawable(dgface, parent
                .getContext().getResources()
                .getDrawable(R.drawable.group_icon_mask));
        // The global mask is set first, then the value specific to this group uin.
        drawable.setGloGroupMask(groupMaskData.globalMask);
        Logger2.d(TAG, "groupMaskData.getSigGroupMaskValue(groupInfo.getGroupUin()) : "+groupMaskData.getSigGroupMaskValue(go.getGroupUin()));
        drawable.setSigGroupMask(groupMaskData.getSigGroupMaskValue(go.getGroupUin()));
        return bindItemView(convertView, parent.getContext(),
                go.getShowName(), go.getGroupUin(), go.getGroupCode(),
                drawable, true);
    }

    /**
     * Reuses convertView and its GroupHolder when one is given; otherwise it inflates the row,
     * builds the holder and attaches the click listener. The listener is attached only when a row
     * is created, so everything that changes per position must be written into the holder.
     */
    private View bindItemView(View convertView, Context context, String name,
            String uin, String groupCode, final Drawable dgface,
            boolean isPermanent) {
        final View view;
        final GroupHolder holder;
        final LayoutInflater inflater = LayoutInflater.from(context);
        // A non-null convertView is assumed to be a row built by this method, so its tag is a
        // GroupHolder.
        if (convertView != null) {
            view = convertView;
            holder = (GroupHolder) view.getTag();
        } else {
            view = inflater.inflate(R.layout.qqwidget_group_list_item, null);

            holder = new GroupHolder();
            view.setTag(holder);
            holder.avatarView = (URLImageView) view
                    .findViewById(R.id.grouplist_item_ImageView01);
            holder.nameView = (TextView) view
                    .findViewById(R.id.grouplistTextView01);

            // One listener per inflated row, given this adapter and the context.
            view.setOnClickListener(new GroupClickListener(this,context));
        }

        // A null drawable falls back to the packaged dgface image.
        if (dgface != null) {
            holder.avatarView.setImageDrawable(dgface);
        } else {
            holder.avatarView.setImageResource(R.drawable.dgface);
        }
        // Rows are recycled across positions, so the uin and name are rewritten on every bind.
        holder.uin = uin;
        holder.nameView.setText(name);

        return view;
    }
}
