/*
 * Callback run when stranger info has loaded; it hands the StrangerInfoExt captured at
 * construction to the activity to fill its display.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.service.StrangerInfoExt;

class StrangerInfoLoadTask extends ResultCallback.ProcessTask<BaseQQInfo, Void> {
    final ChatFrameActivity activity;
    private final StrangerInfoExt strangerInfo;

    StrangerInfoLoadTask(ChatFrameActivity paramChatFrameActivity, StrangerInfoExt paramStrangerInfoExt) {
        super();
        this.activity = paramChatFrameActivity;
        this.strangerInfo = paramStrangerInfoExt;
    }

    @Override
    public void process(AsyncResult<BaseQQInfo> paramAsyncResult) {
        // The async result is not read; the captured object is passed instead.
        this.activity.fillStrangerInfo(this.strangerInfo);
    }
}
