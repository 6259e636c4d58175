package com.tencent.android.pad.im.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the newest messages in sight while the input box grows or shrinks with the typed text.
 */
class InputTextWatcher implements TextWatcher {
    final ChatFrameActivity activity;
    private int lineCount = -1;

    InputTextWatcher(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int lines = this.activity.etContent.getLineCount();
        // Only a change of the line count changes the list height.
        if (lines != this.lineCount) {
            this.lineCount = lines;
            this.activity.scrollToBottom(0L);
        }
    }
}
