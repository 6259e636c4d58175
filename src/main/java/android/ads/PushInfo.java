package android.ads;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push ad record built from JSON by fromJson. It extends AdInfo with display, app and notification
 * fields.
 */
public final class PushInfo extends AdInfo {
	public String showDetail;
	public String showPicture;
	public String showPicture2;
	public String appName;
	public String appVer;
	public String size;
	public int openType;
	public Boolean voice;
	private String pushTime;
	private int id;

	protected PushInfo() {
	}

	/**
	 * Returns null for a null object, and also when any required key is missing or has the wrong
	 * type: id, pushId, title, countLink, picture, pushTime, appPackage, memo, voice or openType.
	 * Keys after openType are optional and read only when present.
	 */
	public static PushInfo fromJson(JSONObject object) {
		PushInfo info = null;
		if (object == null)
			return info;
		info = new PushInfo();
		try {
			info.id = object.getInt("id");
			info.adId = object.getInt("pushId");
			info.title = object.getString("title");
			info.link = object.getString("countLink");
			// picture fills logo first; an optional "logo" key read later overrides it.
			info.logo = object.getString("picture");
			info.pushTime = object.getString("pushTime");
			info.packageName = object.getString("appPackage");
			info.memo = object.getString("memo");
			// org.json accepts a boolean or the strings "true" and "false" here; anything else
			// throws and makes the method return null.
			info.voice = object.getBoolean("voice");
			info.openType = object.getInt("openType");
			if (object.has("netType"))
				info.netType = object.getInt("netType");
			if (object.has("showDetail"))
				info.showDetail = object.getString("showDetail");
			if (object.has("showPicture"))
				info.showPicture = object.getString("showPicture");

			if (object.has("showPicture2"))
				info.showPicture2 = object.getString("showPicture2");
			if (object.has("appName"))
				info.appName = object.getString("appName");
			if (object.has("appVer"))
				info.appVer = object.getString("appVer");
			if (object.has("size"))
				info.size = object.getString("size");
			if (object.has("logo"))
				info.logo = object.getString("logo");
			return info;
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
			Logger.e(localJSONException.getMessage());
		}
		return null;
	}
}
