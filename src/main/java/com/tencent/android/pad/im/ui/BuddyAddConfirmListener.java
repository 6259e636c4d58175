package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.qplus.service.BuddyAddMessage;

class BuddyAddConfirmListener
  implements View.OnClickListener
{
  private final Button acceptButton;
  private final AlertDialog dialog;
  private final BuddyAddMessage message;
  private final Button cancelButton;
  private final Context context;

  BuddyAddConfirmListener(BuddyAddMessage paramBuddyAddMessage, Button paramButton1, AlertDialog paramAlertDialog, Button paramButton2, Context paramContext)
  {
    this.message = paramBuddyAddMessage;
    this.acceptButton = paramButton1;
    this.dialog = paramAlertDialog;
    this.cancelButton = paramButton2;
    this.context = paramContext;
  }

  /**
   * The accept button is disabled before the request starts, so further taps are ignored until
   * it is re-enabled. The callback receives both buttons, the dialog and the context.
   */
  @Override
  public void onClick(View paramView)
  {
    this.acceptButton.setEnabled(false);
    BuddyAddFacade.updateAllowMode(this.message.getStranger(), new BuddyAddCallback(this, this.message, this.dialog, this.acceptButton, this.cancelButton, this.context));
  }
}
