package com.tencent.android.pad.im.widget;

import android.view.View;

/**
 * The delete icon of a row of the account popup: forgets that account (and its followed friends).
 */
class AccountDeleteClickListener implements View.OnClickListener {
	final MessageWidgetConfigure.AccountAdapter adapter;
	private final int position;

	AccountDeleteClickListener(MessageWidgetConfigure.AccountAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		MessageWidgetConfigure activity = (MessageWidgetConfigure) v.getContext();
		String uin = (String) adapter.getItem(position);
		if (uin == null) {
			return;
		}
		MessageWidgetStorage.deleteUser(activity, uin);
		activity.accountUins = MessageWidgetStorage.getUserList(activity);
		if (uin.equals(activity.uinInput.getText().toString())) {
			activity.uinInput.setText("");
			activity.passwordInput.setText("");
		}
		adapter.notifyDataSetChanged();
		if (activity.accountUins == null) {
			activity.hideAccountPopup();
		}
	}
}
