/*
 * Stand-in for the outside native GIPS audio engine (library icu_audio), which is not shipped with
 * the project. It plays or records no audio; the calls are accepted and nothing is kept.
 */
package com.gipscorp.androidapp;

import android.content.Context;

import java.util.Random;

public class ICUAudioImpl {
	/** The audio engine's RTP receiver id (SSRC), handed to the video engine at init. */
	private static final int receiver = new Random().nextInt() | 1;

	public static synchronized int GetAudioReceiver() {
		return receiver;
	}

	/**
	 * audioSender is the video engine's sender id (ICUMgrImpl.GetAudioSender()).
	 */
	public static synchronized boolean Init(Context context, int audioSender) {
		return true;
	}

	public static synchronized void Uninit() {
	}

	public static synchronized void EnableSpeaker(boolean enable) {
	}

	public static synchronized void StartSession(long peerUin) {
	}

	public static synchronized void StopSession(long peerUin) {
	}

	public static synchronized void PauseSend() {
	}

	public static synchronized void ResumeSend() {
	}

	public static synchronized void ReceivedRTPPacket(long peerUin, byte[] packet) {
	}

	public static synchronized void ReceivedRTCPPacket(long peerUin, byte[] packet) {
	}
}
