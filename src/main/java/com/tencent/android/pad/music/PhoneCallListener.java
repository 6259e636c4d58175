/*
 * Pauses the music player while the phone rings or a call is off-hook, and may resume it once the
 * line goes idle.
 */
package com.tencent.android.pad.music;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.qplus.log.Logger2;

public class PhoneCallListener extends PhoneStateListener {
	MusicPlayer player = null;
	
	public PhoneCallListener(MusicPlayer player) {
		this.player = player;
	}
		
	@Override
	public void onCallStateChanged(int ix, String phoneNumber) {
		super.onCallStateChanged(ix, phoneNumber);
		switch(ix){
            case TelephonyManager.CALL_STATE_RINGING:
                Logger2.d("MyPhoneStateListener", "CALL_STATE_RINGING");
                player.pause();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Logger2.d("MyPhoneStateListener", "CALL_STATE_OFFHOOK");
                player.pause();
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                Logger2.d("MyPhoneStateListener", "CALL_STATE_IDLE");
                // Resumes only if nothing is playing, the user did not pause it and the player is
                // prepared. A song the user stopped, or one never loaded, stays silent after the
                // call.
                if (player != null && 
                		!player.getMediaPlayer().isPlaying() && !player.isPausedByUser() && player.prepared) {
                    player.play();
                }
                break;
		}
	}
}
