package com.tencent.android.pad.paranoid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.AppConstants;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.MainHandler;

import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

public class DeviceAdapter implements Runnable
{

	private Context context;
	SharedPreferences prefs;

	private Map<Short, Short> eventCounts;
	private final int sendDelay = 60000;

	private boolean paused = false;

	private static DeviceAdapter instance;

	private static final String PrimaryDivider = "|";
	private static final String SecondaryDivider = "$";
	private static final String URL = "http://stats.example/adcgi/msg";
	private static final String versionPrefix = "version=";
	private static final String devicePrefix = "device=";
	private static final String userPrefix = "user=";
	private static final String widgetPrefix = "widget=";
	private static final String icuPrefix = "icu=";

	private final String TAG = BaseDesktopApplication.serviceProcess ? "Pandroid.DeviceAdapter2"
			: "Pandroid.DeviceAdapter";

	private static String appName = "QQ";

	private DeviceAdapter()
	{

		context = BaseDesktopApplication.instance;
		prefs = context.getSharedPreferences("default",
				Context.MODE_PRIVATE);
	}

	public static synchronized DeviceAdapter getInstance()
	{
		if (instance == null)
		{
			instance = new DeviceAdapter();
		}

		return instance;
	}

	public void sendVersionReport(String apilevel, boolean rooted) {
		Logger2.d(TAG, "aaaaaaaa");
		try
		{
			HttpTask<String, ?> httpTask = new HttpTask<String, Object>(URL);
			httpTask.addHeader("Content-Type","application/x-www-form-urlencoded");
			String body = "msg=" + encrypt(buildVersionMessage(apilevel, rooted)) + "&ver=" + AppConstants.VERSION;
			httpTask.addHeader("Referer",
					"http://web.example/proxy.html?v=20101025002");
			httpTask.setBody(body.getBytes("UTF-8"));
			httpTask.post();
		} catch (Exception e)
		{
			Logger2.e(TAG, "", e);
		}
	}

	public boolean flushStartup() {
		boolean ret = false;
		if (firstRun) {
			firstRun = false;
			saveCounts(takeEventCounts());
		}
		return ret;
	}
	Toast toast;

	public void sendWidgetReport(String key, int posted)
	{
		Logger2.d(TAG, "aaaaaaaa");
		try
		{
			HttpTask<String, ?> httpTask = new HttpTask<String, Object>(URL);
			httpTask.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			String body = "msg=" + encrypt(buildWidgetMessage(key, posted))
					+ "&ver=" + AppConstants.VERSION;
			httpTask.addHeader("Referer",
					"http://web.example/proxy.html?v=20101025002");
			httpTask.setBody(body.getBytes("UTF-8"));
			httpTask.post();
		}
		catch (Exception e)
		{
			Logger2.e(TAG, "", e);
		}
	}

	public void sendIcuReport(String promotionInfo, String cookies)
	{
		HttpTask<String, ?> httpTask = new HttpTask<String, Object>(URL);
		try
		{
			httpTask.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			String body = "msg="
					+ encrypt(buildIcuMessage(promotionInfo, cookies)) + "&ver="
					+ AppConstants.VERSION;
			httpTask.addHeader("Referer",
					"http://web.example/proxy.html?v=20101025002");
			httpTask.setBody(body.getBytes("UTF-8"));
			httpTask.post();
		}
		catch (Exception e)
		{
		}
	}

	private void reportCounts(Map<Short, Short> map) throws UnsupportedEncodingException 
	{
		
		HttpTask<String, ?> httpTask = new HttpTask<String, Object>(URL);
		httpTask.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		String body = "msg=" + encrypt(buildUserMessage(map)) + "&ver="
				+ AppConstants.VERSION;
		httpTask.addHeader("Referer",
				"http://web.example/proxy.html?v=20101025002");
		httpTask.setBody(body.getBytes("UTF-8"));
		httpTask.post();

		if (!isAdapted())
		{
			httpTask = new HttpTask<String, Object>(URL);
			httpTask.addHeader("Content-Type",
					"application/x-www-form-urlencoded");
			body = "msg=" + encrypt(buildDeviceInfo(true)) + "&ver="
					+ AppConstants.VERSION;
			httpTask.addHeader("Referer",
					"http://web.example/proxy.html?v=20101025002");
			httpTask.setBody(body.getBytes("UTF-8"));
			httpTask.post();
			markAdapted();
		}
		clearSavedCounts();
	}

