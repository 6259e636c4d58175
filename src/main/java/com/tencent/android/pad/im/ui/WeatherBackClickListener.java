package com.tencent.android.pad.im.ui;

import android.view.View;

/**
 * View click listener that moves the city selector's flipper back to its first child, index 0.
 */
class WeatherBackClickListener implements View.OnClickListener {
    final CitySelector weatherPanel;

    WeatherBackClickListener(CitySelector weatherPanel) {
        this.weatherPanel = weatherPanel;
    }

    public void onClick(View v) {
        weatherPanel.cityFlipper.setDisplayedChild(0);
    }

}
