/*
 * Holds one account's login and display settings. It turns them into JSON and back, and keeps them
 * in a per-account SharedPreferences file named PREFERENCE_PREFIX plus the uin. load moves an
 * account off an older entry kept under "uac"+uin in the "default" preferences: it resets the
 * fields to defaults, saves them and removes the entry. Otherwise load reads the per-account file.
 * save always removes that older entry. The stored preferences keep the online status as a small
 * code (1, 2 or 0), while the fields keep 102, 101 or 100.
 */
package com.tencent.android.pad.drawable;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinManager;
import com.tencent.qplus.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class UacInfo {
	/**
	 * Kept between calls, so toJson writes into the object last parsed by fromJson, and keys it
	 * does not set stay in the output.
	 */
	private JSONObject settingsJson;

	public static final String PREFERENCE_PREFIX = "Setting.";

	private String md5Pwd;
	public String getMd5Pwd() {
		return md5Pwd;
	}
	public void setMd5Pwd(String md5Pwd) {
		this.md5Pwd = md5Pwd;
	}
	/**
	 * The password is written only when savedPwd is set, otherwise an empty string; a
	 * JSONException is logged and whatever has been put so far is still returned.
	 */
	public String toJson() {
		try {
			if(settingsJson==null){
				settingsJson = new JSONObject();
			}
			settingsJson.put("uin", uin);
			if(savedPwd) {
				settingsJson.put("md5_1Pwd", md5Pwd);
			}else {
				settingsJson.put("md5_1Pwd", "");
			}
			settingsJson.put("onLineStatusWhileLogin", onlineStatus);
			settingsJson.put("isAutoLogin", autoLogin);
			settingsJson.put("isSavedPwd", savedPwd);
			settingsJson.put("isSound", sound);
			settingsJson.put("isGPicture", gPicture);
			settingsJson.put("isVibrate", vibrate);
			settingsJson.put("skin", skin);
			settingsJson.put("textSize", textSize);
		} catch (JSONException e) {
			Logger2.error("UACInfo", e);
		}
		
		return settingsJson.toString();
	}
	/**
	 * Each getter throws on a missing or mistyped key, and the catch only logs, so fields read
	 * before the failing key take the new values while the rest keep their old ones; returns this
	 * for chaining.
	 */
	public UacInfo fromJson(String jsons){
		try {
			settingsJson = new JSONObject(jsons);
			uin= settingsJson.getString("uin");
			md5Pwd = settingsJson.getString("md5_1Pwd");
			onlineStatus = settingsJson.getInt("onLineStatusWhileLogin");
			autoLogin = settingsJson.getBoolean("isAutoLogin");
			savedPwd = settingsJson.getBoolean("isSavedPwd");
			sound = settingsJson.getBoolean("isSound");
			gPicture = settingsJson.getBoolean("isGPicture");
			vibrate = settingsJson.getBoolean("isVibrate");
			skin = settingsJson.getInt("skin");
			textSize = settingsJson.getInt("textSize");

		} catch (JSONException e) {
			Logger2.error("UACInfo", e);
		}
		return this;
	}
	
	/**
	 * Defaults come from SkinManager when the object is built; load and fromJson can replace them.
	 */
	private int skin = SkinManager.getDefaultSkin();
	private int textSize = SkinManager.getFontSize();

	public int getSkin() {
		return skin;
	}

	public void setSkin(int skin) {
		this.skin = skin;
	}

	public int getTextSize() {
		return textSize;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	private String uin;
	private int onlineStatus;
	private boolean autoLogin;
	private boolean savedPwd;
	private boolean sound;
	private boolean gPicture;
	private boolean vibrate;

	/**
	 * The uin that clear sets.
	 */
	private static final String UNKNOW_UIN = "100";
	/**
	 * Values of onlineStatus; save and load turn them into the codes 0, 2 and 1.
	 */
	private static final int ONLINE_STATE_DEFAULT = 100;
	private static final int ONLINE_STATE_SECOND = 101;
	private static final int ONLINE_STATE_FIRST = 102;

	
	
	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isSavedPwd() {
		return savedPwd;
	}

	public void setSavedPwd(boolean savedPwd) {
		this.savedPwd = savedPwd;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public boolean isSound() {
		return sound;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public boolean isGPicture() {
		return gPicture;
	}

	public void setGPicture(boolean gPicture) {
		this.gPicture = gPicture;
	}

	@SuppressWarnings("deprecation")
	public void save(Context context) {
		SharedPreferences sp = context.getSharedPreferences("default", Context.MODE_PRIVATE);
		SharedPreferences uacSp = BaseDesktopApplication.instance.getBaseContext()
				.getSharedPreferences(PREFERENCE_PREFIX + uin, Context.MODE_PRIVATE);		
		sp.edit().remove(uacKey(uin)).commit();
		SharedPreferences.Editor uacEditor = uacSp.edit();

		uacEditor.putString("uin", uin);
		// Without a saved password, both password keys are removed rather than left from an
		// earlier save.
		if (savedPwd) {
			uacEditor.putString("md5_1pwd", md5Pwd);
		}else {
			uacEditor.remove("md5_pwd");
			uacEditor.remove("md5_1pwd");
		}
		uacEditor.putBoolean("isAutoLogin", autoLogin);
		uacEditor.putBoolean("isSavedPwd", savedPwd);
		uacEditor.putBoolean("isSound", sound);
		uacEditor.putBoolean("isGPicture", gPicture);
		uacEditor.putBoolean("isVibrate", vibrate);
		// For example, 102 is stored as 1, 101 as 2, and 100 or any other value as 0.
		uacEditor.putInt("onlineState", onlineStatus==ONLINE_STATE_FIRST?1:(onlineStatus==ONLINE_STATE_SECOND?2:0));
		uacEditor.putInt("skin", skin);
		uacEditor.putInt("textSize", textSize);
		uacEditor.commit();
		Logger2.i("Test",""+uacSp.getBoolean("isVibrate", false));
	}

	@SuppressWarnings("deprecation")
	public UacInfo load(Context context, String uin) {
		SharedPreferences uacSp = BaseDesktopApplication.instance.getSharedPreferences(PREFERENCE_PREFIX + uin,
				Context.MODE_PRIVATE);
		SharedPreferences sp = context.getSharedPreferences("default", Context.MODE_PRIVATE);
		String strUac = sp.getString(uacKey(uin), null);
		Logger2.d("uac", "loadUAC,strUac = " + strUac);
		// The older string's content is not parsed; the account gets clear()'s defaults with the
		// given uin, and save writes them to the per-account file.
		if (null != strUac && strUac.trim().length() > 0) {
			// Old uac
			clear();
			this.uin = uin;
			save(context);
			sp.edit().remove(uacKey(uin)).commit();
		} else {
			// new uac
			this.uin = uin;
			savedPwd = uacSp.getBoolean("isSavedPwd", false);
			md5Pwd = uacSp.getString("md5_1pwd", "");
			autoLogin = uacSp.getBoolean("isAutoLogin", false);
			sound = uacSp.getBoolean("isSound", true);
			gPicture = uacSp.getBoolean("isGPicture", true);
			vibrate = uacSp.getBoolean("isVibrate", false);
			// The reverse of save's mapping: 1 gives 102, 2 gives 101, and 0 or any other code
			// gives 100.
			int onlineStatus_temp = uacSp.getInt("onlineState", 0);
			if(onlineStatus_temp == 1) {
				onlineStatus = ONLINE_STATE_FIRST;
			}else if(onlineStatus_temp == 2) {
				onlineStatus = ONLINE_STATE_SECOND;
			}else {
				onlineStatus = ONLINE_STATE_DEFAULT;
			}
			// Skin and text size fall back in order: the per-account value, then "skin_unlogin" or
			// "font_unlogin" from the default preferences, then SkinManager.
			SharedPreferences unlogin = PreferenceManager.getDefaultSharedPreferences(context);
			int defaultSkin = unlogin.getInt("skin_unlogin", SkinManager.getDefaultSkin());
			int defaultTextSize = unlogin.getInt("font_unlogin", SkinManager.getFontSize());
			skin = uacSp.getInt("skin", defaultSkin);
			textSize = uacSp.getInt("textSize",defaultTextSize);


		}
		Logger2.d("uac", "loadUAC: " + this);
		return this;
	}

	/**
	 * Static and separate from any instance: deletes the account's ".cfg" file and empties its
	 * preferences file.
	 */
	public static void clearAccount(Context context, String uin) {
		context.deleteFile(PREFERENCE_PREFIX + uin + ".cfg");
		context.getSharedPreferences(PREFERENCE_PREFIX + uin, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/**
	 * Resets the fields to the defaults load uses for a missing file, with uin set to UNKNOW_UIN
	 * and onlineStatus to ONLINE_STATE_DEFAULT; md5Pwd is left as it is.
	 */
	public void clear() {
		uin = UNKNOW_UIN;
		autoLogin = false;
		savedPwd = false;
		sound = true;
		vibrate = false;
		gPicture = true;
		onlineStatus = 100;
		skin = SkinManager.getDefaultSkin();
		textSize = SkinManager.getFontSize();
	}

	/**
	 * Key of the older per-account entry in the "default" preferences, which load and save look
	 * for.
	 */
	private String uacKey(String uin) {
		return "uac" + uin;
	}
}
