/*
 * Handles a tap in the weather city list: the tapped name is applied to the widget, and a city not
 * recorded before is appended to a space-separated history string that is saved per user.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import com.tencent.android.pad.im.business.ImBusiness;

class CityItemClickListener
        implements AdapterView.OnItemClickListener {
    final CitySelector host;
    private final String[] cities;
    /**
     * Cities already recorded; checked before appending so a name enters the saved history at most
     * once through this listener.
     */
    private final ArrayList selectedCities;
    private final UserWidget widget;

    CityItemClickListener(CitySelector paramCitySelector, String[] paramArrayOfString, UserWidget paramUserWidget, ArrayList paramArrayList) {
        this.host = paramCitySelector;
        this.cities = paramArrayOfString;
        this.widget = paramUserWidget;
        this.selectedCities = paramArrayList;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        String str = this.cities[paramInt];
        this.host.selectCity(this.widget, str);
        if (!this.selectedCities.contains(str)) {
            this.selectedCities.add(str);
            CitySelector localCitySelector = this.host;
            // Example: history "A" with tapped city "B" becomes "A B".
            localCitySelector.historyCities = (localCitySelector.historyCities + " " + str);
            // The preference key starts with the current user's uin, so each account keeps its own
            // city history.
            this.host.savePreference(ImBusiness.getMyInfo().getUin() + "weather_hisCities", this.host.historyCities);
        }
    }
}
