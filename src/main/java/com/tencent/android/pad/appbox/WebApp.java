package com.tencent.android.pad.appbox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web application the user added to the app box: a name and an address, stored by WebAppStore
 * as JSON under its key.
 */
public class WebApp {
    private String key;
    private String name;
    private String url;

    public WebApp() {
    }

    public WebApp(final String key, final String name, final String url) {
        this.key = key;
        this.name = name;
        this.url = url;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void fromJson(final JSONObject json) throws JSONException {
        key = json.getString("key");
        name = json.getString("name");
        url = json.getString("url");
    }

    /**
     * The JSON form WebAppStore saves, e.g. {"key":"3","name":"地图","url":"http://..."}.
     */
    @Override
    public String toString() {
        final JSONObject json = new JSONObject();
        try {
            json.put("key", key);
            json.put("name", name);
            json.put("url", url);
        } catch (final JSONException e) {
        }
        return json.toString();
    }
}
