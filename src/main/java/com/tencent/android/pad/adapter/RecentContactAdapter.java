/*
 * Fills the recent-contacts list from MessageBo's contact list, with each row being a buddy, a
 * group or a discussion. getView reuses or inflates a row with a RecentContactHolder as its tag,
 * then switches on contact.type to set the name, avatar and unread badge. It also sets the name's
 * layout and the holder fields that RecentContactClickListener reads when the row is tapped. A
 * buddy missing from the buddy list is shown as a stranger, with details fetched from ImClient.
 * Group and discussion rows hide the signature and client label and stretch the name to the
 * avatar's bottom. Buddy rows undo this layout because rows are recycled across types.
 */
package com.tencent.android.pad.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.drawable.GroupHeadDrawable;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.StrangerInfo;

public class RecentContactAdapter extends BaseAdapter {

    /**
     * Holds the row's views and its identity for the click listener. uin with the isGroup and
     * isDiscuss flags selects the chat to open, and fromGuin and msgType matter only for buddy or
     * stranger rows.
     */
    class RecentContactHolder {
        TextView nameView;
        TextView signatureView;
        URLImageView avatarView;
        TextView unreadView;
        String uin;
        boolean isGroup;// uin is a group uin
        boolean isDiscuss;// uin is a discuss uin
        String fromGuin;
        int msgType;
        TextView clientTypeLabel;
    }

    private MessageBo imController;

    public RecentContactAdapter(MessageBo imController) {
        this.imController = imController;
    }

