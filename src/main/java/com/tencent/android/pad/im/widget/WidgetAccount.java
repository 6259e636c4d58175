package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.data.UserInfo;

import java.io.Serializable;

/**
 * The QQ account the message widget is bound to (kept in the "MessageWidget" prefs). Passed in
 * intents as extra "widget_userinfo".
 */
public class WidgetAccount implements Serializable {
	private static final long serialVersionUID = 1L;

	public String uin = "";
	private String nick = "";
	private String ptuin;
	private String skey;
	private String passMd5;

	public WidgetAccount() {
	}

	public WidgetAccount(UserInfo userInfo, String nick) {
		this.uin = userInfo.getUin();
		this.ptuin = userInfo.getPtuin();
		this.skey = userInfo.getSkey();
		this.passMd5 = userInfo.getPass_md5_1();
		this.nick = nick;
	}

	/**
	 * Reads the bound account; fields stay empty when none is bound. Returns this.
	 */
	public WidgetAccount load(Context context) {
		SharedPreferences prefs = prefs();
		uin = prefs.getString("account_uin", "");
		nick = prefs.getString("account_nick", "");
		ptuin = prefs.getString("account_ptuin", null);
		skey = prefs.getString("account_skey", null);
		passMd5 = prefs.getString("account_pass", null);
		return this;
	}

	/**
	 * Binds the widget to this account.
	 */
	public void save(Context context) {
		prefs().edit().putString("account_uin", uin).putString("account_nick", nick)
				.putString("account_ptuin", ptuin).putString("account_skey", skey)
				.putString("account_pass", passMd5).commit();
	}

	private static SharedPreferences prefs() {
		return BaseDesktopApplication.instance.getSharedPreferences("MessageWidget", Context.MODE_PRIVATE);
	}

	public String getUin() {
		return uin;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public UserInfo getUserInfo() {
		UserInfo info = new UserInfo();
		info.setUin(uin);
		info.setPtuin(ptuin);
		info.setSkey(skey);
		info.setPass_md5_1(passMd5);
		return info;
	}

	/**
	 * The session params (uin=ptuin, skey) that avatar requests of this account carry.
	 */
	public Pair<String, String> getHeadLoader() {
		return new Pair<String, String>(ptuin != null ? ptuin : uin, skey);
	}
}
