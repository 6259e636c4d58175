package com.tencent.standin;

import com.tencent.IcuApp.ICUMgrImpl;
import com.tencent.IcuApp.IcuDelegate;
import com.tencent.IcuApp.IcuSystemConfig;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the outside native video engine (libicu_video/libicu_audio) behind ICUMgrImpl: no library is loaded,
 * no media flows (GLJNILib's renderer is left out the same way). It keeps the delegate it is given and which sessions are open; the other natives do nothing.
 */
@Implements(ICUMgrImpl.class)
public class ShadowICUMgrImpl {
	public static IcuDelegate delegate;
	public static boolean started;
	public static final Set<Long> sessions = new HashSet<Long>();

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static boolean Init(IcuSystemConfig sysconfig, IcuDelegate icuDelegate, int localSsrc) {
		delegate = icuDelegate;
		return true;
	}

	@Implementation
	protected static void Uninit() {
		delegate = null;
		sessions.clear();
	}

	@Implementation
	protected static void Start() {
		started = true;
	}

	@Implementation
	protected static boolean StartSession(long uin, short peerType, @ClassName("com.tencent.IcuApp.IcuSessionConfig") Object config, boolean charge, long sessionId) {
		sessions.add(uin);
		return true;
	}

	@Implementation
	protected static boolean AcceptSession(long uin) {
		sessions.add(uin);
		return true;
	}

	@Implementation
	protected static boolean RefuseSession(long uin, short reason) {
		sessions.remove(uin);
		return true;
	}

	@Implementation
	protected static void StopSession(long uin) {
		sessions.remove(uin);
	}
}
