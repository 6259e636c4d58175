/*
 * Keeps one native connection handle per key in a shared map, creating handles through the native
 * library the first time they are asked for. Plain and prefixed lookups share the same map, and
 * the prefix keeps the two kinds of handle apart for the same user name. Loading the class loads
 * the native library, runs native init with a persisted random uuid and builds the timer receiver,
 * so ImStatusConstants.appContext must already be set. starttimer schedules a repeating alarm, and
 * the alarm is cancelled once the last handle leaves the map.
 */
package com.tencent.qplus.conn;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.SystemClock;

import com.tencent.qplus.service.ImManagerService;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CommonLib {

	/**
	 * Prepended to user names so Qplus handles and plain handles for the same name use different
	 * keys, e.g. "123" versus "Qplus_123".
	 */
	private static final String QPLUS_PRE="Qplus_";
	
	/**
	 * Shared by every lookup and release; keys are user names or prefixed names, and values are
	 * native handles.
	 */
	static ConcurrentHashMap<String, Integer> jniInstanceMap = new ConcurrentHashMap<String, Integer>();

	/**
	 * Returns the cached handle, or -1 when none exists; it never creates one.
	 */
	public static int getJNIInstanceNotCreate(String userName) {
		int iRet = -1;
		if (jniInstanceMap.containsKey(userName)) {
			iRet = jniInstanceMap.get(userName);
		}
		return iRet;
	}
	
	public static int getQplusJNIInstanceNotCreate(String userName) {
		int iRet = -1;
		userName = QPLUS_PRE + userName;
		if (jniInstanceMap.containsKey(userName)) {
			iRet = jniInstanceMap.get(userName);
		}
		return iRet;
	}


	/**
	 * Creates the native instance on first request and caches it, so later calls for the same name
	 * get the same handle until it is released.
	 */
	public static int getJNIInstance(String userName) {
		int iRet = -1;
		// 检查 userName jni instance 是否存在
		if (jniInstanceMap.containsKey(userName)) {
			iRet = jniInstanceMap.get(userName);
		} else {
			iRet = createJNIInstance(userName);
			jniInstanceMap.put(userName, iRet);
		}
		return iRet;
	}
	
	/**
	 * The map key carries the prefix, but the native create call receives the bare user name.
	 */
	public static int getQplusJNIInstance(String userName) {
		int iRet = -1;
		String key = QPLUS_PRE + userName;
		// 检查 userName jni instance 是否存在
		if (jniInstanceMap.containsKey(key)) {
			iRet = jniInstanceMap.get(key);
		} else {
			iRet = createQplusJNIInstance(userName);
			jniInstanceMap.put(key, iRet);
		}
		return iRet;
	}

	/**
	 * Linear reverse lookup returning the first key whose handle matches, or null; for a Qplus
	 * handle the key returned is the prefixed one.
	 */
	public static String getUinByInstance(int instance) {
		String uin = null;
		for (Iterator<Map.Entry<String, Integer>> it = jniInstanceMap
				.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Integer> entry = it.next();
			String key = entry.getKey();
			int value = entry.getValue();
			if (value == instance) {
				uin = key;
				break;
			}
		}
		return uin;
	}

	/**
	 * Only non-null, non-zero handles are released, and native release errors are swallowed so the
	 * entry is still removed; removing the last entry cancels the timer.
	 */
	public static void releaseJNIInstance(String userName) {
		Integer iRet = jniInstanceMap.get(userName);
		if (iRet != null && iRet != 0) {
			try {
				releaseJNIInstance(iRet);
			} catch (Exception e) {
			}
			jniInstanceMap.remove(userName);
			if (jniInstanceMap.isEmpty()) {
				stopTimer();
			}
		}
	}

	/**
	 * Removes the entry holding this handle without calling native release, and cancels the timer
	 * when the map becomes empty.
	 */
	public static void releaseJNIInstanceById(int jniInstance) {
		String userName = null;
		for (Iterator<Map.Entry<String, Integer>> it = jniInstanceMap
				.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Integer> entry = it.next();
			String key = entry.getKey();
			int value = entry.getValue();
			if (value == jniInstance) {
				userName = key;
				break;
			}
		}
		if (userName != null) {
			jniInstanceMap.remove(userName);
			if (jniInstanceMap.isEmpty()) {
				stopTimer();
			}
		}
	}

	/**
	 * Reuses the stored uuid so native init sees the same id across launches; on first run it
	 * stores a new 32-character hex uuid with the dashes removed.
	 */
	public static void init() {
		InitParams initParams = new InitParams();
		String uuid = getProperties("jni_uuid");
		if (uuid == null || "".equals(uuid)) {
			uuid = UUID.randomUUID().toString().replace("-", "");
			setProperties("jni_uuid", uuid);
		}
		initParams.uuid = uuid;
		CommonLib.init(initParams);
	}

	public static String getProperties(String key) {
		Context context = ImStatusConstants.appContext;
		SharedPreferences preference = context.getSharedPreferences(
				"jni_properties", Context.MODE_PRIVATE);
		// A missing key yields an empty string rather than null, which is why init tests for both.
		String value = preference.getString(key, "");
		return value;
	}

	public static boolean setProperties(String key, String value) {
		Context context = ImStatusConstants.appContext;
		SharedPreferences preference = context.getSharedPreferences(
				"jni_properties", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(key, value);
		// commit writes synchronously and reports whether the write succeeded.
		boolean result = editor.commit();
		return result;
	}

	private static final String ACTION_TIMER = "com.tencent.qplus.timer";
	
	private static final int REQUEST_CODE = 58745;
	
	private static PendingIntent timerIntent;

	static {
		// Order matters: the library must be loaded before native init runs, and init already
		// reads preferences.
		System.loadLibrary("qchameleon");
		init();
		receiver = new TimerRefreshReceiver();
	}

	/**
	 * 初始化时调用
	 */
	private static native int init(InitParams paramInitParams);

	/**
	 * 创建一个connection对象 用完后需要释放
	 */
	private static native int createJNIInstance(String userName);
	
	private static native int createQplusJNIInstance(String userName);

	/**
	 * 用完后释放
	 */
	private static native void releaseJNIInstance(int iInstance);

	private static BroadcastReceiver receiver;

	/**
	 * Registers the receiver, then schedules a wakeup alarm that fires at once and every 15
	 * seconds of elapsed real time; the fixed request code with FLAG_UPDATE_CURRENT keeps a single
	 * pending intent.
	 */
	public static void starttimer() {
		Intent timer = new Intent(ACTION_TIMER);
		ImManagerService.appContext.registerReceiver(receiver, new IntentFilter(
				ACTION_TIMER));
		timerIntent = PendingIntent.getBroadcast(ImManagerService.appContext, REQUEST_CODE, timer,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) ImManagerService.appContext.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 15 * 1000, timerIntent);
	}

	/**
	 * Does nothing unless an alarm is scheduled, and clears the intent so a repeated call is
	 * harmless.
	 */
	public static void stopTimer() {
		if (null != timerIntent) {
			AlarmManager am = (AlarmManager) ImManagerService.appContext.getSystemService(Context.ALARM_SERVICE);
			am.cancel(timerIntent);
			timerIntent = null;
		}
	}
	
	static native void sendTimer(int iInstance);
	
	public static native long getRecvFlow(int jniInstance);
	
	public static native long getSendFlow(int jniInstance);
	
	public static native int notifyNetWorkChange(int jniInstance,int ipWanOrWifi,int iActive);
	
}
