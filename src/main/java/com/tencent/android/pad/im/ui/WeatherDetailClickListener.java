package com.tencent.android.pad.im.ui;

import android.view.View;

/**
 * View click listener that switches the city selector's flipper to child index 2, the third view.
 */
class WeatherDetailClickListener implements View.OnClickListener {
    final CitySelector weatherPanel;

    WeatherDetailClickListener(CitySelector weatherPanel) {
        this.weatherPanel = weatherPanel;
    }

    public void onClick(View v) {
        weatherPanel.cityFlipper.setDisplayedChild(2);
    }
}