    @Override
    public int getCount() {
        // Read from the live recent-contact list on every call.
        return imController.getContactList().getRecentContact().size();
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
        View view;
        RecentContactHolder holder;
        // A row is inflated only when none is recycled. Its click listener is attached once and
        // reads the holder from the view's tag at click time, so rebinding the holder is enough
        // for a recycled row.
        if (convertView == null) {
            // 初始化布局
            final LayoutInflater inflater = LayoutInflater.from(parent
                    .getContext());
            view = inflater.inflate(R.layout.qqwidget_friend_list_item,
                    null);

            holder = new RecentContactHolder();
            view.setTag(holder);
            holder.nameView = (TextView) view
                    .findViewById(R.id.friendlistTextView01);
            holder.signatureView = (TextView) view
                    .findViewById(R.id.friendlistTextView02);
            holder.avatarView = (URLImageView) view
                    .findViewById(R.id.friendlist_item_ImageView01);
            holder.unreadView = (TextView) view
                    .findViewById(R.id.unreadmsgCount);
            holder.clientTypeLabel = (TextView) view
                    .findViewById(R.id.friendlistTextView03);
            // The listener keeps the parent only to get a context for starting the chat.
            view.setOnClickListener(new RecentContactClickListener(this,parent));
        } else {
            view = convertView;
            holder = (RecentContactHolder) view.getTag();
        }
        // Same list and index that getCount sized.
        final Contact contact = imController.getContactList()
                .getRecentContact().get(position);
        
        // Type 0 is a buddy, 1 a group and 2 a discussion. Any other type leaves a recycled row's
        // previous content in place.
        switch (contact.type) {
            case 0: // buddy
                final BuddyInfo bo = imController.getContactList()
                        .getBuddyList().findBuddyInfo(contact.uin);
                
                String name = null;
                String signature = null;
                // These defaults stay in effect for a stranger whose details cannot be fetched.
                BuddyInfo.ClientType clientType = BuddyInfo.ClientType.UNKNOWN;
                final Drawable avatar;
                // Holds the online status; any value under 100 clears the client label further
                // down.
                int progress = 0;
                StrangerInfo strangerInfo = null;
                // Known buddy: the head drawable is fetched by uin, and the status, client type,
                // name and signature come from the buddy info.
                if (bo != null) {
                    final BuddyHeadDrawable headView = HeadImgProvider
                            .getInstance().getHeadView(bo.getUin());
                    progress = bo.getOnlineStatus();
                    headView.setProgress(progress);
                    headView.setClientType(bo.getClientType());
                    avatar = headView;
                    name = bo.getShowName();
                    signature = bo.getSignature();
                    clientType = bo.getClientType();
                } else {
                    final BuddyHeadDrawable strangerHeadView = HeadImgProvider
                            .getInstance().getHeadView(contact.uin);
                    // Set to 100 before the lookup, then replaced by the stranger's online state,
                    // or by 0 if no stranger info was obtained.
                    strangerHeadView.setProgress(100);
                    // An ImException is logged and swallowed, leaving strangerInfo null. The row
                    // then shows the raw uin as the name, an empty signature, an UNKNOWN client
                    // type and a progress of 0.
                    try {
                        strangerInfo = ImClient.getInstance().getStrangerInfo(contact.uin);
                    } catch (ImException imE) {
                        Logger2.error("RecentContactAdapter", imE);
                    }
                    if (strangerInfo != null) {
                        progress = strangerInfo.getOnlineState();
                    }
                    strangerHeadView.setProgress(progress);
                    avatar = strangerHeadView;
                    name = strangerInfo == null ? contact.uin : strangerInfo.getShowName();
                    signature = strangerInfo == null ? "" : strangerInfo.getSignature();
                    clientType = strangerInfo == null ? BuddyInfo.ClientType.UNKNOWN : strangerInfo.getCl();
                    strangerHeadView.setClientType(clientType);
                }

                holder.nameView.setText(name);
                holder.signatureView.setText(signature);
                // Only stranger info supplies these values; known buddies get "" and 0, so a
                // recycled row never keeps a previous stranger's values.
                holder.fromGuin = strangerInfo == null ? ""
                        : strangerInfo.getFromGuin();
                holder.msgType = strangerInfo == null ? 0
                        : strangerInfo.getMsgType();
                // Picks a fixed label text for each of the three known client types; any other
                // type gets an empty label.
                if (BuddyInfo.ClientType.PADQQ == clientType) {
                    holder.clientTypeLabel.setText("  [QQ for Pad登录]");
                } else if (BuddyInfo.ClientType.PhoneQQ == clientType) {
                    holder.clientTypeLabel.setText("  [手机QQ登录]");
                } else if (BuddyInfo.ClientType.WebQQ == clientType) {
                    holder.clientTypeLabel.setText("  [WEBQQ登录]");
                } else {
                    holder.clientTypeLabel.setText("");
                }
                // Overrides the label choice above. For example, a failed stranger lookup leaves
                // progress at 0, so the label is blank whatever the client type.
                if (progress < 100) {
                    holder.clientTypeLabel.setText("");
                }
                holder.avatarView.setImageDrawable(avatar);

                // The badge shows only for a session that exists and has a nonzero unread count;
                // otherwise it is hidden with GONE so it takes no space.
                final MessageSession mo = imController
                        .getSessionByUin(contact.uin);
                if (mo != null && mo.getUnReadCount() != 0) {
                    int count = mo.getUnReadCount();
                    holder.unreadView.setText(Integer.toString(count));
                    holder.unreadView.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadView.setVisibility(View.GONE);
                }

                // Both flags are cleared because a recycled row may last have shown a group or a
                // discussion.
                holder.isGroup = false;
                holder.isDiscuss = false;
                holder.uin = contact.uin;
                holder.signatureView.setVisibility(View.VISIBLE);
                holder.clientTypeLabel.setVisibility(View.VISIBLE);
                // Undoes the group and discussion layout. addRule with an anchor of 0 removes the
                // ALIGN_BOTTOM rule, and the height goes back to wrap_content so the signature
                // fits below the name.
                RelativeLayout.LayoutParams contactParams = (RelativeLayout.LayoutParams) 
                                              holder.nameView.getLayoutParams();
                contactParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                contactParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;

                break;
            case 1:
                // group
                final GroupInfo go = imController.getContactList()
                        .getGroupList().getGroupInfo(contact.uin);
                if (go != null) {
                    GroupMaskData groupMaskData = imController.getContactList()
                            .getGroupList().getGroupMaskData();
                    final Drawable dgface = HeadImgProvider.getInstance()
                            .getGroupHeadFallback(go.getGroupCode());
                    // Builds the same face-and-mask composite as the group list: the fallback head
                    // by group code, the global mask, then this group's mask value.
                    GroupHeadDrawable drawable = new GroupHeadDrawable(dgface,parent.getContext().getResources().getDrawable(R.drawable.group_icon_mask));
                    drawable.setGloGroupMask(groupMaskData.globalMask);
                    drawable.setSigGroupMask(groupMaskData.getSigGroupMaskValue(go.getGroupUin()));
                    name = go.getShowName();

                    holder.nameView.setText(name);
                    if (drawable != null) {
                        holder.avatarView.setImageDrawable(drawable);
                    } else {
                        holder.avatarView.setImageDrawable(dgface);
                    }

                    // Unread badge rule as for buddies: shown only for an existing session with a
                    // nonzero count.
                    final MessageSession mo1 = imController
                            .getSessionByUin(contact.uin);
                    if (mo1 != null && mo1.getUnReadCount() != 0) {
                        final int count = mo1.getUnReadCount();
                        holder.unreadView.setText(Integer.toString(count));
                        holder.unreadView.setVisibility(View.VISIBLE);
                    } else {
                        holder.unreadView.setVisibility(View.GONE);
                    }

                    holder.isGroup = true;
                    // The stored uin comes from the group info, not from the contact entry.
                    holder.uin = go.getGroupUin();
                    holder.signatureView.setVisibility(View.GONE);
                    holder.clientTypeLabel.setVisibility(View.GONE);
                    // With the signature hidden, the name aligns its bottom with the avatar and
                    // fills the parent's height.
                    RelativeLayout.LayoutParams groupParams = (RelativeLayout.LayoutParams) 
                                                  holder.nameView.getLayoutParams();
                    groupParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                                        R.id.friendlist_item_ImageView01);
                    groupParams.height = RelativeLayout.LayoutParams.FILL_PARENT;
                }
                break;
            case 2: // discuss
            	
            	Logger2.d("DiscussTag", "进入最近联系人");
            	
                // The discussion is looked up by the contact's uin; if none is found, the row is
                // left as it was.
                final DiscussInfo discussinfo = imController.getContactList()
                        .getDiscussList().getDiscussInfo(contact.uin);
                if (discussinfo != null) {
                    final Drawable f = parent.getContext().getResources().getDrawable(R.drawable.ddface);
                    // discussions always fall back to the default face
                    final Drawable discussHead = null;
                    String discussname = discussinfo.getShowName();

                    holder.nameView.setText(discussname);
                    if (discussHead != null) {
                        holder.avatarView.setImageDrawable(discussHead);
                    } else {
                        holder.avatarView.setImageDrawable(f);
                    }

                    final MessageSession mo2 = imController
                            .getSessionByUin(contact.uin);
                    // Unread badge rule as for the other row types.
                    if (mo2 != null && mo2.getUnReadCount() != 0) {
                        final int count = mo2.getUnReadCount();
                        holder.unreadView.setText(Integer.toString(count));
                        holder.unreadView.setVisibility(View.VISIBLE);
                    } else {
                        holder.unreadView.setVisibility(View.GONE);
                    }

                    // These flags make the click listener send the uin as a discussion id.
                    holder.isGroup = false;
                    holder.isDiscuss = true;
                    // The stored uin comes from the discussion info.
                    holder.uin = discussinfo.getDiscussUin();
                    holder.signatureView.setVisibility(View.GONE);
                    holder.clientTypeLabel.setVisibility(View.GONE);
                    // Same name layout as group rows, for the same reason: no signature line is
                    // shown.
                    RelativeLayout.LayoutParams groupParams = (RelativeLayout.LayoutParams) 
                                                  holder.nameView.getLayoutParams();
                    groupParams.addRule(RelativeLayout.ALIGN_BOTTOM,
                                        R.id.friendlist_item_ImageView01);
                    groupParams.height = RelativeLayout.LayoutParams.FILL_PARENT;
                }
                break;
                
        }

        return view;
    }

}
