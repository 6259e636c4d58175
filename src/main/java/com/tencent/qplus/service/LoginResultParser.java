/*
 * Parses login and session-key JSON replies into a new UserInfo; onResult then copies the matching
 * part into the UserInfo given at construction. The first params entry picks the action in both
 * calls, so params must hold at least one entry and both calls need the same one.
 */
package com.tencent.qplus.service;

import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.TextParser;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultParser implements TextParser<UserInfo> {
	UserInfo userInfo;

	public LoginResultParser(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Set from the reply's status string: "online" gives 100, "away" 101 and "hidden" 102; any
	 * other string leaves the previous value.
	 */
	protected int status;

	protected void parseLoginResult(JSONObject jsonObject, UserInfo ui)
			throws JSONException {
		JSONObject result = jsonObject.getJSONObject("result");
		ui.setUin(Long.toString(result.getLong("uin")));
		ui.setServerindex(Long.toString(result.getLong("index")));
		ui.setServerport(Long.toString(result.getLong("port")));
		String status = result.getString("status");
		if ("online".equals(status)) {
			this.status = 100;
		} else if ("away".equals(status)) {
			this.status = 101;
		} else if ("hidden".equals(status)) {
			this.status = 102;
		}
		ui.setPsessionid(result.getString("psessionid"));
	}

	@Override
	public UserInfo parse2(String in, String... params) throws Exception {
		String action = params[0];
		UserInfo ui = new UserInfo();

		JSONObject jsonObj = new JSONObject(in);
		if ("login".equals(action)) {
			int retcode = jsonObj.getInt("retcode");
			if (retcode == 0) {
				parseLoginResult(jsonObj, ui);// 获取psessionid,uin,serverIndex等数据
			} else {
				// Every nonzero retcode, listed or not, throws an IOException that carries the
				// code.
				switch (retcode) {
				case 112:
				case 113:
				case 115:
				default:
					throw new IOException("return code error, the return code is:"
							+ retcode);
				}
			}
		} else if ("avsessiong".equals(action)) {
			// A nonzero retcode here raises nothing; the returned UserInfo just has no keys set.
			if (jsonObj.getInt("retcode") == 0) {
				ui.setSignatureKey(jsonObj.getJSONObject("result").getString("sigkey"));
				ui.setSessionKey(jsonObj.getJSONObject("result").getString("seskey"));
			}
		}
		// For any other action an empty UserInfo is returned.
		return ui;
	}

	@Override
	public void onResult(UserInfo in, String... params) {
		String action = params[0];
		if ("login".equals(action)) {
			userInfo.copyFrom(in, UserInfo.CopyType.LOGIN);
		} else if ("avsessiong".equals(action)) {
			userInfo.copyFrom(in, UserInfo.CopyType.SESSION);
		}
	}

}
