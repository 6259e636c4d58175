package com.tencent.android.pad.im.ui;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.android.pad.adapter.AbstractMessageAdapter;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.QQMsgTextView;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;

/**
 * Long press on a message row: item 1 copies the message, item 2 opens a temporary chat with the
 * sender of a group or discussion message. onContextItemSelected handles the items.
 */
class ChatContextMenuListener implements View.OnCreateContextMenuListener {
    final ChatFrameActivity activity;

    ChatContextMenuListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // The list header and the history load rows carry no message holder.
        if (info == null || !(info.targetView.getTag() instanceof AbstractMessageAdapter.ViewHolder)) {
            return;
        }
        this.activity.selectedMsgView = (QQMsgTextView) info.targetView.findViewById(R.id.chatmsgContent);
        menu.add(0, 1, 0, R.string.ctxmenu_copy_chatlog);
        
        String uin = ((AbstractMessageAdapter.ViewHolder) info.targetView.getTag()).uin;
        if (this.activity.currentSession != null
                && (this.activity.currentSession.target instanceof GroupInfo || this.activity.currentSession.target instanceof DiscussInfo)
                && uin != null && uin.length() > 0 && !uin.equals(ImBusiness.getMyInfo().getUin())) {
            menu.add(0, 2, 0, R.string.ctxmenu_chatsession);
        }
    }
}
