/*
 * Item click handler for the text size grid: it highlights the tapped cell, stores its position as
 * the font size index in default preferences under the font key and asks SkinManager to reload
 * settings.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.qplus.log.Logger2;

class TextSizeItemClickListener implements AdapterView.OnItemClickListener {
    final TextSizeSelectorActivity activity;

    TextSizeItemClickListener(TextSizeSelectorActivity textSizeSelectorActivity) {
        activity = textSizeSelectorActivity;
    }

    public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
        activity.highlightSelected(view);

       
        activity.selectedSize = position;

        Logger2.d("textsizeManager", "~~ change textsize " + activity.selectedSize);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // The text size selector listens on these same default preferences for the font key, so
        // this commit is how it learns to redraw its views.
        preferences.edit().putInt("font", activity.selectedSize).commit();

        SkinManager.loadSettings();
    }

}
