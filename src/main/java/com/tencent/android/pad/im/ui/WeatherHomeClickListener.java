/*
 * View click listener that returns the city selector's flipper to its first child, index 0.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class WeatherHomeClickListener implements View.OnClickListener {
    final CitySelector weatherPanel;

    WeatherHomeClickListener(CitySelector weatherPanel) {
        this.weatherPanel = weatherPanel;
    }

    public void onClick(View v) {
        weatherPanel.cityFlipper.setDisplayedChild(0);
    }
}
