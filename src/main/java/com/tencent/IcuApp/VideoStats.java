/*
 * Mutable holder of int counters for a video call, covering frame rates and loss, capture and
 * bitrate, packets and jitter, and play status. VideoStatsLayout makes a new one on each refresh,
 * filled by ICUMgrImpl.GetVideoState.
 */
package com.tencent.IcuApp;

public class VideoStats {

    public int mRealEncFps;
    public int mRealPlayFps;
    public int mEncFps;
    public int mTotalLost;
    public int mCurLost;
    public int mFlowLevel;
    public int mEnvLevel;
    
    public int mRealCapFps;
    public int mRealRecvBit;
    public int mRealBitrate;
    public int mCapWidth;
    public int mCapHeight;
    public int mCapFormat;
    public int mCpuUse;
    public int mFecLevel;
    
    public int recvPackets;
    public int sendPackets;
    public int recvLost;
    public int sendLost;
    public int recvJitter;
    public int sendJitter;
    
    public int mPlayStatus;

}
