/*
 * Activity that shows one system notice, passed in the systeminfo extra, as an alert dialog once
 * login and the message manager are ready. Until then it shows a cancelable wait dialog and waits
 * for onLoginStatusChanged or onListenersReady, both of which end in showSystemMessage. The notice
 * is removed from the manager's sessions before it is shown, and dismissing the alert or
 * cancelling the wait dialog finishes the activity; onDestroy unregisters the chat listener.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.IcuApp.ICUDelegateImpl;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.SystemInfo;

import java.util.ArrayList;

public class SystemMessageDialog extends ImActivity implements DialogInterface.OnCancelListener,
                                                             DialogInterface.OnDismissListener,
                                                             MessageBo.ChatListener {
   private static final int DIALOG_WAIT = 100;
   private boolean waitDialogShown;

   @Override protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Marks the application state as foreground when this screen is created.
      BaseDesktopApplication.appState.setForeground(true);
      if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
         // Not logged in: only the wait dialog shows here and no chat listener is registered.
         showDialog(DIALOG_WAIT);
      } else {
         if (!ImBusiness.getSystemMessageManager().isReady()) {
            showDialog(DIALOG_WAIT);
            // Logged in but not ready: the notice waits for onListenersReady.
            ImBusiness.getSystemMessageManager().addChatListener(this);
         } else {
            showSystemMessage();
         }
      }
   }

   @Override protected void onDestroy() {
      if (ImBusiness.getSystemMessageManager() != null) {
         // Unregistering here covers both places that register this listener.
         ImBusiness.getSystemMessageManager().removeChatListener(this);
      }
      super.onDestroy();
   }

   @Override public void onLoginStatusChanged(int oldStatus, int newStatus) {
      // Below 100 the wait dialog stays open until login finishes; otherwise the same readiness
      // check as in onCreate runs.
      if (newStatus < 100) {
         return;
      } else if (newStatus >= 100) {
         if (!ImBusiness.getSystemMessageManager().isReady()) {
            ImBusiness.getSystemMessageManager().addChatListener(this);
         } else {
            try {
               // dismissDialog throws when the wait dialog was never shown through showDialog, so
               // a failure is only logged and the notice still shows.
               dismissDialog(DIALOG_WAIT);
            } catch (Exception e1) {
               Logger2.e("VideoDialogActivity", "1", e1);
            }
            showSystemMessage();
         }
      }
   }

   @Override protected Dialog onCreateDialog(int id) {
      Dialog dialog = null;
      switch (id) {
      // show progress dialog for login
         case DIALOG_WAIT:
            // Indeterminate, cancelable spinner; cancelling calls onCancel, which finishes the
            // activity.
            dialog = new ProgressDialog(this);
            ProgressDialog progressDialog = (ProgressDialog) dialog;
            progressDialog.setMessage("请稍候...");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(this);
            waitDialogShown = true;
            break;
         default:
            dialog = super.onCreateDialog(id);
            break;
      }
      return dialog;
   }

   /**
    * When the manager reports ready, the wait dialog is closed and the notice shown.
    */
   @Override public void onListenersReady() {
      try {
         dismissDialog(DIALOG_WAIT);
      } catch (Exception e1) {
         Logger2.e("VideoDialogActivity", "1", e1);
      }
      showSystemMessage();
   }

   @Override protected void refreshSkinState() {
   }

   private void showSystemMessage() {
      // During a video call no notice is shown and the activity just closes.
      if (ICUDelegateImpl.getInstance().isVideoChating()) {
         finish();
         return;
      }
      final SystemInfo systemInfo = getIntent().getParcelableExtra("systeminfo");
      if (ImBusiness.getSystemMessageManager() != null) {
         // The session is removed first, so the notice leaves the manager's list even if the alert
         // is closed without opening details.
         ImBusiness.getSystemMessageManager().removeSystemSession(systemInfo);
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      LayoutInflater inflater = LayoutInflater.from(this);
      View view = inflater.inflate(R.layout.system_message_dialog, null);
      builder.setView(view);
      builder.setTitle(systemInfo.getTitle());
      TextView textView = (TextView) view.findViewById(R.id.text_message_content);
      textView.setText(systemInfo.getMsgContent());
      // The positive button gets the notice so details can be shown; the negative one closes.
      builder.setPositiveButton(R.string.text_system_message_dialog_btn_showdetail,
            new SystemMessageDetailListener(this, systemInfo));
      builder.setNegativeButton(R.string.text_system_message_dialog_btn_cancel,
            new SystemMessageCloseListener(this));
      AlertDialog ad = builder.create();
      // Any dismissal, including a tap on either button, finishes the activity.
      ad.setOnDismissListener(this);
      ad.show();
   }

   @Override public void onDismiss(DialogInterface dialog) {
      this.finish();
   }

   @Override public void onCancel(DialogInterface dialog) {
      this.finish();
   }

   /**
    * The remaining chat callbacks are not needed here and do nothing.
    */
   @Override public void onSessionsAdded(ArrayList<MessageSession> addedSession) {
   }

   @Override public void onChatHistoryCleared() {
   }

   @Override public void onSessionUpdated(MessageSession newSession) {
   }

   @Override public void onSessionsChanged(ArrayList<MessageSession> session) {
   }

   @Override public void onSessionRead(MessageSession session) {
   }

   @Override public void onSessionRemoved(MessageSession session) {
   }
}