	private String encrypt(String message)
	{
		Cipher decryptCipher;
		String encryptedText = "";
		try
		{
			Logger2.v(TAG, "eeee:" + message);
			decryptCipher = Cipher.getInstance("DES");
			ObjectInputStream inputStream = new ObjectInputStream(context.getResources().openRawResource(R.raw.abc));
			SecretKey key = (SecretKey) inputStream.readObject();
			decryptCipher.init(Cipher.ENCRYPT_MODE, key,
					new SecureRandom());
			encryptedText = new String(org.apache.commons.codec.binary.Hex.encodeHex(decryptCipher.doFinal(message.getBytes())));
		} 
		catch (Exception e)
		{
			Logger2.logThrowable(TAG, e);
		} 

		return encryptedText;
	}
	
	private String decrypt(String message)
	{
	    Cipher encryptCipher;
		String plainText="";
	    try {
	        encryptCipher = Cipher.getInstance("DES");
	        ObjectInputStream inputStream = new ObjectInputStream(context.getResources().openRawResource(R.raw.abc));
			SecretKey  key = (SecretKey) inputStream.readObject();
			encryptCipher.init(Cipher.DECRYPT_MODE, key,
					new SecureRandom());
	        plainText = new String(encryptCipher.doFinal(org.apache.commons.codec.binary.Hex.decodeHex(message.toCharArray())));
	    } catch (Exception e) {
	    }
	    return plainText;
	}

