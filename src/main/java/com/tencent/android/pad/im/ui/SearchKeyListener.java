package com.tencent.android.pad.im.ui;

import android.view.KeyEvent;
import android.view.View;

import com.tencent.android.pad.paranoid.utils.AndroidUtils;

/**
 * Enter in the city search box hides the keyboard so the filtered list can be seen; the filter
 * itself runs from CitySearchWatcher while typing.
 */
class SearchKeyListener implements View.OnKeyListener {
	SearchKeyListener(CitySelector citySelector) {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				AndroidUtils.hideKeyboardForView(v);
			}
			return true;
		}
		return false;
	}
}
