/*
 * Handler callback run when an image upload finishes: it clears the uploading flag, refreshes the
 * input state, and shows a success toast.
 */
package com.tencent.android.pad.wblog;

import android.os.Handler;
import android.widget.Toast;

class UploadDoneCallback implements Handler.Callback {

    final WblogInputActivity activity;

    UploadDoneCallback(WblogInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        activity.uploading = false;
        activity.updateInputState();
        Toast.makeText(activity, "上传图片成功", Toast.LENGTH_SHORT).show();
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
