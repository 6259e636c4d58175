/*
 * Handles a click on the remove control of one row in the login account list. It forgets the
 * account in the account store and UacInfo, then rebuilds the activity's accountList without that
 * row and refreshes the adapter. Removing the only remaining account instead clears the list, the
 * login settings and the username field, and hides the selector.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

import com.tencent.android.pad.drawable.UacInfo;

class RemoveItemClickListener implements View.OnClickListener {
	final RequestLoginActivity.AccountListAdapter adapter;
	private final int position;

	RemoveItemClickListener(RequestLoginActivity.AccountListAdapter adapter, int p) {
		this.adapter = adapter;
		position = p;
	}

	/**
	 * The position is fixed when the listener is created, so it must still match the row being
	 * removed.
	 */
	public void onClick(View v) {

		/* the last record will be clear after delete */

		if (adapter.getCount() != 1) {
			/** *******************转存数组**************************** */

			final String[] tmp = new String[adapter.activity.accountList.length - 1];

			final String delTmp = adapter.activity.accountList[position]; // 将删除的

			adapter.activity.accountStore.forgetUin(delTmp); // 删除该选项
			UacInfo.clearAccount(adapter.activity, delTmp);

			adapter.activity.accountList[position] = ""; // 删除选中项！
			for (int i = 0; i < position; i++)
				tmp[i] = adapter.activity.accountList[i]; // 转移选中项前项！
			for (int i = position + 1; i < adapter.activity.accountList.length; i++)
				tmp[i - 1] = adapter.activity.accountList[i]; // 转移选中项后项！
			// The new array is one shorter, keeping the order of the other entries.
			adapter.activity.accountList = tmp;

			adapter.notifyDataSetChanged();

			// When the removed account was in the username field, the field falls back to the
			// first remaining account.
			if (delTmp.equals(adapter.activity.usernameInput.getText().toString())) {
				adapter.activity.usernameInput.setText(adapter.activity.accountList[0]);
			}
		} else {
			adapter.activity.accountStore.forgetUin(adapter.activity.accountList[0]);
			UacInfo.clearAccount(adapter.activity, adapter.activity.accountList[0]);
			adapter.activity.hideAccountSelector();
			adapter.activity.accountList = null;
			adapter.activity.loginSettings.clear();
			adapter.activity.usernameInput.setText("");
		}
	}
}
