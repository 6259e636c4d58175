/*
 * Click handler that asks the static mail loader on QMailWidget to load further mail, whichever
 * view fired the click.
 */
package com.tencent.android.pad.appselector;

import android.view.View;

class QMailSecondClickListener implements View.OnClickListener {
	final com.tencent.android.pad.appselector.QMailWidget qMailWidget;

	QMailSecondClickListener(com.tencent.android.pad.appselector.QMailWidget qMailWidget) {
		this.qMailWidget = qMailWidget;
	}

	@Override
	public void onClick(View arg0) {
		QMailWidget.mailLoader.loadMore();

	}

}
