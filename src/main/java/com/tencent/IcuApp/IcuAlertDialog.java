/*
 * Title-less dialog that shows a contact's head image and nickname with video and audio call
 * buttons. Both buttons get listeners holding this dialog. launchPrepare opens IcuPrepareActivity
 * for the stored uin with the type the caller passes, then dismisses the dialog.
 */
package com.tencent.IcuApp;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.URLImageView;

public class IcuAlertDialog extends Dialog {
	Context mContext;

	private Drawable mHeadDrawable;
	private String nick;
	private String mUin;

	public IcuAlertDialog(Context context, String fuin, Drawable headDrawable,
			String nickName) {
		super(context);
		mContext = context;
		mUin = fuin;
		mHeadDrawable = headDrawable;
		nick = nickName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.icu_alert);

		TextView video = (TextView) findViewById(R.id.startVideo);
		TextView audio = (TextView) findViewById(R.id.startAudio);
		URLImageView headImg = (URLImageView) findViewById(R.id.icu_user_image);
		TextView nickT = (TextView) findViewById(R.id.icu_user_nickname);
		nickT.setTextColor(Color.WHITE);

		// Without a head drawable the default face resource is shown instead.
		if (mHeadDrawable != null) {
			headImg.setImageDrawable(mHeadDrawable);
		} else {
			headImg.setImageResource(R.drawable.dface);
		}

		// A null nickname leaves the layout's own text in place.
		if (nick != null) {
			nickT.setText(nick);
		}

		video.setOnClickListener(new StartVideoClickListener(this));
		audio.setOnClickListener(new StartAudioClickListener(this));
	}

	/**
	 * A null uin skips the launch and only closes the dialog.
	 */
	final void launchPrepare(String type) {
		if (mUin == null) {
			dismiss();
			return;
		}

		Intent intent = new Intent(mContext, IcuPrepareActivity.class);
		intent.putExtra("fuin", mUin);
		intent.putExtra("type", type);
		// With CLEAR_TOP, an IcuPrepareActivity already in the task is reused and the activities
		// above it are closed, rather than a second one being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);

		dismiss();
	}

}
