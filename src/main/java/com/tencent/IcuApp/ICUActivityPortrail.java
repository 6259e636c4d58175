/*
 * Builds the portrait video-chat screen. initViews inflates the portrait layout and wires the
 * control buttons. Unless the call is audio only, it also creates the local camera view and a peer
 * view (software or OpenGL ES, chosen by the device's GLES version), hands both to the video
 * controller, and then places them in their containers. more() opens a popup anchored to the chat
 * root with an audio-only toggle and a camera switch. The fields audioChatOnly, prefs,
 * videoController and mPeerUin are inherited from ICUActivity and are only read here.
 */
package com.tencent.IcuApp;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.DeviceUtils;
import com.tencent.qplus.task.MainHandler;

public class ICUActivityPortrail extends ICUActivity {

	@Override
	protected void initViews() {
		// The orientation task is posted to the main handler, so it runs after initViews returns
		// rather than inline during view setup.
		MainHandler.post(new PortraitOrientationTask(ICUActivityPortrail.this));
		View icuView = LayoutInflater.from(this).inflate(
				R.layout.icu_video_chat_p_layout, null);

		FrameLayout rootLayout = (FrameLayout) icuView;
		closeVideoButton = (ImageButton) icuView
				.findViewById(R.id.icu_close_video_ib);
		endChatButton = (ImageButton) icuView
				.findViewById(R.id.icu_end_chat_ib);
		closeSoundButton = (ImageButton) icuView
				.findViewById(R.id.icu_close_sound_ib);
		peerViewLayout = (FrameLayout) icuView
				.findViewById(R.id.peerview_layout);
		if (!audioChatOnly) {
			if (DeviceUtils.isSamsungI9000()) {
				// Local preview size is smaller on the model matched by the DeviceUtils check; the
				// same width and height size localView when it is added below.
				videoWidth = 256;
				videoHeight = 192;
			} else {
				videoWidth = 320;
				videoHeight = 240;
			}

			// A result of 0 selects the software PeerView; any other value is passed to
			// GlesPeerView.
			glesVersion = ICUMgrImpl.GetDeviceGLESVersion();
			localView = new LocalView(this, mPeerUin);
			if (glesVersion == 0) {
				peerView = new PeerView(this, mPeerUin);
				videoController.setDisplayView(localView, peerView, mPeerUin);
			} else {
				glPeerView = new GlesPeerView(this, glesVersion);
				videoController.setDisplayView(localView, glPeerView, mPeerUin);
			}

			// This repeats the test above, so the view added to the layout is the one given to
			// setDisplayView; both branches must change together.
			if (glesVersion == 0) {
				peerViewLayout.addView(peerView);
			} else {
				if (DeviceUtils.isSamsungI9000()) {
					// The GL peer view gets a fixed pixel size, 480x384 or 600x480; both keep a
					// 5:4 ratio (480/384 = 600/480 = 1.25).
					peerViewLayout.addView(glPeerView, 480, 384);
				} else {
					peerViewLayout.addView(glPeerView, 600, 480);
				}
			}
			if (DeviceUtils.isSamsungI9000()) {
				localViewLayout = (FrameLayout) icuView
						.findViewById(R.id.local_view_layout_i9000);

				// The model check also swaps which local-view background is shown, so the preview
				// sits in the layout found above.
				icuView.findViewById(R.id.local_view_background_layout)
						.setVisibility(View.INVISIBLE);
				icuView.findViewById(R.id.local_view_background_layout_i9000)
						.setVisibility(View.VISIBLE);
			} else {
				localViewLayout = (FrameLayout) icuView
						.findViewById(R.id.local_view_layout);
			}
			localViewLayout.addView(localView, videoWidth, videoHeight);
			videoCloseImgLayout = (LinearLayout) icuView
					.findViewById(R.id.icu_video_close_img);
			localViewCloseImg = (ImageView) icuView
					.findViewById(R.id.local_view_close);
		} else {
			// 不是视频开启的是音频开启的就去除背景
			icuView.findViewById(R.id.local_view_background_layout)
					.setVisibility(View.GONE);
			icuView.findViewById(R.id.voiceChatBg).setVisibility(
					View.VISIBLE);
			closeVideoButton.setEnabled(false);
			// ImageView alpha runs 0 to 255, so 30 leaves the disabled video button faint.
			closeVideoButton.setAlpha(30);
		}

		// The content view is set only after every child view has been added and every field
		// resolved.
		setContentView(icuView);
	}

	@Override
	public void more(final View v) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(v.getContext())
				.inflate(R.layout.icu_video_chat_p_popupwindow, null);
		final PopupWindow window = new PopupWindow(layout,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		CheckBox checkBox = (CheckBox)layout.findViewById(R.id.voice_chat_checkbox);
		// The checkbox mirrors the stored "isAudioChat" preference and reads false when it was
		// never saved.
		checkBox.setChecked(prefs.getBoolean("isAudioChat", false));
		View audioView = layout.findViewById(R.id.voice_chat_item);
		audioView.setOnClickListener(new AudioChatToggleListener(this, checkBox));
		View switchView = layout.findViewById(R.id.switch_chat_item);
		switchView.setFocusable(true);
		SwitchCameraClickListener clickListener = new SwitchCameraClickListener(this);
		switchView.setOnClickListener(clickListener);

		window.setAnimationStyle(0);
		window.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		// The popup gets a background drawable so that an outside touch can dismiss it together
		// with setOutsideTouchable.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setTouchable(true);

		int vh = v.getHeight();
		int vw = v.getWidth();
		// Adding the two gravity constants acts as OR because they share no bits. The offsets
		// count from the bottom right: for a 100x40 anchor, x = 100/2 - 10 = 40 and y = 40.
		window.showAtLocation((View) findViewById(R.id.icu_video_chat),
				Gravity.BOTTOM + Gravity.RIGHT, vw / 2 - 10, vh);
	}

}
