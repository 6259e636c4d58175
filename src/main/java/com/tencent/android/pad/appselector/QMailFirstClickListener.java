/*
 * Click handler that triggers a refresh of the mail loader held statically on QMailWidget,
 * whichever view was clicked.
 */
package com.tencent.android.pad.appselector;

import android.view.View;

class QMailFirstClickListener implements View.OnClickListener {
	final com.tencent.android.pad.appselector.QMailWidget qMailWidget;

	QMailFirstClickListener(com.tencent.android.pad.appselector.QMailWidget outerClass) {
		qMailWidget = outerClass;
	}

	@Override
	public void onClick(View arg0) {
		QMailWidget.mailLoader.refresh();

	}	
}
