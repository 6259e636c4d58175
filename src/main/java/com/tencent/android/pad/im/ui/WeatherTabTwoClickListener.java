/*
 * View click listener that shows the city selector flipper's third child, index 2.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class WeatherTabTwoClickListener implements View.OnClickListener {
    final CitySelector weatherPanel;

    WeatherTabTwoClickListener(CitySelector weatherPanel) {
        this.weatherPanel = weatherPanel;
    }

    public void onClick(View v) {
        weatherPanel.cityFlipper.setDisplayedChild(2);
    }
}
