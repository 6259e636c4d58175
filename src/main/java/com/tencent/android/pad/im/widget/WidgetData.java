package com.tencent.android.pad.im.widget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What the message widget shows: the followed friends, with the checksum and time of the last
 * update.
 */
public class WidgetData {
	public String crc32;
	public long lastUpdate;
	public List<WidgetItem> items = new ArrayList<WidgetItem>();

	/**
	 * Drops the friend with this uin from the items.
	 */
	public void removeUin(String uin) {
		Iterator<WidgetItem> it = items.iterator();
		while (it.hasNext()) {
			if (it.next().uin.equals(uin)) {
				it.remove();
			}
		}
	}
}
