package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import java.util.List;
import java.util.Map;

/**
 * Choice in the file source dialog: each row's "type" is 0 for pictures, 1 for music and 2 for
 * other files (the file browser).
 */
class FileSourceChoiceListener implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;
    private final List<Map<String, Object>> items;

    FileSourceChoiceListener(ChatFrameActivity activity, List<Map<String, Object>> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int type = ((Integer) this.items.get(which).get("type")).intValue();
        if (type == 0) {
            this.activity.pickImage();
        } else if (type == 1) {
            this.activity.pickMusic();
        } else if (type == 2) {
            this.activity.openFileBrowser(this.activity.currentSession.uin, false);
        }
    }
}
