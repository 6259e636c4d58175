/*
 * Handles the confirm button of the mibao dialog, whose ViewFlipper shows one input page per
 * verification method. onClick first checks the visible page with VerifyDialogs.isInputValid. It
 * then rejects input that arrives more than protectInfo.validTime seconds after startTime.
 * Otherwise it passes the trimmed input, with a numeric type code, to
 * MibaoCallback.onTypeSelected, which LoginTask implements by retrying the login with that value.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.conn.PWSafeProtectInfo;

class ConfirmVerifyListener implements DialogInterface.OnClickListener {
	private final Context appContext;
	private final View dialogView;
	private final ViewFlipper flipper;
	private final PWSafeProtectInfo protectInfo;
	private final Long startTime;
	private final VerifyDialogs.MibaoCallback callback;

	ConfirmVerifyListener(Context appContext, View dialogView,
			ViewFlipper flipper, PWSafeProtectInfo protectInfo, Long startTime,
			VerifyDialogs.MibaoCallback callback) {
		this.appContext = appContext;
		this.dialogView = dialogView;
		this.flipper = flipper;
		this.protectInfo = protectInfo;
		this.startTime = startTime;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		InputMethodManager imm = (InputMethodManager) appContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (null != imm) {
			imm.hideSoftInputFromWindow(dialogView.getWindowToken(), 2);
		}
		int childId = flipper.getDisplayedChild();
		// The displayed child index selects both the validation rule and which fields are read
		// below. Invalid input shows a toast, calls setDialogShowing with false and returns
		// without notifying the callback.
		if (!VerifyDialogs.isInputValid(childId, dialogView, protectInfo)) {
			Toast.makeText(appContext, R.string.mibao_check_fail,
					Toast.LENGTH_SHORT).show();
			AndroidUtils.setDialogShowing(dialog, false);
			return;
		}
		// Integer division truncates, so 150999 ms after startTime gives 150. With a validTime of
		// 120 that takes the timeout path, and the callback gets onSubmit with the timeout text
		// instead of any input.
		long flag = (System.currentTimeMillis() - startTime) / 1000;
		if (flag > protectInfo.validTime) {
			String reason = appContext.getResources().getString(
					R.string.mibao_timeout);
			callback.onSubmit(reason);
			AndroidUtils.setDialogShowing(dialog, true);
			return;
		}

		// Pages 0 to 3 map to type codes 2, 3, 4 and 6. Any other index sends nothing but still
		// reaches the setDialogShowing(true) call.
		switch (childId) {
		case 0:// sms
			EditText sms = (EditText) dialogView.findViewById(R.id.mibao_sms);
			String input_sms = sms.getText().toString().trim();
			callback.onTypeSelected(2, input_sms);
			break;
		case 1:// mibao card
			EditText card1 = (EditText) dialogView
					.findViewById(R.id.mibao_card_1);
			EditText card2 = (EditText) dialogView
					.findViewById(R.id.mibao_card_2);
			EditText card3 = (EditText) dialogView
					.findViewById(R.id.mibao_card_3);
			// Each card field is trimmed on its own and the three are joined with no separator, so
			// "A1 ", "B2" and " C3" become "A1B2C3".
			String input_card = card1.getText().toString().trim()
					+ card2.getText().toString().trim()
					+ card3.getText().toString().trim();
			callback.onTypeSelected(3, input_card);
			break;
		case 2:// mibao mobile
			EditText mobile = (EditText) dialogView
					.findViewById(R.id.mibao_mobile_token);
			String input_mobile = mobile.getText().toString().trim();
			callback.onTypeSelected(4, input_mobile);
			break;
		case 3:// mibao token
			EditText token = (EditText) dialogView.findViewById(R.id.mibao_token);
			String input_token = token.getText().toString().trim();
			callback.onTypeSelected(6, input_token);
			break;
		}
		AndroidUtils.setDialogShowing(dialog, true);
	}
}
