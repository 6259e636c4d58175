/*
 * Screenshot callback that shows a long toast on error. On success, it opens ImagePreviewActivity
 * for the saved file, using the file's URI string.
 */
package com.tencent.android.pad.paranoid.skin;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.image.ImagePreviewActivity;

import java.io.File;

class SnapPreviewCallback
  implements ScreenSnapView.ScreenSnapCallback
{
  private final Activity activity;

  SnapPreviewCallback(Activity activity)
  {
    this.activity = activity;
  }

  public void onError(Throwable ex)
  {
    // 1 is the value of Toast.LENGTH_LONG.
    Toast.makeText(this.activity, "截图错误", 1).show();
  }

  public void onSaved(File file)
  {
    ImagePreviewActivity.launchWithCache(this.activity, file.toURI().toString(), file);
  }
}
