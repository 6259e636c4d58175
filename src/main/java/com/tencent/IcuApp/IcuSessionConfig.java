package com.tencent.IcuApp;

class IcuSessionConfig {
	public int mDeviceCapFps;
	public int mCapFps;
	public int mCapWidth;
	public int mCapHeight;
	public int mCapFormat;
	public int mDispWidth;
	public int mDispHeight;
	public int mEncodeWidth;
	public int mEncodeHeight;
	public int mEncodeFps;
	public int mEncodeGOP;
	public int mEncodeBitrate;
	public int mRealCapFps;
	public int mRealPlayFps;
	public int mRealEncFps;
	public int mRealBitrate;
	public int mFlowLevel;
	public int mEnvLevel;
	public int mFecLevel;
	public int mbCanUseNvidia;
	public int mRealRecvBit;
	public int mEncFps;
	public int mEncCpu;
	public int mEncBitrate;
	public int mRemoteCam;
	public int mConnectMode;
	public int mCurLost;
	public int mTotalLost;
	public int mCpuUse;
	public int mPlayStatus;

	public IcuSessionConfig() {
		this.mDeviceCapFps = IcuDefaults.fpsLimit;
		this.mCapFps = IcuDefaults.fpsDefault;
		this.mCapWidth = IcuDefaults.videoWidth;
		this.mCapHeight = IcuDefaults.videoHeight;
		this.mCapFormat = 17;
		this.mDispWidth = (IcuDefaults.videoWidth << 1);
		this.mDispHeight = (IcuDefaults.videoHeight << 1);
		this.mEncodeWidth = IcuDefaults.videoWidth;
		this.mEncodeHeight = IcuDefaults.videoHeight;
		this.mEncodeFps = IcuDefaults.fpsDefault;
		this.mEncodeGOP = 6;
		this.mEncodeBitrate = 50;
		this.mRealCapFps = 0;
		this.mRealPlayFps = 0;
		this.mRealEncFps = 0;
		this.mRealBitrate = 0;
		this.mFlowLevel = 3;
		this.mEnvLevel = 0;
		this.mFecLevel = 2;
		this.mbCanUseNvidia = 0;
		this.mRealRecvBit = 0;
		this.mEncFps = 0;
		this.mEncCpu = 0;
		this.mEncBitrate = 0;
		this.mConnectMode = IcuDefaults.defaultMode;
		this.mCurLost = 0;
		this.mTotalLost = 0;
		this.mCpuUse = 0;
		this.mPlayStatus = 0;
	}
}
