/*
 * Holds one feed entry (its kind, content kind, time, text fields and poster uin) and returns its
 * display text. The nick, title and summary getters each pass the stored string through
 * Html.fromHtml twice, so entities escaped twice come out as plain characters. getSummary can also
 * shorten the text, and getProfileUrl builds the poster's page address from uin.
 */
package com.tencent.android.pad.feed;

import android.text.Html;

import java.util.Date;

/**
 * QZone的一条信息，包括说说、空间日志、图片、分享等
 * 
 */
public class FeedItem {

	public static enum FeedType {
		SHUOSHUO, BLOG, PHOTO, SHARE
	};

	public static enum ContentType {
		TEXT, PHOTO, VIDEO, URL
	};

	private FeedType feedType;
	private ContentType contentType;
	private Date date;
	private String title;
	private String content;
	private String uin;
	private String nick;
	private String action;
	private String extra;

	public String getUin() {
	    return uin;
    }

	public FeedItem(FeedType feedType, ContentType contentType, Date date, String title, String content, String uin, String nick, String action,
	        String extra) {
		super();
		this.feedType = feedType;
		this.contentType = contentType;
		this.date = date;
		this.title = title;
		this.content = content;
		this.uin = uin;
		this.nick = nick;
		this.action = action;
		this.extra = extra;
	}

	/**
	 * This shorter constructor leaves contentType and action null, so getContentType and getAction
	 * return null for items built this way.
	 */
	public FeedItem(FeedType feedType, Date date, String title, String content, String uin, String nick, String extra) {
		super();
		this.feedType = feedType;
		this.date = date;
		this.title = title;
		this.content = content;
		this.uin = uin;
		this.nick = nick;
		this.extra = extra;
	}

	public FeedType getFeedType() {
		return feedType;
	}

	public Date getDate() {
		return date;
	}

	public String getNick() {
		// Decoded twice so doubly escaped text comes out plain, e.g. "&amp;amp;" becomes "&amp;"
		// and then "&".
		return Html.fromHtml(Html.fromHtml(nick).toString()).toString();
	}

	public ContentType getContentType() {
		return contentType;
	}

	/**
	 * Truncation is judged on the decoded text: with truncate true, 200 decoded characters give
	 * the first 139 plus "..." (142 in all), while exactly 140 come back whole.
	 */
	public String getSummary(boolean truncate) {
		String str = Html.fromHtml(Html.fromHtml(content).toString()).toString();
		if (str.length() > 140 && truncate) {
			return str.substring(0, 139) + "...";
		}
		return str;
	}

	public String getTitle() {
		return Html.fromHtml(Html.fromHtml(title).toString()).toString();
	}

	/**
	 * The uin is added to the query string as it is, with no escaping.
	 */
	public String getProfileUrl() {
		return "http://z.qq.com/index.jsp?srctype=43&g_f=14133&qzuin=" + uin + "&qzpath=/main";
	}

	public String getAction() {
		return action;
	}

}
