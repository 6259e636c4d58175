package com.tencent.IcuApp;

/**
 * Callbacks the native video library makes into Java. ICUMgrImpl.Init registers one instance;
 * ICUDelegateImpl is the only implementation.
 */
public interface IcuDelegate {

	/** Hands one signalling command for peerUin to the IM channel. */
	void Send(short cmd, long peerUin, int seq, byte[] data);

	byte[] GetIcuC2CKey(long peerUin);

	int GetIcuLoginInetIp();

	short GetIcuLoginInetPort();

	int GetIcuLoginNetProtocol();

	int GetIcuPlatform();

	int GetIcuQQMainVer();

	int GetIcuQQSubVer();

	long GetIcuSelfUin();

	byte[] GetIcuSessionKey();

	byte[] GetIcuSignatureKey();

	void ReceivedAudioRTCPPacket(long peerUin, byte[] buff);

	void ReceivedAudioRTPPacket(long peerUin, byte[] buff);

	/** evt is an ordinal of ICUMgrImpl.SessionEvent, reason a SessionRefuseReason value. */
	void onRunStateEx(long fuin, int evt, short reason);

	int GetIcuLoginConnType();

	boolean ReportStatistics(String cgi);

	void OnAVStateChanged(boolean bSession, boolean video);

	/** from is the app type of the request: 0 video, 1 voice. */
	void OnSessionRequest(long peerUin, short from);

	void RequestLowResolution(int width, int height);
}
