/*
 * Handles touches on the camera button. Pressing and releasing swap the button background. On
 * release, when the activity's resultSource is 0 or 1, the rotated bitmap is saved as a JPEG and
 * handed back to the activity; any other source closes the activity.
 */
package com.tencent.android.pad.im.ui;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.cache.BitmapCache;
import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.qplus.log.Logger2;

import java.io.File;
import java.io.IOException;

class CameraTouchListener implements View.OnTouchListener {

    final CameraActivity activity;

    CameraTouchListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setBackgroundResource(R.drawable.button_default_full);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            v.setBackgroundResource(R.drawable.button_camera);
            // Groups report key 93 and single chats report 92 before saving.
            if (activity.resultSource == 0 || activity.resultSource == 1) {
                if (activity.isGroup) {
                    activity.reportKey((short) 93);
                } else {
                    activity.reportKey((short) 92);
                }
                // Uses the same "image"/"tempbitmap" pair as the save below, so cacheImageFile
                // receives the path just written.
                File tempImageFile = FileHelper.getFile("image", "tempbitmap");
                try {
                    BitmapCache.saveBitmap("image", "tempbitmap", activity.getRotatedBitmap(),
                            Bitmap.CompressFormat.JPEG, 30);
                } catch (IOException e) {
                    Logger2.logException("Pandroid.CameraActivity", e);
                }
                // Runs even when saving threw IOException, which is only logged.
                activity.cacheImageFile(tempImageFile);
            } else {

                activity.finish();
                // The closing path returns false, so this release is not consumed.
                return false;
            }
        }
        return true;
    }

}
