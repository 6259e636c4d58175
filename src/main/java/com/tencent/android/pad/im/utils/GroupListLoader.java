/*
 * Async task whose load step delegates to the owning LoginTask's loadGroupList and returns the
 * GroupListExt it produces.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;

import com.tencent.qplus.service.GroupListExt;
import com.tencent.qplus.task.AsyncTask2;

class GroupListLoader extends AsyncTask2<GroupListExt, Void> {
	final LoginTask owner;
	
	GroupListLoader(LoginTask owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected GroupListExt loadInBackground() throws Exception {
		return owner.loadGroupList();
	}
}
