/*
 * Holds the data for one application entry: its icon, display name, numeric id, enabled flag and
 * URL, each readable and writable through a getter and setter pair, plus the Context it was built
 * with.
 */
package com.tencent.android.pad.appbox;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AppEntry {
    protected Drawable icon;
    protected String name;
    protected int id;
    protected boolean enabled;
    /**
     * Set only by the constructor and exposed by no accessor; because the fields are protected,
     * subclasses can still read it.
     */
    protected Context context;
    protected String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(final Drawable icon) {
        this.icon = icon;
    }

    public AppEntry(final Context context, final int id, final String name, final Drawable icon, final boolean enabled, final String url) {
        this.context = context;
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.enabled = enabled;
        this.url = url;
    }
}
