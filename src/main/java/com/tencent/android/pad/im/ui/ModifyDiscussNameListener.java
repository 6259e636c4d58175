package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tencent.qplus.data.DiscussInfo;

/**
 * OK of the rename dialog: renames the current discussion to the typed name (at most 20
 * characters, limited by the edit box).
 */
class ModifyDiscussNameListener implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;
    private final EditText nameEdit;

    ModifyDiscussNameListener(ChatFrameActivity activity, EditText nameEdit) {
        this.activity = activity;
        this.nameEdit = nameEdit;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = this.nameEdit.getText().toString().trim();
        // An empty name is not sent; offline, isOnline shows its toast.
        if (name.length() == 0 || !(this.activity.currentSession.target instanceof DiscussInfo) || !this.activity.isOnline()) {
            return;
        }
        new DiscussNameChangeTask(this, this.activity, (DiscussInfo) this.activity.currentSession.target, name).execute();
    }
}
