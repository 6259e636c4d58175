/*
 * Handles a pick in the history-clearing list dialog: the clicked position indexes a list of maps,
 * and the map's "type" entry chooses which history the activity clears.
 */
package com.tencent.android.pad.im.ui;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Map;

class ChatHistoryChoiceListener
        implements DialogInterface.OnClickListener {
    final ChatFrameActivity activity;
    /**
     * Parallel to the dialog rows; each element is a Map holding an Integer under the key "type".
     */
    private final ArrayList typeOptions;

    ChatHistoryChoiceListener(ChatFrameActivity paramChatFrameActivity, ArrayList paramArrayList) {
        this.activity = paramChatFrameActivity;
        this.typeOptions = paramArrayList;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.reporter.report((short) 130);
        // Example: a row whose map holds type 1 reports key 124 and clears by date; a type outside
        // 0 to 2 sends only the first report.
        int i = ((Integer) ((Map) this.typeOptions.get(paramInt)).get("type")).intValue();
        if (i == 0) {
            this.activity.reportKey((short) 126);
            this.activity.clearRecentHistory();
        }
        if (i == 1) {
            this.activity.reportKey((short) 124);
            this.activity.clearDateHistory();
        }
        if (i == 2) {
            this.activity.reportKey((short) 35);
            this.activity.reportKey((short) 128);
            this.activity.deleteHistory("all", false);
        }
    }
}
