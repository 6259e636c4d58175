/*
 * Opens a chat with a discussion member when that member's row is clicked. The row's
 * DiscussViewHolder is read from the clicked view's tag, the key 220 is reported, and
 * ChatFrameActivity is started in a new task with the member's uin, this listener's temp_guin and
 * msg_type 5.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.paranoid.BaseActivity;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;

class BuddyItemClickListener implements View.OnClickListener {

	final DiscussMemberAdapter adapter;
	private final Context context;
	private final String tempGuin;
	
	BuddyItemClickListener(DiscussMemberAdapter adapter, Context context, String tempGuin) {
		this.adapter=adapter;
		this.context = context;
		this.tempGuin = tempGuin;
	}

	@Override
	public void onClick(View v) {
		DiscussMemberAdapter.DiscussViewHolder viewHolder = (DiscussMemberAdapter.DiscussViewHolder) v.getTag();
		// Empty or "loading" uins and the signed-in user's own uin do nothing, so only other
		// members open a chat.
		if(!"".equals(viewHolder.uin) && !"loading".equals(viewHolder.uin) && !ImBusiness.getMyInfo().getUin().equals(viewHolder.uin) ) {
			((BaseActivity)context).reportKey((short)220);
			Intent intent = new Intent(((BaseActivity) context), ChatFrameActivity.class);
			intent.putExtra("fuin", viewHolder.uin);
			intent.putExtra("temp_guin", tempGuin);
			intent.putExtra("msg_type", 5);
			AndroidUtils.startActivityInNewTask(context, intent);
		}
	}
	
}
