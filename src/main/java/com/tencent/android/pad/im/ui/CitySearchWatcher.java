/*
 * Text watcher that, after each change to the search field, passes the whole current text to the
 * city adapter's filter and logs it; the other two hooks are empty.
 */
package com.tencent.android.pad.im.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.tencent.qplus.log.Logger2;

class CitySearchWatcher implements TextWatcher {
    final CitySelector weatherPanel;

    CitySearchWatcher(CitySelector weatherPanel) {
        this.weatherPanel = weatherPanel;
    }

    public void afterTextChanged(Editable s) {
        // Filter.filter runs asynchronously and cancels earlier requests not yet executed, so fast
        // typing filters only on the latest text.
        weatherPanel.cityAdapter.getFilter().filter(s);
        Logger2.d("weather", "city search : " + s);
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }
}
