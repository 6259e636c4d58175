/*
 * View click listener that shows the city selector flipper's second child, index 1.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class WeatherTabOneClickListener implements View.OnClickListener {
    final CitySelector weatherPanel;

    WeatherTabOneClickListener(CitySelector weatherPanel) {
        this.weatherPanel = weatherPanel;
    }

    public void onClick(View v) {
        weatherPanel.cityFlipper.setDisplayedChild(1);
    }

}
