/*
 * Feeds a list view with the members of one discussion, each row showing an avatar and the name
 * followed by the uin in grey. getCount sorts the member list in place on every call, so positions
 * in getView follow the order left by the last sort. getView builds a head drawable for real
 * members and hands everything to bindView, which inflates a row or reuses one by its
 * DiscussViewHolder tag. A uin of "" or "loading" marks a placeholder row that shows a loading
 * message, and row clicks go to a BuddyItemClickListener built with the discussion uin.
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
import android.widget.ViewFlipper;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.qplus.data.DiscussInfo;

import java.util.Collections;
import java.util.Comparator;

public class DiscussMemberAdapter extends BaseAdapter {

    /**
     * May be null, in which case getCount reports zero rows.
     */
    private DiscussInfo discussInfo;

    /**
     * Stored on each row through setTag; uin records which member the row shows, or "loading" for
     * the placeholder.
     */
    class DiscussViewHolder {
        public ViewFlipper flipper;
        public URLImageView avatar;
        public TextView nick;
        public String uin;
    }

    public DiscussMemberAdapter(DiscussInfo discussInfo) {
        super();
        this.discussInfo = discussInfo;
    }

    public int getCount() {
        int i = 0;
        if (discussInfo != null) {
            if (discussInfo.getDiscussBuddyList().size() > 1)
                Collections.sort(discussInfo.getDiscussBuddyList(), new DiscussBuddyComparator());
            i = discussInfo.getDiscussBuddyList().size();
        }
        return i;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View rel = null;
        BuddyHeadDrawable head = null;
        // A null member yields an empty plain View instead of a bound row.
        DiscussInfo.DiscussBuddy em = discussInfo.getDiscussBuddy(position);
        if (em == null) {
            rel = new View(parent.getContext());
        } else {
            if (!"".equals(em.getUin()) && !"loading".equals(em.getUin())) {
                head = HeadImgProvider.getInstance().getHeadView(em.getUin());
                // Until the IM status passes 30, every head is drawn with progress 0, whatever the
                // member's own online state.
                if (ImClient.getInstance().getImStatus() > 30)
                    head.setProgress(em.getOnlineState());
                else
                    head.setProgress(0);
                head.setClientType(em.getClientType());
            }
            rel = bindView(convertView, parent.getContext(), em.getShowName(), em.getUin(), discussInfo.getDiscussUin(), head, em.getOnlineState());
        }
        return rel;
    }

    private View bindView(View convertView, Context context, String showName, String uin,
                          String duin, Drawable head, int state) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View result = null;
        DiscussViewHolder holder = null;
        // A view is reused only if its tag is this adapter's holder; otherwise a fresh row is
        // inflated with its own click listener. That listener keeps the duin passed when the row
        // was inflated.
        if (convertView == null || !(convertView.getTag() instanceof DiscussViewHolder)) {
            result = mInflater.inflate(R.layout.discussmember_list_item, null);

            holder = new DiscussViewHolder();
            result.setTag(holder);
            holder.avatar = (URLImageView) result.findViewById(R.id.dmemberlist_item_avatar);
            holder.nick = (TextView) result.findViewById(R.id.dmemberlist_nick);
            result.setOnClickListener(new BuddyItemClickListener(this, context, duin));

        } else {
            result = convertView;
            holder = (DiscussViewHolder) convertView.getTag();
        }

        // Placeholder rows hide the avatar and store "loading" as the uin, even when the incoming
        // uin was empty.
        if ("".equals(uin) || "loading".equals(uin)) {

            holder.avatar.setVisibility(View.GONE);
            holder.nick.setText("　讨论组成员列表加载中......");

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
            // The name is opaque black and the uin opaque grey; for example, name "Ann" with uin
            // "12345" renders as "Ann   12345" with only the digits grey, since append keeps the
            // number's span.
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
     * Members with state above 30 sort before those at 30 or below, which compare equal among
     * themselves; among the rest, higher state comes first. For example, states 40, 10, 50 sort to
     * 50, 40, 10.
     */
    private class DiscussBuddyComparator implements Comparator<DiscussInfo.DiscussBuddy> {

        public int compare(DiscussInfo.DiscussBuddy emA, DiscussInfo.DiscussBuddy emB) {
            int sort;
            if (emA.getOnlineState() <= 30 && emB.getOnlineState() <= 30) {
                sort = 0;
            } else if (emA.getOnlineState() <= 30) {
                sort = 1;
            } else if (emB.getOnlineState() <= 30) {
                sort = -1;
            } else {
                sort = emB.getOnlineState() - emA.getOnlineState();
            }
            return sort;
        }
    }
}
