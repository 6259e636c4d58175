/*
 * Activity that tells the user the session went offline, either kicked off or through a lost
 * connection, as chosen by the offline_type extra. Both dialogs offer restarting login or
 * confirming, and a key listener handles keys while the dialog is up.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.tencent.android.pad.iphone5.R;

public class UnusualOfflineActivity extends Activity {

  /**
   * Values for EXTRA_OFFLINE_TYPE; TYPE_NONE is also the default when the extra is missing.
   */
  public static final int TYPE_NONE = 0;
  public static final int TYPE_KICK_OFF = 1;
  public static final int TYPE_LOST_CONNECTION = 2;

  public static final String EXTRA_OFFLINE_TYPE = "offline_type";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    int type = getIntent().getIntExtra(EXTRA_OFFLINE_TYPE, TYPE_NONE);

    switch (type) {
      case TYPE_KICK_OFF:
        showKickOffDialog();
        break;
      case TYPE_LOST_CONNECTION:
        showLostConnectionDialog();
        break;
      // Missing or unknown types close the activity without a dialog.
      case TYPE_NONE:
      default:
        finish();
        break;
    }
  }

  private void showLostConnectionDialog() {
    AlertDialog dialog =
        new AlertDialog.Builder(this)
            .setIcon(R.drawable.icon)
            .setTitle(getString(R.string.lost_conn_text))
            .setPositiveButton(getString(R.string.restart_login_text),
                new RestartLoginClickListener(this))
            .setNegativeButton(getString(R.string.dialog_ok), new UnusualOfflineClickListener(this)).create();
    // Key presses on this dialog go to its own listener; the kick-off dialog uses a different one.
    dialog.setOnKeyListener(new UnusualOfflineKeyListener(this));
    dialog.show();
  }

  private void showKickOffDialog() {

    AlertDialog dialog =
        new AlertDialog.Builder(this)
            .setIcon(R.drawable.icon)
            .setTitle(getString(R.string.kick_off_text))
            .setPositiveButton(getString(R.string.restart_login_text),
                new RestartLoginClickListener(this))
            .setNegativeButton(getString(R.string.dialog_ok), new UnusualOfflineClickListener(this))
            .create();
    dialog.setOnKeyListener(new UnusualOfflineDialogKeyListener(this));
    dialog.show();
  }
}
