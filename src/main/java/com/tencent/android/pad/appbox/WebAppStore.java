/*
 * Persists web apps in the default SharedPreferences. A comma-separated id list under webAppList
 * records which apps exist and in what order, and each app's text is stored under its own key,
 * "webapp" followed by the id. addWebAppId hands out the next id and appends it to the list,
 * saveWebApp writes an app's text, and the load methods walk the id list and parse each stored
 * entry with JSONObject. An app that is saved but whose id is not in the list is never returned by
 * the loaders.
 */
package com.tencent.android.pad.appbox;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utils class for web application persisting
 */
@SuppressWarnings({"UnusedDeclaration"})
public class WebAppStore {
    /**
     * Key of the web app id list in the default preferences
     */
    private static final String webAppListKey = "webAppList";

    // An absent or empty list gives a zero-length array, not the single empty string that
    // "".split(",") would return.
    public static String[] getWebAppIds() {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);
        final String idList = preference.getString(webAppListKey, "");
        return idList.equals("") ? new String[0] : idList.split(",");
    }

    public static String addWebAppId() {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);
        final SharedPreferences.Editor editor = preference.edit();
        final String idList = preference.getString(webAppListKey, "");
        // The new id is the last listed id plus one, or 0 when the list is empty; for example
        // "1,2,5" yields 6 and becomes "1,2,5,6". Integer.parseInt throws NumberFormatException if
        // the last entry is not a number.
        int max = 0;
        if (idList.length() > 0) {
            final int start = Integer.parseInt(idList.split(",")[idList.split(",").length - 1]);
            max = start + 1;
        }
        // This is a plain substring test on the whole list text; the id is returned whether or not
        // it was appended.
        if (!idList.contains(max + "")) {
            final String newList = (idList.length() > 0) ? (idList + "," + max) : max + "";
            editor.putString(webAppListKey, newList);
            editor.commit();
        }
        return (max + "");
    }

    public static void removeWebAppId(final String id) {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);
        final SharedPreferences.Editor editor = preference.edit();
        // remove content
        editor.remove(getWebAppKey(id));
        // remove id in list
        final String idList = preference.getString(webAppListKey, "");
        // Wrapping both the list and the id in commas makes the test match whole ids only, so
        // removing "1" from "10,11" leaves the list alone and only drops the stored entry.
        if (!("," + idList + ",").contains("," + id + ",")) { // no such id in list
            editor.commit();
        } else if (idList.equals(id + "")) { // only one record
            editor.putString(webAppListKey, "");
            editor.commit();
        } else if (!idList.endsWith("," + id)) { // not last one
            // This branch handles a first or middle entry; for example, removing "7" from "3,7,9"
            // turns ",3,7,9" into ",3,9", and cutting the leading comma gives "3,9".
            editor.putString(webAppListKey, ("," + idList).replace("," + id + ",", ",").substring(1));
            editor.commit();
        } else {
            // This branch handles the last entry, dropping the id and the comma before it; for
            // example, "3,7,9" minus "9" keeps the first 3 characters, "3,7".
            editor.putString(webAppListKey, idList.substring(0, idList.length() - id.length() - 1));
            editor.commit();
        }
    }

    public static void removeWebApp(final String id) {
        Logger2.v("removeWebApp", id);
        removeWebAppId(id);
    }

    // The loop runs over an id array read once before any removal, so removing entries does not
    // disturb it.
    public static void clearWebApps() {
        for (final String s : getWebAppIds()) {
            removeWebApp(s);
        }
    }

    // Only the app's text is written here. The id must already be in the list, via addWebAppId,
    // for the loaders to find it, and the text must parse as a JSON object to load.
    public static void saveWebApp(final WebApp app) {
        final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);
        final SharedPreferences.Editor editor = preference.edit();
        editor.putString(getWebAppKey(app.getKey()), app.toString());
        editor.commit();
        Logger2.v("saveWebApp", app.toString());
    }

    public static WebApp[] loadWebApps() {
        WebApp[] apps;
        if (getWebAppIds() != null) {
            final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);
            apps = new WebApp[getWebAppIds().length];
            for (int i = 0; i < apps.length; i++) {
                final String json = preference.getString(getWebAppKey(getWebAppIds()[i]), null);
                try {
                    if (json == null || json.trim().length() == 0) {
                        // A missing or blank entry ends the scan early and leaves later slots
                        // null; an entry that fails to parse is skipped and its slot stays null.
                        return apps;
                    } else if (json != null) {
                        final WebApp app = new WebApp();
                        app.fromJson(new JSONObject(json));
                        apps[i] = app;
                        Logger2.v("loadWebApps", app.toString());
                    }
                } catch (final JSONException e) {
                }
            }
        } else {
            apps = new WebApp[0];
        }
        return apps;
    }

    public static WebApp loadWebApp(final String key) {
        WebApp app = null;
        if (getWebAppIds() != null) {
            final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);
            // If no listed id equals key, the method returns null.
            for (int i = 0; i < getWebAppIds().length; i++) {
                if (getWebAppIds()[i].equals(key)) {
                    final String json = preference.getString(getWebAppKey(getWebAppIds()[i]), null);
                    try {
                        if (json == null || json.trim().length() == 0) {
                            return app;
                        } else if (json != null) {
                            app = new WebApp();
                            app.fromJson(new JSONObject(json));
                            Logger2.v("loadWebApp", app.toString());
                        }
                    } catch (final JSONException e) {
                    }
                }
            }
        } else {
            return null;
        }
        return app;
    }

    public static WebApp loadLastWebApp() {
        WebApp app;
        if (getWebAppIds() != null && getWebAppIds().length > 0) {
            final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);
            app = null;
            // Only the entry of the final listed id is read, which is the newest one, since
            // addWebAppId appends.
            final String json = preference.getString(getWebAppKey(getWebAppIds()[getWebAppIds().length - 1]), null);
            try {
                if (json == null || json.trim().length() == 0) {
                    return null;
                } else if (json != null) {
                    app = new WebApp();
                    app.fromJson(new JSONObject(json));
                    Logger2.v("loadLastWebApp", app.toString());
                }
            } catch (final JSONException e) {
            }
        } else {
            app = null;
        }
        return app;
    }

    public static WebApp[] loadRecentWebApps(final int number) {
        WebApp[] apps;
        if (getWebAppIds() != null) {
            final SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);
            // Slots are filled newest first: slot i holds the id at position length-1-i. With ids
            // "0,1,2" and number 5 the result is apps 2, 1 and 0 followed by two nulls. A negative
            // number makes the allocation throw NegativeArraySizeException.
            apps = new WebApp[number];
            for (int i = 0; i < number; i++) {
                if (getWebAppIds().length - 1 - i < 0) {
                    break;
                }
                final String json = preference.getString(getWebAppKey(getWebAppIds()[getWebAppIds().length - 1 - i]), null);
                try {
                    if (json == null || json.trim().length() == 0) {
                        return apps;
                    } else if (json != null) {
                        final WebApp app = new WebApp();
                        app.fromJson(new JSONObject(json));
                        apps[i] = app;
                        Logger2.v("loadWebApps", app.toString());
                    }
                } catch (final JSONException e) {
                }
            }
        } else {
            return null;
        }
        return apps;
    }

    private static String getWebAppKey(final String id) {
        return "webapp" + id;
    }
}
