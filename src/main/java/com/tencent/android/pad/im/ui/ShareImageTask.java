/*
 * Prepares a shared photo for a chat. doInBackground hashes the file at the activity's cacheKey
 * and copies it into the image cache under a name built from the hash. It returns that name, the
 * cached path and the hash in a Bundle. onSuccess wraps the bundle in an intent for
 * ChatFrameActivity, addressed by isGroup to a group or a buddy, and returns it as the activity's
 * result. onError closes the progress dialog and shows a retry toast.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.AsyncTask2;

import java.io.File;

class ShareImageTask extends AsyncTask2<Bundle, Void>
{
  final SharePhotoActivity.SearchResultCallback host;
  private final boolean isGroup;
  private final String uin;

  ShareImageTask(SharePhotoActivity.SearchResultCallback paramSearchResultCallback, Context paramContext, boolean paramBoolean, String paramString)
  {
    super(paramContext);
    this.host = paramSearchResultCallback;
    this.isGroup = paramBoolean;
    this.uin = paramString;
  }

  @Override
  protected Bundle doInBackground()
    throws Exception
  {
    File localFile1 = new File(this.host.activity.cacheKey);
    Bundle localBundle = new Bundle();
    // The uppercase MD5 hex needs at least 32 characters for the GUID split below. For example,
    // 0123456789ABCDEF0123456789ABCDEF gives {01234567-89AB-CDEF-0123-456789ABCDEF}.jpg.
    String str1 = FileHashUtils.getFileMd5(localFile1, localFile1.length()).toUpperCase();
    // image file name is the hash written in GUID form
    String str2 = "{" + str1.substring(0, 8) + "-" + str1.substring(8, 12) + "-" + str1.substring(12, 16) + "-" + str1.substring(16, 20) + "-" + str1.substring(20, 32) + "}.jpg";
    // If the source file is missing, an empty bundle is returned and the intent carries no image
    // keys.
    if (localFile1.exists())
    {
      // The cache file is named by the CRC32 hex of that name, so identical image content maps to
      // the same cache file.
      File localFile2 = FileHelper.getFile("image", AndroidUtils.crc32Hex(str2));
      // An existing file at the target is deleted before copying, unless the source already is
      // that cache file.
      if ((localFile2.exists()) && (!localFile1.getAbsolutePath().equals(localFile2.getAbsolutePath())))
        localFile2.delete();
      // If the copy fails, no keys are added and the bundle stays empty.
      if ((localFile1.getAbsolutePath().equals(localFile2.getAbsolutePath())) || (SharePhotoActivity.copyFile(localFile1, localFile2)))
      {
        localBundle.putString("IMGPATH", str2);
        localBundle.putString("IMGDATA", localFile2.getAbsolutePath());
        localBundle.putString("MD5STR", str1);
      }
    }
    return localBundle;
  }

  @Override
  protected void onError(Throwable paramThrowable)
  {
    this.host.activity.progressDialog.dismiss();
    Toast.makeText(this.host.activity, "图片处理出错，请重试", 0).show();
  }

  @Override
  protected void onSuccess(Bundle paramBundle)
  {
    Intent localIntent = new Intent(this.host.activity, ChatFrameActivity.class);
    localIntent.putExtras(paramBundle);
    localIntent.putExtra("isFastImageUpload", true);
    localIntent.putExtra("IMGSIG", "");
    localIntent.putExtra("IMGKEY", "0000000000000000");
    localIntent.putExtra("IMGSIP", "0.0.0.0");
    localIntent.putExtra("IMGSPORT", "0");
    localIntent.putExtra("IMGFILEID", "0");
    if (this.isGroup)
      localIntent.putExtra("guin", this.uin);
    else
      localIntent.putExtra("fuin", this.uin);
    // The intent is returned with RESULT_OK (-1) only when logged in and the contacts hold at
    // least one buddy group or group. Otherwise the activity stays open.
    if ((BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) && ((0 != this.host.activity.imManager.getContactData().getBuddyList().buddyGroupCount()) || (0 != this.host.activity.imManager.getContactData().getGroupList().size())))
    {
      Logger2.v("ImagePreviewActivity", "SharePhotoActivity finish");
      this.host.activity.setResult(-1, localIntent);
      this.host.activity.finish();
    }
  }
}
