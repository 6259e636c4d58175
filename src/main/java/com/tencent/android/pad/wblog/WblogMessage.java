package com.tencent.android.pad.wblog;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.tencent.android.pad.im.utils.TextViewUtils;

import org.json.JSONObject;

import java.util.Date;

/**
 * One microblog post. JSON keys: "id", "nick" (shown name), "name" (account), "timestamp" (epoch
 * seconds), "text", "head" (avatar base URL), "image" (picture base URL, may be absent), "isvip"
 * (0/1), "type" (1 original, 2 rebroadcast, 4 dialogue), "count" (times rebroadcast) and "source"
 * (the quoted post, same keys, may be absent).
 */
public class WblogMessage {

    private final String id;
    private final String nick;
    private final String name;
    private final long timestamp;
    private final String text;
    private final String head;
    private final String image;
    private final boolean vip;
    private final int type;
    private final int count;
    private final WblogMessage source;

    public WblogMessage(JSONObject json) throws org.json.JSONException {
        id = json.getString("id");
        nick = json.optString("nick", "");
        name = json.optString("name", "");
        timestamp = json.optLong("timestamp", 0);
        text = json.optString("text", "");
        head = json.optString("head", null);
        String img = json.optString("image", "");
        image = img.length() > 0 ? img : null;
        vip = json.optInt("isvip", 0) != 0;
        type = json.optInt("type", 1);
        count = json.optInt("count", 0);
        JSONObject src = json.optJSONObject("source");
        source = src != null ? new WblogMessage(src) : null;
    }

    public String getId() {
        return id;
    }

    public String getNick() {
        return nick;
    }

    public String getName() {
        return name;
    }

    public Date getSendTimestamp() {
        return new Date(timestamp * 1000);
    }

    public String getHead() {
        return head;
    }

    /**
     * This post's own text, with its face codes as images. The view may be null.
     */
    public SpannableStringBuilder getContentAsStringWithoutSource(TextView view) {
        return TextViewUtils.buildEmojiText(text);
    }

    /**
     * The text followed, for a rebroadcast, by the quoted post ("|| @nick: text").
     */
    public CharSequence getContentAsString(TextView view) {
        SpannableStringBuilder builder = getContentAsStringWithoutSource(view);
        if (source != null) {
            builder.append(" || @").append(source.getNick()).append(": ")
                    .append(source.getContentAsStringWithoutSource(view));
        }
        return builder;
    }

    public WblogMessage getSource() {
        return source;
    }

    public String getImage() {
        return image;
    }

    public boolean isVip() {
        return vip;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
