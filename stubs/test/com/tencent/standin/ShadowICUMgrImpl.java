package com.tencent.standin;

import com.tencent.IcuApp.ICUMgrImpl;
import com.tencent.IcuApp.ICUMgrImpl.SessionEvent;
import com.tencent.IcuApp.IcuDelegate;
import com.tencent.IcuApp.IcuSystemConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Stand-in for the outside native video engine (libicu_video/libicu_audio) behind ICUMgrImpl: no library is loaded,
 * no media flows (GLJNILib's renderer is left out the same way). It keeps the delegate it is given and does the
 * engine's signalling between the two ends: commands go out through IcuDelegate.Send(cmd, peer, seq, data) (the IM
 * layer carries them to the peer) and come in through OnCmdRecv; the delegate's callbacks tell the screens.
 * Commands, each with a one-byte payload:
 *   129 START  (caller's StartSession)      data: 0 video / 1 voice   -> the peer gets OnSessionRequest(me, data)
 *   130 ACCEPT (callee's AcceptSession)     data: 0                   -> the caller gets onRunStateEx ACCEPT, SUCCEED
 *   131 REFUSE (callee's RefuseSession)     data: the reason          -> the caller gets onRunStateEx REFUSE, reason
 *   132 STOP   (StopSession or RefuseSession once accepted) data: reason -> the peer gets onRunStateEx CANCEL, reason
 *   133 CANCEL (caller's RefuseSession before the accept) data: reason -> the peer gets onRunStateEx CANCEL, reason
 * 129 and 133 are the program's own numbers (PadImManagerService, MessageBox); 130 to 132 are this stand-in's.
 * The callee's SUCCEED comes once it has both accepted and started its side of the session (StartSession).
 * The other natives do nothing.
 */
@Implements(ICUMgrImpl.class)
public class ShadowICUMgrImpl {
	public static final short START = 129, ACCEPT = 130, REFUSE = 131, STOP = 132, CANCEL = 133;

	/** One call with a peer. */
	static class Session {
		boolean caller, accepted, started;
	}

	public static IcuDelegate delegate;
	public static boolean started;
	static final Map<Long, Session> sessions = new HashMap<Long, Session>();

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Resetter
	public static synchronized void reset() {
		delegate = null;
		started = false;
		sessions.clear();
	}

	@Implementation
	protected static boolean Init(IcuSystemConfig sysconfig, IcuDelegate icuDelegate, int localSsrc) {
		delegate = icuDelegate;
		return true;
	}

	@Implementation
	protected static synchronized void Uninit() {
		delegate = null;
		sessions.clear();
	}

	@Implementation
	protected static void Start() {
		started = true;
	}

	/** The peers with a call (asked, ringing or running). */
	public static synchronized Set<Long> sessions() {
		return new HashSet<Long>(sessions.keySet());
	}

	static void send(short cmd, long peer, int b) {
		delegate.Send(cmd, peer, 1, new byte[] { (byte) b });
	}

	static void event(long peer, SessionEvent evt, int reason) {
		delegate.onRunStateEx(peer, evt.ordinal(), (short) reason);
	}

	/** charge: this end calls; sessionId: 1 voice, 0 video (as IcuPrepareActivity passes them). */
	@Implementation
	protected static synchronized boolean StartSession(long uin, short peerType,
			@ClassName("com.tencent.IcuApp.IcuSessionConfig") Object config, boolean charge, long sessionId) {
		if (charge) {
			Session s = new Session();
			s.caller = true;
			s.started = true;
			sessions.put(uin, s);
			send(START, uin, (int) sessionId);
			return true;
		}
		Session s = sessions.get(uin);
		if (s == null) {
			return false;
		}
		s.started = true;
		if (s.accepted) {
			event(uin, SessionEvent.SESSION_EVENT_SUCCEED, 0);
		}
		return true;
	}

	@Implementation
	protected static synchronized boolean AcceptSession(long uin) {
		Session s = sessions.get(uin);
		if (s == null) {
			return false;
		}
		s.accepted = true;
		send(ACCEPT, uin, 0);
		if (s.started) {
			event(uin, SessionEvent.SESSION_EVENT_SUCCEED, 0);
		}
		return true;
	}

	@Implementation
	protected static synchronized boolean RefuseSession(long uin, short reason) {
		Session s = sessions.remove(uin);
		send(s == null || !s.accepted ? (s != null && s.caller ? CANCEL : REFUSE) : STOP, uin, reason);
		return true;
	}

	@Implementation
	protected static synchronized void StopSession(long uin) {
		if (sessions.remove(uin) != null) {
			send(STOP, uin, ICUMgrImpl.SessionRefuseReason.SESSION_REFUSE_STOPPED_BY_USER.getValue());
		}
	}

	@Implementation
	protected static synchronized void OnCmdRecv(long peer, int cmd, short seq, byte[] data, int flag) {
		int b = data != null && data.length > 0 ? data[0] : 0;
		Session s = sessions.get(peer);
		if (cmd == START) {
			s = new Session();
			sessions.put(peer, s);
			delegate.OnSessionRequest(peer, (short) b);
		} else if (cmd == ACCEPT && s != null) {
			s.accepted = true;
			event(peer, SessionEvent.SESSION_EVENT_ACCEPT, 0);
			event(peer, SessionEvent.SESSION_EVENT_SUCCEED, 0);
		} else if (cmd == REFUSE && sessions.remove(peer) != null) {
			event(peer, SessionEvent.SESSION_EVENT_REFUSE, b);
		} else if ((cmd == CANCEL || cmd == STOP) && sessions.remove(peer) != null) {
			event(peer, SessionEvent.SESSION_EVENT_CANCEL, b);
		}
	}
}
