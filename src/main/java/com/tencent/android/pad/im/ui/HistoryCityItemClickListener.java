package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * A tap in the history list applies that city; it is already in the history, so nothing is saved.
 */
class HistoryCityItemClickListener implements AdapterView.OnItemClickListener {
	final CitySelector citySelector;
	private final UserWidget widget;
	private final ArrayList historyList;

	HistoryCityItemClickListener(CitySelector citySelector, UserWidget widget, ArrayList list) {
		this.citySelector = citySelector;
		this.widget = widget;
		this.historyList = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		citySelector.selectCity(widget, (String) historyList.get(position));
	}
}
