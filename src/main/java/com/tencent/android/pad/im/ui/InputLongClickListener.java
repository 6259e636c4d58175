package com.tencent.android.pad.im.ui;

import android.view.View;

/**
 * A long press on the input box closes the face panel before the edit menu of the box opens. The
 * press is not consumed, so MsgEditText still shows its own context menu.
 */
class InputLongClickListener implements View.OnLongClickListener {
    final ChatFrameActivity activity;

    InputLongClickListener(ChatFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (this.activity.facePanel.getVisibility() == View.VISIBLE) {
            this.activity.facePanel.setVisibility(View.GONE);
        }
        return false;
    }
}
