/*
 * Activity that presents an incoming call request. Started directly, it builds the accept/refuse
 * dialog from the intent extras at once. Started with fromSerivce, it first shows a cancelable
 * progress dialog and replays the client's pending system messages in onPostResume. onNewIntent
 * later drops that dialog and shows the request from the new intent. The request dialog lives in
 * ICUDelegateImpl.dialog, and dismissing it finishes this activity.
 */
package com.tencent.IcuApp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.log.Logger2;

/**
 * 处理对方的视频请求
 *
 */
public class VideoDialogActivity extends ImActivity implements DialogInterface.OnCancelListener{
	@Override
	protected void refreshSkinState() {
	}

	/**
	 * Id of the managed progress dialog. dismissDialog with it throws if that dialog was never
	 * shown, hence the try blocks around each dismissal.
	 */
	private static final int PROGRESS_DIALOG = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinEnabled = false;
		// getExtras returns null for an intent without extras, so the starting intent must carry
		// at least one.
		Bundle bundle = getIntent().getExtras();
		// The key is spelled fromSerivce and must match the sender's spelling exactly.
		if (bundle.getBoolean("fromSerivce", false)) {
			Logger2.d("VideoDialogActivity", "2");
			showDialog(PROGRESS_DIALOG);
		} else {
		showRequestDialog(getIntent());
		}
		BaseDesktopApplication.appState.setForeground(true);
	}

	/**
	 * Opened from the service's notification, the app now in front: the request the service kept
	 * while the app was in the background is handed over, and it shows the request (onNewIntent).
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		if (getIntent().getBooleanExtra("fromSerivce", false)) {
			try {
				for (Message m : ImClient.getInstance().getSystemMessages()) {
					ImBusiness.getSystemMessageManager().onNewSystemMessage(m);
				}
			} catch (ImException e) {
				Logger2.e("VideoDialogActivity", "3", e);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == PROGRESS_DIALOG) {
			ProgressDialog pd = new ProgressDialog(this);
			pd.setMessage("请稍候...");
			pd.setIndeterminate(true);
			// Cancelable, so back closes it; onCancel then finishes the activity.
			pd.setCancelable(true);
			pd.setOnCancelListener(this);
			return pd;
		}
		
		return super.onCreateDialog(id);
	}
	private void showRequestDialog(Intent intent) {
		// fromUin is later parsed as a long by both button listeners. A null fnick would appear as
		// the text null through string concatenation.
		final String uin = intent.getStringExtra("fromUin");
		final boolean isVoice = intent.getBooleanExtra("isVoice", false);
		String nick = intent.getStringExtra("fnick");

		// Registers this activity with the delegate while the request is shown; onPause clears it
		// again.
		ICUDelegateImpl.getInstance().setCurrentActivity(this);  
		
		String titleMessage = "视频邀请";
		String infoMessage = (isVoice ? " 向您发送语音通话邀请" : " 向您发送视频通话邀请");
		
		// Voice requests use voice wording for both the title and the info text.
		if (isVoice) {
			titleMessage = "语音邀请 ";
		}

		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.request_video_dialog, null);
		TextView infoTxt = ((TextView) dialogView.findViewById(R.id.request_video_text));
		infoTxt.setText(nick + infoMessage);
		ImageView imgView = (ImageView) dialogView
				.findViewById(R.id.request_video_head_img);
		BuddyHeadDrawable headDrawable = HeadImgProvider.getInstance().getHeadView(uin);
		headDrawable.setProgress(100);
		imgView.setImageDrawable(headDrawable);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so back cannot close the request; only the buttons or code can dismiss
		// it.
		builder.setView(dialogView)
			   .setCancelable(false)
			   .setPositiveButton("接受", new AcceptClickListener(this, this, uin, isVoice))
			   .setNegativeButton("拒绝", new RefuseClickListener(this, uin))
			   .setTitle(titleMessage);

		// Stored on the shared delegate rather than in this activity; a later request replaces the
		// reference.
		ICUDelegateImpl.getInstance().dialog = builder.create();
		ICUDelegateImpl.getInstance().dialog.setOnKeyListener(new BackKeyListener(this)); 
		ICUDelegateImpl.getInstance().dialog.setOnDismissListener(new FinishOnDismissListener(this));
		ICUDelegateImpl.getInstance().dialog.show();
	}
	
	@Override
	protected void onPause() {
		// Cleared before super.onPause, so the delegate holds no activity while this one is
		// paused.
		ICUDelegateImpl.getInstance().setCurrentActivity(null);
		super.onPause();
	}


	/**
	 * Reached by cancelling the progress dialog; the activity ends without showing a request.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		finish();
	}
	
	/**
	 * States below 100 close the request dialog and end the activity. States of 100 and above only
	 * drop the progress dialog, logging if it was never shown. For example, state 42 finishes the
	 * activity and state 150 keeps it open.
	 */
	public void onServiceStateChanged(int notificationCenterDefaultId, int fromServiceState) {
		if (fromServiceState < 100) {
			ICUDelegateImpl.getInstance().dismissRequestDialog();
			finish();
		} else if (fromServiceState >= 100) {
			try {
				dismissDialog(PROGRESS_DIALOG);				
			} catch (Exception e) {
				Logger2.e("VideoDialogActivity", "1",e);
			}
		}
	}
	
	/**
	 * Each new intent drops any progress dialog and builds a fresh request dialog from that
	 * intent. getIntent() still returns the original intent, since setIntent is not called, and
	 * onPostResume checks that one.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger2.d("VideoDialogActivity", "4");
		try {
			dismissDialog(PROGRESS_DIALOG);				
		} catch (Exception e) {
			Logger2.e("VideoDialogActivity", "2", e);
		}
		showRequestDialog(intent);
	}
}
