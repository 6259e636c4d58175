/*
 * Returns a camera image to the caller when only its path, file and md5 are known. It writes those
 * along with fixed values for the sig, key, sip, sport and file-id extras, so the result has the
 * same keys as ReturnImageDataRunnable, then sets RESULT_OK, finishes and reports key 102.
 */
package com.tencent.android.pad.im.ui;

import android.content.Intent;

import java.io.File;

class ReturnImagePathRunnable
  implements Runnable
{
  final CameraActivity activity;
  private final String imagePath;
  private final File imageFile;
  private final String md5;

  /**
   * Note the argument order: path, then file, then md5.
   */
  ReturnImagePathRunnable(CameraActivity paramCameraActivity, String paramString1, File paramFile, String paramString2)
  {
    this.activity = paramCameraActivity;
    this.imagePath = paramString1;
    this.imageFile = paramFile;
    this.md5 = paramString2;
  }

  @Override
  public void run()
  {
    Intent localIntent = this.activity.getIntent();
    localIntent.putExtra("IMGPATH", this.imagePath);
    localIntent.putExtra("IMGDATA", this.imageFile.getAbsolutePath());
    localIntent.putExtra("MD5STR", this.md5);
    localIntent.putExtra("IMGSIG", "");
    localIntent.putExtra("IMGKEY", "0000000000000000");
    localIntent.putExtra("IMGSIP", "0.0.0.0");
    localIntent.putExtra("IMGSPORT", "0");
    localIntent.putExtra("IMGFILEID", "0");
    this.activity.setResult(-1, this.activity.getIntent());
    this.activity.finish();
    this.activity.reportKey((short)102);
  }
}
