/*
 * Text watcher that makes the rebroadcast activity recompute its input state after every edit; the
 * other two callbacks do nothing.
 */
package com.tencent.android.pad.wblog;

import android.text.Editable;
import android.text.TextWatcher;

class RebroadcastTextWatcher implements TextWatcher {

    final WblogRebroadcastActivity activity;

    RebroadcastTextWatcher(WblogRebroadcastActivity activity) {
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
