/*
 * Toggles the audio-only checkbox on each click, stores the new state under the isAudioChat
 * preference, and shows a centred toast saying the setting takes effect from the next call.
 */
package com.tencent.IcuApp;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.tencent.qplus.log.Logger2;

class AudioChatToggleListener2 implements View.OnClickListener {
	final ICUActivity activity;

	private final CheckBox audioCheckBox;

	AudioChatToggleListener2(ICUActivity act, CheckBox checkBox) {
		activity = act;
		audioCheckBox = checkBox;
	}

	@Override
	public void onClick(View v) {
		activity.reportKey((short) 139);
		
		if (audioCheckBox.isChecked()) {
			audioCheckBox.setChecked(false);
			// commit() writes synchronously, so the stored value matches the checkbox before the
			// toast appears.
			activity.prefs.edit().putBoolean("isAudioChat", false).commit();
		} else {
			audioCheckBox.setChecked(true);
			activity.prefs.edit().putBoolean("isAudioChat", true).commit();
		}
		
		Toast toast = Toast.makeText(activity,"\n\t此项设置将在下次通话时生效\t\n", 2000); 
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
 		
		Logger2.v("ICUActivity", "click");
	}

}
