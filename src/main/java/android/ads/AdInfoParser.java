/*
 * Turns a server JSON response into AdInfo entries in adList and reads two version numbers from
 * the adVer object. The loaded flag reports whether the whole document parsed.
 */
package android.ads;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdInfoParser {
	public List adList;
	public int version;
	public int version2;

	public AdInfoParser() {
		this(0);
	}

	public AdInfoParser(int version) {
		this.version = version;
		// parseJson never clears this list, so repeated calls append to it.
		this.adList = new ArrayList(4);
	}

	public boolean loaded = false;

	public final void parseJson(String json) {
		// Reset first, so any failure leaves it false.
		this.loaded = false;
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONObject adVer = jsonObject.getJSONObject("adVer");
			this.version = adVer.getInt("adVer");
			this.version2 = adVer.getInt("adVer2");
			JSONArray adArray = jsonObject.getJSONArray("adContent");
			int adCount = adArray.length();

			for (int i = 0; i < adCount; i++) {
				JSONObject adObject = adArray.getJSONObject(i);
				AdInfo adInfo = new AdInfo();
				// adId arrives as a string; a non-numeric value throws NumberFormatException,
				// which the catch below does not handle.
				adInfo.adId = Integer.parseInt(adObject.getString("adId"));
				adInfo.logo = adObject.getString("logo");
				adInfo.caption = adObject.getString("caption");
				adInfo.title = adObject.getString("title");
				adInfo.link = adObject.getString("link");
				adInfo.memo = adObject.getString("memo");
				adInfo.point = adObject.getInt("point");
				// netType is optional; without it the AdInfo keeps its default.
				if(adObject.has("netType")) {
					adInfo.netType = adObject.getInt("netType");
				}
				adInfo.packageName = adObject
						.getString("appPackage");
				adInfo.message = adObject.getString("message");
				// "com.example.app" gives "com.example.app.apk".
				adInfo.fileName = adInfo.packageName + ".apk";
				this.adList.add(adInfo);
			}
			loaded = true;
		} catch (JSONException e) {
			e.printStackTrace();
			Logger.e(e.getMessage());
		}
	}
}
