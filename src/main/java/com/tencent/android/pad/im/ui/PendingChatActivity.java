/*
 * Keeps the user on a loading dialog until the IM client is logged in, then opens the chat screen
 * or returns to a running video chat. onCreate either opens the chat at once or shows the dialog
 * and registers for status changes. onStatusChanged unregisters, then either opens the chat or
 * simply finishes. Cancelling the dialog also finishes the activity, and openChatOrFinish calls
 * finish on every path.
 */
package com.tencent.android.pad.im.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.IcuApp.ICUDelegateImpl;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.im.SessionListener;

public class PendingChatActivity extends SkinActivity implements
		DialogInterface.OnCancelListener, SessionListener {

	private final static int loadingDialogId = 100;
	/**
	 * Set when the loading dialog is created. openChatOrFinish checks it so that dismissDialog is
	 * called only for a dialog that exists.
	 */
	private boolean progressShowing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger2.v("PendingChatActivity", "oncreate");
		super.onCreate(savedInstanceState);
		
		if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
			showDialog(loadingDialogId);
			ImClient ic = ImClient.getInstance();
			ic.addStatusListener(this);		
		} else {
			openChatOrFinish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void openChatOrFinish() {
		if (progressShowing) {
			dismissDialog(loadingDialogId);
		}
		if (ICUDelegateImpl.getInstance().isVideoChating()) {
			// While a video chat runs, a launch whose intent carries "weaklogin" only shows a
			// failure toast and sends the task to the back.
			if (getIntent().hasExtra("weaklogin")) {
				Toast.makeText(this, R.string.widget_start_chat_fail_av, Toast.LENGTH_SHORT).show();
				moveTaskToBack(true);
				finish();
				return;
			}
			AndroidUtils.startActivityInNewTask(this, ICUDelegateImpl
					.getInstance().getBackVideoIntent(this));
		} else {
			Intent it = new Intent(this, ChatFrameActivity.class);
			// The incoming extras are copied so the chat screen receives the same arguments this
			// activity was started with.
			it.putExtras(getIntent());
			AndroidUtils.startActivityInNewTask(this, it);
		}
		finish();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == loadingDialogId) {
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请稍候...");
			progressDialog.setIndeterminate(true);
			// Cancelling reaches onCancel, which finishes the activity.
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(this);
			dialog = progressDialog;
			progressShowing = true;
		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onStatusChanged(int state, int previousState) {
		// continue once state 0 is reached from state 30 or above; give up when the previous state is 0
		if (previousState >= 30 && state == 0) {
			ImClient ic = ImClient.getInstance();
			ic.removeStatusListener(this);
			openChatOrFinish();
		} else if (previousState == 0) {
			ImClient ic = ImClient.getInstance();
			ic.removeStatusListener(this);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering here also covers exits that never reached onStatusChanged, such as
		// cancelling the dialog.
		ImClient ic = ImClient.getInstance();
		ic.removeStatusListener(this);
		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}
}
