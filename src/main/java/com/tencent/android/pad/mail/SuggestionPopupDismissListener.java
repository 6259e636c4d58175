package com.tencent.android.pad.mail;

import android.widget.PopupWindow;

/**
 * Empties the address suggestions when their popup closes.
 */
class SuggestionPopupDismissListener implements PopupWindow.OnDismissListener {
    final QQMailCreateActivity activity;

    SuggestionPopupDismissListener(QQMailCreateActivity qqMailCreateActivity) {
        activity = qqMailCreateActivity;
    }

    @Override
    public void onDismiss() {
        activity.suggestionAdapter.clear();
    }
}
