/*
 * Item click handler for one page of skin icons: it highlights the tapped cell, turns the cell's
 * page position into a global skin number, stores it in default preferences under the skin key and
 * has SkinManager reload settings.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qplus.log.Logger2;

class SkinItemClickListener implements AdapterView.OnItemClickListener {
    final SkinSelectorActivity activity;
    private final int pageIndex;

    SkinItemClickListener(SkinSelectorActivity skinSelectorActivity, int page) {
        activity = skinSelectorActivity;
        pageIndex = page;
    }

    public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
        activity.highlightSelected(view);

        // Each page holds skinsPerPage icons, so with 3 per page, position 1 on page 2 gives skin
        // 7.
        int selectedSkin = position + pageIndex * activity.skinsPerPage;
        activity.selectedSkin = selectedSkin;

        Logger2.d("SkinManager", "~~ change skin " + activity.selectedSkin);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        preferences.edit().putInt("skin", activity.selectedSkin).commit();

        SkinManager.loadSettings();
    }

}
