/*
 * Item-click handler for the mail list: it reports key 58 through the widget, reads the MailItem
 * stored as the clicked row's tag, and opens it through the static mail loader.
 */
package com.tencent.android.pad.appselector;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.android.pad.mail.MailItem;

class QMailItemClickListener implements AdapterView.OnItemClickListener {
	final com.tencent.android.pad.appselector.QMailWidget qMailWidget;

	QMailItemClickListener(com.tencent.android.pad.appselector.QMailWidget qMailWidget) {
		this.qMailWidget = qMailWidget;
	}

	@Override
	public void onItemClick(AdapterView< ? > parent, View view, int pos, long id) {
		qMailWidget.reportKey((short) 58);
		MailItem item = (MailItem) view
				.getTag();
		// Rows whose tag is null are skipped; a mail row at list position 3 reaches the loader as
		// index 2.
		if (item != null) {
			// The list starts with a header row
			QMailWidget.mailLoader.openMail(item, pos - 1);
		}
	}

}
