/*
 * Stand-in for the outside native GIPS audio engine (library icu_audio), which is not shipped with
 * the project. It keeps the engine's state plainly (initialised, speaker, open sessions, sending
 * paused, packets received) and plays or records no audio.
 */
package com.gipscorp.androidapp;

import android.content.Context;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class ICUAudioImpl {
	/** The audio engine's RTP receiver id (SSRC), handed to the video engine at init. */
	private static final int receiver = new Random().nextInt() | 1;
	private static boolean initialised;
	private static int sender;
	private static boolean speakerOn;
	private static boolean sendPaused;
	private static final Set<Long> sessions = new HashSet<Long>();
	private static long rtpReceived;
	private static long rtcpReceived;

	public static synchronized int GetAudioReceiver() {
		return receiver;
	}

	/**
	 * audioSender is the video engine's sender id (ICUMgrImpl.GetAudioSender()).
	 */
	public static synchronized boolean Init(Context context, int audioSender) {
		sender = audioSender;
		initialised = true;
		return true;
	}

	public static synchronized void Uninit() {
		sessions.clear();
		sendPaused = false;
		initialised = false;
	}

	public static synchronized void EnableSpeaker(boolean enable) {
		speakerOn = enable;
	}

	public static synchronized void StartSession(long peerUin) {
		sessions.add(peerUin);
		sendPaused = false;
	}

	public static synchronized void StopSession(long peerUin) {
		sessions.remove(peerUin);
	}

	public static synchronized void PauseSend() {
		sendPaused = true;
	}

	public static synchronized void ResumeSend() {
		sendPaused = false;
	}

	/** Counts a packet only for an open session. */
	public static synchronized void ReceivedRTPPacket(long peerUin, byte[] packet) {
		if (sessions.contains(peerUin) && packet != null) {
			rtpReceived++;
		}
	}

	public static synchronized void ReceivedRTCPPacket(long peerUin, byte[] packet) {
		if (sessions.contains(peerUin) && packet != null) {
			rtcpReceived++;
		}
	}
}
