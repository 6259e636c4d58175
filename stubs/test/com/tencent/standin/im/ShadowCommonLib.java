package com.tencent.standin.im;

import com.tencent.qplus.conn.CommonLib;
import com.tencent.qplus.conn.InitParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the outside native IM engine (libqchameleon) behind CommonLib: no library is loaded; the rest of the
 * class's static init runs as written (the instance map, init() with the device id, the timer receiver). Each
 * account handle is an Engine talking to the stand-in IM server.
 */
@Implements(CommonLib.class)
public class ShadowCommonLib {
	static volatile String uuid;

	@Implementation
	protected static void __staticInitializer__() {
		ReflectionHelpers.setStaticField(CommonLib.class, "jniInstanceMap", new ConcurrentHashMap<String, Integer>());
		CommonLib.init();
		ReflectionHelpers.setStaticField(CommonLib.class, "receiver",
				ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(CommonLib.class.getClassLoader(),
						"com.tencent.qplus.conn.TimerRefreshReceiver")));
	}

	@Implementation
	protected static int init(InitParams params) {
		uuid = params.uuid;
		return 0;
	}

	@Implementation
	protected static int createJNIInstance(String userName) {
		return Engine.create(userName, false);
	}

	@Implementation
	protected static int createQplusJNIInstance(String userName) {
		return Engine.create(userName, true);
	}

	@Implementation
	protected static void releaseJNIInstance(int instance) {
		Engine.release(instance);
	}

	/** The 15 s keep-alive: a ping to the server, answered or not. */
	@Implementation
	protected static void sendTimer(final int instance) {
		final Engine e = Engine.of(instance);
		if (e != null && e.loggedIn) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					e.call(Proto.op("ping"));
				}
			}, "qchameleon-timer");
			t.setDaemon(true);
			t.start();
		}
	}

	@Implementation
	protected static long getRecvFlow(int instance) {
		Engine e = Engine.of(instance);
		return e == null ? 0 : e.received;
	}

	@Implementation
	protected static long getSendFlow(int instance) {
		Engine e = Engine.of(instance);
		return e == null ? 0 : e.sent;
	}

	@Implementation
	protected static int notifyNetWorkChange(int instance, int ipWanOrWifi, int active) {
		return Engine.of(instance) == null ? -1 : 0;
	}
}
