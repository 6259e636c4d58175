/*
 * Hands a finished camera image back to whoever started CameraActivity. It writes the path, sig,
 * key, sip, sport, file id, md5 and the file's absolute path into the activity's intent, sets that
 * intent as the result with RESULT_OK (-1), finishes the activity and reports key 102. It runs
 * only when something calls run on it.
 */
package com.tencent.android.pad.im.ui;

import android.content.Intent;

import java.io.File;

class ReturnImageDataRunnable
  implements Runnable
{
  final CameraActivity activity;
  private final String imagePath;
  private final String imageSig;
  private final String imageKey;
  private final String imageSip;
  private final String imageSport;
  private final String imageFileId;
  private final String md5;
  private final File imageFile;

  /**
   * The arguments map in order to path, sig, key, sip, sport, file id, md5 and the image file.
   */
  ReturnImageDataRunnable(CameraActivity paramCameraActivity, String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, File paramFile)
  {
    this.activity = paramCameraActivity;
    this.imagePath = paramString1;
    this.imageSig = paramString2;
    this.imageKey = paramString3;
    this.imageSip = paramString4;
    this.imageSport = paramString5;
    this.imageFileId = paramString6;
    this.md5 = paramString7;
    this.imageFile = paramFile;
  }

  @Override
  public void run()
  {
    Intent localIntent = this.activity.getIntent();
    localIntent.putExtra("IMGPATH", this.imagePath);
    localIntent.putExtra("IMGSIG", this.imageSig);
    localIntent.putExtra("IMGKEY", this.imageKey);
    localIntent.putExtra("IMGSIP", this.imageSip);
    localIntent.putExtra("IMGSPORT", this.imageSport);
    localIntent.putExtra("IMGFILEID", this.imageFileId);
    localIntent.putExtra("MD5STR", this.md5);
    localIntent.putExtra("IMGDATA", this.imageFile.getAbsolutePath());
    // getIntent returns the intent whose extras were just set, so the result carries them.
    this.activity.setResult(-1, this.activity.getIntent());
    this.activity.finish();
    this.activity.reportKey((short)102);
  }
}
