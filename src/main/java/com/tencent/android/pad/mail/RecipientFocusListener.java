package com.tencent.android.pad.mail;

import android.view.View;

/**
 * The address field that gets the focus becomes the anchor of the suggestion popup.
 */
class RecipientFocusListener implements View.OnFocusChangeListener {
    final QQMailCreateActivity activity;

    RecipientFocusListener(QQMailCreateActivity qqMailCreateActivity) {
        activity = qqMailCreateActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.suggestionAdapter.setAnchor(v);
        }
    }
}
