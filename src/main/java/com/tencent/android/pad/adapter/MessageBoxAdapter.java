package com.tencent.android.pad.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.android.pad.im.ui.BuddyAddDialogHelper;
import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.data.MessageContent.MessageContentSysFace;
import com.tencent.qplus.data.MessageContent.MessageContentText;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.SystemInfo;
import com.tencent.qplus.service.BuddyAddMessage;

import java.util.ArrayList;

/**
 * 消息盒子适配器
 * One row per session of MessageBo.getAllSessions(): icon by kind, name, latest message and
 * unread count. Every row gets the given click listener and a MessageViewHolder as its tag.
 */
public class MessageBoxAdapter extends BaseAdapter {

    /** Row tag read by the row click listener. */
    public static class MessageViewHolder {
        /** the session's target: buddy, group, discussion, stranger or system info */
        public BaseInfo target;
        /** set for a friend request row: opens the request dialog instead of a chat */
        public View.OnClickListener clickListener;
        ImageView icon;
        TextView nick;
        TextView content;
    }

    private MessageBo sessionManager;
    private View.OnClickListener itemClickListener;
    /** snapshot of the sessions, taken again on each notifyDataSetChanged */
    private ArrayList<MessageSession> sessions;

    public MessageBoxAdapter(MessageBo sessionManager, View.OnClickListener itemClickListener) {
        super();
        this.sessionManager = sessionManager;
        this.itemClickListener = itemClickListener;
        this.sessions = sessionManager.getAllSessions();
    }

    @Override
    public void notifyDataSetChanged() {
        sessions = sessionManager.getAllSessions();
        super.notifyDataSetChanged();
    }

    public int getCount() {
        return sessions.size();
    }

    public Object getItem(int position) {
        return sessions.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        MessageViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_notification, null);
            holder = new MessageViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.t_newmessage_icon_type);
            holder.nick = (TextView) view.findViewById(R.id.t_newmessage_nick);
            holder.content = (TextView) view.findViewById(R.id.t_newmessage_content);
            view.setTag(holder);
            view.setOnClickListener(itemClickListener);
        } else {
            holder = (MessageViewHolder) view.getTag();
        }
        MessageSession session = sessions.get(position);
        Message last = session.getMessages().isEmpty() ? null : session.getMessages().getLast();
        BaseInfo target = session.getTarget();
        holder.target = target;
        holder.clickListener = null;
        holder.content.setText("");
        if (target instanceof SystemInfo) {
            holder.icon.setImageResource(R.drawable.s0_message_tips_system);
            holder.nick.setText("系统消息");
            holder.content.setText(((SystemInfo) target).getTitle());
        } else if (last instanceof BuddyAddMessage) {
            holder.icon.setImageResource(R.drawable.s0_message_tips_system);
            holder.nick.setText(target == null ? last.getFromUin() : target.getShowName());
            holder.content.setText("验证消息");
            holder.clickListener = createBuddyAddListener((BuddyAddMessage) last);
        } else {
            if (target instanceof GroupInfo || target instanceof DiscussInfo)
                holder.icon.setImageResource(R.drawable.s0_message_tips_group);
            else
                holder.icon.setImageResource(R.drawable.s0_message_tips_friend);
            holder.nick.setText(target == null ? session.uin : target.getShowName());
            if (last != null)
                appendMessageContent(holder.content, last.getContent(), false);
        }
        holder.nick.append(" (" + session.getUnReadCount() + ")");
        return view;
    }

    /**
     * Opens the friend request dialog of the kind the request needs, the same kinds as its
     * notification: 0 verify required, 1 notice, 2 answer (passed with question or rejected).
     */
    private static View.OnClickListener createBuddyAddListener(BuddyAddMessage message) {
        String question = message.getQuestion();
        if ((message.getAnswer() != null && "0".equalsIgnoreCase(message.getRemark()))
                || "verify_pass_add".equals(question) || "verify_pass".equals(question)
                || "added_buddy_sig".equals(question)) {
            return BuddyAddDialogHelper.createConfirmListener(message);
        }
        if ("verify_pass_quest".equals(question) || "verify_rejected".equals(question)) {
            return BuddyAddDialogHelper.createRejectListener(message);
        }
        return BuddyAddDialogHelper.createAcceptListener(message);
    }

    /**
     * Appends a one-line preview of a message's contents to view: text with line breaks as
     * spaces, "[表情]" for a face (drawn as the face when showFaces), "[图片]" for a picture and
     * "[语音]" for a voice message.
     */
    public static void appendMessageContent(TextView view, MessageContent[] contents, boolean showFaces) {
        if (contents == null)
            return;
        for (MessageContent content : contents) {
            switch (content.getType()) {
            case MessageContent.TYPE_TEXT:
                view.append(((MessageContentText) content).getText().replace('\r', ' ').replace('\n', ' '));
                break;
            case MessageContent.TYPE_SYSFACE:
                if (showFaces)
                    view.append(TextViewUtils.createEmojiSpan("[表情]",
                            ((MessageContentSysFace) content).getSystemFaceId(), view));
                else
                    view.append("[表情]");
                break;
            case MessageContent.TYPE_CFACE:
            case MessageContent.TYPE_OFFLINE_IMG:
            case MessageContent.TYPE_GROUP_CFACE:
            case MessageContent.TYPE_ONLINE_IMG:
                view.append("[图片]");
                break;
            case MessageContent.TYPE_VOICE:
                view.append("[语音]");
                break;
            default:
                break;
            }
        }
    }
}
