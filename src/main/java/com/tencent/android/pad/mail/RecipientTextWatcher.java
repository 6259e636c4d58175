package com.tencent.android.pad.mail;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.tencent.android.pad.appselector.QMailWidget;

/**
 * Typing in an address field filters the contacts for the suggestion popup (the field is the
 * adapter's anchor, set by the focus listener).
 */
class RecipientTextWatcher implements TextWatcher {
    final AddressSuggestAdapter suggestionAdapter;

    RecipientTextWatcher(QQMailCreateActivity qqMailCreateActivity) {
        this(qqMailCreateActivity.suggestionAdapter);
    }

    RecipientTextWatcher(AddressSuggestAdapter adapter) {
        suggestionAdapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (suggestionAdapter.anchorView instanceof TextView) {
            QMailWidget.mailLoader.filterContacts((TextView) suggestionAdapter.anchorView,
                    suggestionAdapter.getFilter());
        }
    }
}
