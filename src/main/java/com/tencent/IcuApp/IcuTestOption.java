package com.tencent.IcuApp;

/**
 * Switches for the stages of the video pipeline (capture, encode, network, decode, play, strategy),
 * handed to ICUMgrImpl.SetTestConfig. Non-zero turns a stage on; LocalView feeds frames only while
 * openCap is non-zero.
 */
public class IcuTestOption {
	public static IcuTestOption testopt = new IcuTestOption();

	public int openCap = 1;
	public int openEnc = 1;
	public int openNetTranse = 1;
	public int openDec = 1;
	public int openPlay = 1;
	public int openStg = 1;
}
