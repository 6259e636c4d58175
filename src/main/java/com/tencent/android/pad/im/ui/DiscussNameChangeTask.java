/*
 * Background task that renames a discussion group. doInBackground sends the new title through the
 * friends manager along with the current user's uin. The AsyncTask2 callbacks then either refresh
 * the owning activity's name field and show a success toast, or show a failure toast.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.widget.Toast;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.ImException;

class DiscussNameChangeTask extends AsyncTask2<Boolean, Void> {

	final ModifyDiscussNameListener owner;
	private final DiscussInfo discussInfo;
	private final String name;

	DiscussNameChangeTask(ModifyDiscussNameListener owner, Context context,DiscussInfo discussInfo,String name) {
		super(context);
		this.owner = owner;
		this.discussInfo=discussInfo;
		this.name=name;
	}

	@Override
	protected Boolean doInBackground() throws Exception {
		 // The subgroup uin is set to "0" on the caller's DiscussInfo object before the request,
		 // so the object passed in is changed.
		 discussInfo.setSubgroupuin("0");
		 // The uin string is parsed with Long.valueOf, so a non-numeric uin throws
		 // NumberFormatException here.
		 int resultcode = ImBusiness.getFriendsManager().modifyDiscussGroupTitle(Long.valueOf(ImBusiness.getMyInfo().getUin()).longValue(), discussInfo, name);
		 // A non-zero result code is turned into an ImException, so a rejected rename takes the
		 // error path, not onSuccess.
		 if (0 != resultcode) {
	            throw new ImException();
         }
		return true;
	}
	@Override
	protected void onSuccess(Boolean result) {
		super.onSuccess(result);
		// The text shown comes from discussInfo, not from the name field of this task.
		owner.activity.discussNameEdit.setText(discussInfo.getDiscussName());
	    Toast.makeText(context, context.getResources().getString(R.string.discuss_change_name_success), Toast.LENGTH_SHORT)
        .show();
	}
	@Override
	protected void onError(Throwable error) {
		super.onError(error);
		  Toast.makeText(context, context.getResources().getString(R.string.discuss_change_name_fail), Toast.LENGTH_SHORT)
          .show();
	}

}
