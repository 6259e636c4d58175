package com.tencent.android.pad.im.widget;

import android.view.View;

/**
 * A row of the account popup: puts that uin into the input and closes the popup.
 */
class AccountItemClickListener implements View.OnClickListener {
	private final int position;

	AccountItemClickListener(MessageWidgetConfigure.AccountAdapter adapter, int position) {
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The rows are inflated with the configure activity as their context.
		MessageWidgetConfigure activity = (MessageWidgetConfigure) v.getContext();
		activity.selectAccount(position);
		activity.hideAccountPopup();
	}
}
