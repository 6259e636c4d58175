package com.tencent.standin.im;

import com.tencent.qplus.conn.LoginLib;
import com.tencent.qplus.conn.LoginUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the outside native IM engine (libqchameleon) behind LoginLib: signs in at the stand-in IM server and
 * fills LoginUser with the outcome.
 */
@Implements(LoginLib.class)
public class ShadowLoginLib {
	static final int CLIENT_PAD = 1411;

	@Implementation
	protected static int login(int jniInstance, LoginUser user) {
		Engine e = Engine.of(jniInstance);
		if (e == null) {
			user.resultCode = -1;
			return -1;
		}
		JSONObject answer = e.call(Proto.op("login", "uin", user.userUin, "pw", user.password == null ? "" : user.password,
				"pwType", user.passwordType, "status", user.status, "step", user.loginStep, "client", CLIENT_PAD));
		if (answer == null) {
			user.resultCode = -1;
			return -1;
		}
		user.resultCode = answer.optInt("code", -1);
		if (user.resultCode == 0) {
			user.status = answer.optInt("status", user.status);
			user.skey = answer.optString("skey");
			user.psessionId = answer.optString("psessionid");
			e.sessionKey = Engine.bytes(answer.optString("sessionKey"));
			e.sig = Engine.bytes(answer.optString("sig"));
			e.loggedIn = true;
		} else if (user.resultCode == 6) {
			user.verificodeUrl = answer.optString("url");
		}
		return user.resultCode;
	}

	@Implementation
	protected static int qplusLogin(int qplusJniInstance, int qqJniInstance) {
		Engine qq = Engine.of(qqJniInstance);
		return qq != null && qq.loggedIn && Engine.of(qplusJniInstance) != null ? 0 : -1;
	}

	@Implementation
	protected static int logout(int jniInstance) {
		Engine e = Engine.of(jniInstance);
		if (e == null) {
			return -1;
		}
		int code = e.loggedIn ? e.callCode(Proto.op("logout")) : 0;
		e.close();
		return code;
	}

	@Implementation
	protected static int changeStatus(int jniInstance, int status) {
		Engine e = Engine.of(jniInstance);
		return e == null || !e.loggedIn ? -1 : e.callCode(Proto.op("status", "status", status));
	}

	/** 13 bytes a buddy online: uin (big-endian 32 bits), 0, status (16 bits), client type (16 bits), 4 zero bytes. */
	@Implementation
	protected static byte[] getBuddyStatus(int jniInstance, int type) {
		Engine e = Engine.of(jniInstance);
		if (e == null || !e.loggedIn) {
			return null;
		}
		JSONObject answer = e.call(Proto.op("statuses"));
		if (answer == null || answer.optInt("code", -1) != 0) {
			return null;
		}
		JSONArray list = answer.optJSONArray("list");
		int n = list == null ? 0 : list.length();
		byte[] data = new byte[n * 13];
		for (int i = 0; i < n; i++) {
			JSONObject b = list.optJSONObject(i);
			long uin = b.optLong("u");
			int status = b.optInt("s"), client = b.optInt("c");
			int at = i * 13;
			data[at] = (byte) (uin >> 24);
			data[at + 1] = (byte) (uin >> 16);
			data[at + 2] = (byte) (uin >> 8);
			data[at + 3] = (byte) uin;
			data[at + 5] = (byte) (status >> 8);
			data[at + 6] = (byte) status;
			data[at + 7] = (byte) (client >> 8);
			data[at + 8] = (byte) client;
		}
		return data;
	}

	@Implementation
	protected static int onLoginFinish(int jniInstance) {
		Engine e = Engine.of(jniInstance);
		return e != null && e.loggedIn ? 0 : -1;
	}

	@Implementation
	protected static String extendskey(int jniInstance, String uin) {
		Engine e = Engine.of(jniInstance);
		if (e == null || !e.loggedIn) {
			return "-1";
		}
		JSONObject answer = e.call(Proto.op("skey"));
		if (answer == null) {
			return "1";
		}
		return answer.optInt("code", -1) == 0 ? answer.optString("skey") : "-1";
	}
}
