package com.tencent.qplus.service;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qplus.conn.IMFacade;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stranger as found by a search or met in a chat, with the group it was met through.
 */
public class StrangerInfoExt extends StrangerInfo {
	public static final Parcelable.Creator<StrangerInfoExt> CREATOR = new Parcelable.Creator<StrangerInfoExt>() {
		public StrangerInfoExt createFromParcel(Parcel in) {
			return new StrangerInfoExt(in);
		}

		public StrangerInfoExt[] newArray(int size) {
			return new StrangerInfoExt[size];
		}
	};

	public StrangerInfoExt() {
	}

	protected StrangerInfoExt(Parcel in) {
		super(in);
	}

	/**
	 * Returns null when text is not a JSON object.
	 */
	public static StrangerInfoExt fromJson(String text) {
		try {
			StrangerInfoExt info = new StrangerInfoExt();
			info.loadJson(new JSONObject(text));
			return info;
		} catch (JSONException e) {
			Logger2.error("StrangerInfoExt", e);
			return null;
		}
	}

	/**
	 * Reads a search entry: u uin, n nickname, f face id, g gender, a allow flag, c country, p
	 * province, ct city, s online status, client_type the client code; and of the profile, sx
	 * zodiac, bir birthday {y, m, d}, pn phone, m mobile, e e-mail, h homepage, ps personal note.
	 */
	public void loadJson(JSONObject json) {
		if (json.has("u")) {
			uin = json.optString("u");
		}
		if (json.has("n")) {
			nickname = json.optString("n");
		}
		if (json.has("f")) {
			faceid = Integer.valueOf(json.optInt("f"));
		}
		if (json.has("g")) {
			gender = json.optString("g");
		}
		if (json.has("a")) {
			allow = Integer.valueOf(json.optInt("a"));
		}
		if (json.has("c")) {
			country = json.optString("c");
		}
		if (json.has("p")) {
			province = json.optString("p");
		}
		if (json.has("ct")) {
			city = json.optString("ct");
		}
		if (json.has("s")) {
			onlineState = json.optInt("s");
		}
		if (json.has("sx")) {
			shengxiao = Integer.valueOf(json.optInt("sx"));
		}
		JSONObject bir = json.optJSONObject("bir");
		if (bir != null) {
			birthday = new int[] { bir.optInt("y"), bir.optInt("m"), bir.optInt("d") };
		}
		if (json.has("pn")) {
			phone = json.optString("pn");
		}
		if (json.has("m")) {
			mobile = json.optString("m");
		}
		if (json.has("e")) {
			email = json.optString("e");
		}
		if (json.has("h")) {
			homepage = json.optString("h");
		}
		if (json.has("ps")) {
			personal = json.optString("ps");
		}
		if (json.has("client_type")) {
			cl = IMFacade.toClientType(json.optInt("client_type"));
		}
		if (cl == null) {
			cl = BuddyInfo.ClientType.UNKNOWN;
		}
	}

	public void setFromGuin(String fromGuin) {
		this.fromGuin = fromGuin;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	/**
	 * Copies the profile and, from another stranger, its online state, client and group.
	 */
	public void update(StrangerInfo other) {
		super.update(other);
	}
}
