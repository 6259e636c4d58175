package com.tencent.IcuApp;

import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.Toast;

import com.tencent.qplus.log.Logger2;

class AudioChatToggleListener implements OnClickListener {
	final ICUActivityPortrail activity;

	private final CheckBox checkbox;

	AudioChatToggleListener(ICUActivityPortrail activity, CheckBox checkbox) {
		this.activity = activity;
		this.checkbox = checkbox;
	}

	@Override
	public void onClick(View view) {
		activity.reportKey((short) 139);

		if (checkbox.isChecked()) {
			checkbox.setChecked(false);
			activity.prefs.edit().putBoolean("isAudioChat", false).commit();
		} else {
			checkbox.setChecked(true);
			activity.prefs.edit().putBoolean("isAudioChat", true).commit();
		}
		Toast toast = Toast.makeText(activity, "\n\t此项设置将在下次通话时生效\t\n", 2000);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
		Logger2.v("ICUActivity", "click");
	}
}
