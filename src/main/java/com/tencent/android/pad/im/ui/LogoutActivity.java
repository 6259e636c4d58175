/*
 * Logs a uin out behind a progress dialog. onCreate reads the quit, auto-next-time and uin extras
 * from the intent, and each time the screen resumes it shows the dialog and starts LogoutTask with
 * this activity.
 */
package com.tencent.android.pad.im.ui;

import android.app.ProgressDialog;
import android.os.Bundle;

import com.tencent.android.pad.paranoid.skin.SkinActivity;

public class LogoutActivity extends SkinActivity
{
  public static final String EXTRA_LOGOUT_UIN = "logout_uin";
  public static final String EXTRA_NEED_AUTO_NEXT_TIME = "extra_need_auto_next_time";
  public static final String EXTRA_QUIT_APP = "extra_quit_app";
  boolean needAutoNextTime;
  ProgressDialog progressDialog;
  boolean quitApp;
  String logoutUin;

  private void startLogout()
  {
    this.progressDialog = ProgressDialog.show(this, "", "退出中...", true);
    new LogoutTask(this, this).execute();
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    boolean bool1 = false;
    if (getIntent().getBooleanExtra("extra_quit_app", false))
      bool1 = true;
    this.quitApp = bool1;
    // A missing extra defaults to true here, while the quit flag defaults to false.
    this.needAutoNextTime = getIntent().getBooleanExtra("extra_need_auto_next_time", true);
    this.logoutUin = getIntent().getStringExtra("logout_uin");
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // Runs after onCreate, so the fields LogoutTask may read are already filled.
    startLogout();
  }
}
