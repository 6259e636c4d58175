package com.tencent.android.pad.im.widget;

import android.net.Uri;

/**
 * One followed friend on the message widget: uin, shown name, online status and head image.
 */
public class WidgetItem {
	public String uin;
	public String nick;
	public int status;
	public Uri face;

	public WidgetItem(String uin, String nick, int status, Uri face) {
		this.uin = uin;
		this.nick = nick;
		this.status = status;
		this.face = face;
	}
}
