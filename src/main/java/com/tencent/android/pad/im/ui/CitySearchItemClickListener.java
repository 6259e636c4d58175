/*
 * Handles a tap on a city search result. The adapter's no-match placeholder row clears the search
 * box. A real city is selected for the widget and, if it is new, added to an in-memory history
 * list and to a space-separated history string that is saved to preferences.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.android.pad.im.business.ImBusiness;

import java.util.ArrayList;

class CitySearchItemClickListener implements AdapterView.OnItemClickListener {
	final CitySelector citySelector;
	private final UserWidget widget;
	private final ArrayList historyList;
	CitySearchItemClickListener(CitySelector citySelector, UserWidget widget, ArrayList list){
		this.citySelector = citySelector;
		this.widget = widget;
		this.historyList = list;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		String selectedCity = (String) citySelector.cityAdapter.getItem(position);
		// This text is the adapter's no-results row, so it is checked first to keep it from being
		// selected as a city.
		if("没有符合的搜索结果".equals(selectedCity)){
			citySelector.searchEditText.setText("");
		} else {
			citySelector.selectCity(widget,selectedCity);
			// The list check keeps duplicates out of both the list and the saved string.
			if(!historyList.contains(selectedCity)){
				historyList.add(selectedCity);
				// The string grows by a space plus the name, so "A" followed by picking "B" gives
				// "A B". It is saved under a key that starts with the user's uin, so each account
				// keeps its own history.
				citySelector.historyCities = citySelector.historyCities
						+ " " + selectedCity ;
				citySelector.savePreference(ImBusiness.getMyInfo().getUin()+"weather_hisCities",citySelector.historyCities); 
			}
		}
	}

}