	private String buildUserMessage(Map<Short, Short> map)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(userPrefix).append(AppConstants.VERSION).append("|");
		Iterator<Short> iter = map.keySet().iterator();
		while (iter.hasNext())
		{
			short key = iter.next();
			sb.append(key).append("$").append(map.get(key)).append("|");
		}
		return sb.toString();
	}

	private String buildWidgetMessage(String key, int posted)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(widgetPrefix).append(AppConstants.VERSION).append("|");
		sb.append(key).append("|");
		sb.append(posted);
		return sb.toString();
	}

	private String buildVersionMessage(String apilevel, boolean rooted)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(versionPrefix).append(AppConstants.VERSION).append("|");
		sb.append(apilevel).append("|").append(rooted ? 1 : 0).append("|");
		sb.append(buildDeviceInfo(false));
		return sb.toString();
	}
	
	private String buildIcuMessage(String promotionInfo, String cookies)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(icuPrefix).append(AppConstants.VERSION).append("|");
		sb.append(promotionInfo+"|").append(Build.MANUFACTURER+" "+Build.MODEL+"|")
		.append(Build.VERSION.SDK_INT+"|").append(SystemInfoUtil.getTotalMemoryMb()+"MB"+"|")
		.append(cookies);
		return sb.toString();
	}

	private String buildDeviceInfo(boolean includeDevicePrefix)
	{
		TelephonyManager tm;
		StringBuffer sb;
		tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		sb = new StringBuffer();
		try {
			if (includeDevicePrefix)
				sb.append(devicePrefix);
			final DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();

			switch (tm.getPhoneType()) {//获取手机类型 0:none 1:gsm 2:cdma
            case TelephonyManager.PHONE_TYPE_NONE:
                sb.append(0);
                break;
            case TelephonyManager.PHONE_TYPE_GSM:
                sb.append(1);
                break;// 1: GSM
            case TelephonyManager.PHONE_TYPE_CDMA:
                sb.append(2);
                break; // 2: CDMA
            default:
                break;
			}
			
			sb.append("|");
			
			sb.append(new StringBuilder(String.valueOf(dm.densityDpi)).append("|").toString()).append(dm.xdpi).append("|").append(dm.ydpi).append("|");

			sb.append(new StringBuilder(String.valueOf(dm.density)).append("|").toString());
			
			sb.append(new StringBuilder(String.valueOf(dm.widthPixels)).append("*").append(dm.heightPixels).append("|").toString());
			
			sb.append(Build.VERSION.SDK_INT).append("|");
			sb.append(new StringBuilder(String.valueOf(tm.getSimState())).append("|").toString());
			sb.append(new StringBuilder(String.valueOf(SystemInfoUtil.getTotalMemoryMb())).append("MB").append("|").toString());

			sb.append(SystemInfoUtil.getCpuModel());
			sb.append("|"+Build.MANUFACTURER+" "+Build.MODEL+"|");
			if(includeDevicePrefix)
				sb.append("downLoadMarket|"+appName);
			else
				sb.append("DOWNLOADMARKET|"+appName);
		} catch (Throwable t) {
			Logger2.logThrowable(TAG, t);
		}
		String x = sb.toString();
		return x;
	}

	public synchronized void recordEvent(short eventID) {
		Logger2.d(TAG, "add");
		boolean isFirstEvent = false;
		if (eventCounts == null) {
			isFirstEvent = true;
			LoadCount();
		}
		increment(eventCounts, eventID);
		if (isFirstEvent) {
			scheduleSend();
		}
	}

	public void report(short eventID) {
		recordEvent(eventID);
	}

	/**
	 * True while counted events wait to be sent; the process should then not be killed.
	 */
	public synchronized boolean isEnabled() {
		return eventCounts != null;
	}

	private synchronized void increment(Map<Short, Short> map, short eventID) {
		short count;
		if (map.containsKey(eventID)) {
			short preCount = map.get(eventID);
			count = ++preCount;
		} else {
			count = 1;
		}
		map.put(eventID, count);
	}

	private void scheduleSend() {
		MainHandler.postDelayed(this, sendDelay);
	}

	private synchronized final Map<Short, Short> takeEventCounts() {
		Map<Short, Short> map = eventCounts;
		eventCounts = null;
		return map;
	}

	@Override
	public void run() {
		// 仅在 wifi 连接时上报计数
		if (AndroidUtils.isWifiConnected(context)) {
			
			try {
				reportCounts(takeEventCounts());
			} catch (UnsupportedEncodingException e) {
				Logger2.e(TAG, "", e);
			}
		} else {
			scheduleSend();
		}
	}

	/**
	 * 保存上报Count
	 */
	private void saveCounts(Map<Short, Short> map) {

		if (map != null) {
			SharedPreferences preferences = context.getSharedPreferences("default",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(TAG, encrypt(serializeCounts(map)));
			editor.commit();
		}
	}

	/**
	 * 加载上报Count
	 */
	private Map<Short, Short> loadCounts() {
		SharedPreferences preferences = context.getSharedPreferences("default",
				Context.MODE_PRIVATE);
		Map<Short, Short> map;
		String s = decrypt(preferences.getString(TAG, ""));
		if (!s.equals("")) {
			map = new HashMap<Short, Short>();
			String[] keyValueArray = s.split(";");
			for (String keyValue : keyValueArray) {
				map.put(Short.parseShort(keyValue.split(",")[0]),
						Short.parseShort(keyValue.split(",")[1]));
			}
		} else {
			map = new HashMap<Short, Short>();
		}
		return map;
	}

	/**
	 * 清除上报Count
	 */
	private void clearSavedCounts() {
		SharedPreferences preferences = context.getSharedPreferences("default",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(TAG, "");
		editor.commit();
	}

	private String serializeCounts(Map<Short, Short> map) {
		Iterator<Short> iter = map.keySet().iterator();
		String s = "";
		while (iter.hasNext()) {
			short key = iter.next();
			s += key + "," + map.get(key) + ";";
		}
		return s;
	}

	private void LoadCount() {
		if (eventCounts == null) {
			if (paused) {
				eventCounts = new HashMap<Short, Short>();

			} else {
				eventCounts = loadCounts();
				paused = true;
			}
		}
	}

	private boolean firstRun = true;// 第一次收集数据

	/**
	 * 是否已经上报版本号
	 */
	private boolean isAdapted() {
		SharedPreferences preferences = context.getSharedPreferences("default", Context.MODE_PRIVATE);
		return !"".equals(preferences.getString("isAdapted", ""));
	}

	/**
	 * 标记已上报版本号
	 */
	private void markAdapted() {
		SharedPreferences preferences = context.getSharedPreferences("default", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("isAdapted", AppConstants.VERSION);
		editor.commit();
	}

	private void sendMessage(HttpTask<Void, Void> connection,
			String encryptedMessage)
	{
		try
		{
			String s = "msg=" + encrypt(encryptedMessage) + "&ver="
					+ AppConstants.VERSION;
			connection.setBody(s.getBytes("UTF-8"));
			connection.post();
		}
		catch (UnsupportedEncodingException e)
		{
		}
	}
	
	private HttpTask<Void, Void> createConnection()
	{
		HttpTask<Void, Void> connection = new HttpTask<Void, Void>(URL);

		connection.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		connection.addHeader("Referer",
				"http://web.example/proxy.html?v=20101025002");
		return connection;
	}

	public void send(String s)
	{
		HttpTask<Void, Void> connection = createConnection();
		sendMessage(connection, s);
	}
}
