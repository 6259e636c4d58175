/*
 * Shows the messages of one MessageSession, which loadSession fetches from MessageBo by uin and
 * then refreshes the list. Until a session is loaded, getCount reports zero. getItem returns the
 * message itself. getTarget hands the session's target to AbstractMessageAdapter. Both notify
 * methods call the superclass first and then log.
 */
package com.tencent.android.pad.adapter;

import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.UserInfo;

public class MessageListAdapter extends AbstractMessageAdapter {

    private MessageSession messageSession;
    private MessageBo imController;
    public MessageListAdapter(MessageBo imController, BaseQQInfo user, UserInfo peer) {
        super(user, peer);
        this.imController = imController;
    }
    
    /**
     * Replaces the whole session and refreshes the view. getCount also copes with a null result
     * from findSession.
     */
    public void loadSession(String uin){
        this.messageSession = imController.findSession(uin);
        this.notifyDataSetChanged();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return messageSession.messages.get(position);
    }

    @Override
    protected BaseInfo getTarget() {
        // Dereferences the session directly, so it needs loadSession to have set one.
        return this.messageSession.target;
    }
    @Override
    public int getCount() {
        // A null session and a null message list both count as an empty list.
        return messageSession == null || messageSession.messages == null ? 0 : messageSession.messages.size();
    }
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        Logger2.d("MessageListAdapter","notifyDataSetChanged ");
    }
    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        Logger2.d("MessageListAdapter","notifyDataSetInvalidated ");
    }
}
