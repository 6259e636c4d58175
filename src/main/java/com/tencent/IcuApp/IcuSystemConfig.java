package com.tencent.IcuApp;

/**
 * Start-up settings handed to ICUMgrImpl.Init; the native side reads the fields.
 */
public class IcuSystemConfig {
	public long mSelfUin;
}
