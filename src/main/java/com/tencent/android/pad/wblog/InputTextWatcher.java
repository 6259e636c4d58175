package com.tencent.android.pad.wblog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the input state after every edit. The other two callbacks do nothing.
 */
class InputTextWatcher implements TextWatcher {

    final WblogInputActivity activity;

    InputTextWatcher(WblogInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable evaluable) {
        activity.updateInputState();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
}
