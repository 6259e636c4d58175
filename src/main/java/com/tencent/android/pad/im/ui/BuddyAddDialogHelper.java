/*
 * Hosts a single friend-add dialog for a BuddyAddMessage carried in the intent, and finishes once
 * that dialog is dismissed. onCreate shows a wait dialog until login completes and the system
 * message manager is ready, registering as a chat listener when needed. onLoginStatusChanged or
 * onListenersReady then dismiss the wait dialog and call handleAddRequest. The type extra selects
 * the dialog: 0 for a request that needs verification, 1 for a confirmation with accept options, 2
 * for a plain outcome notice. Static helpers reconfigure shown AlertDialogs and start this
 * activity or the stranger detail screen.
 */
package com.tencent.android.pad.im.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.IcuApp.ICUDelegateImpl;
import com.tencent.android.pad.im.business.FriendsManager;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.data.MessageSession;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.service.BuddyAddMessage;

import java.util.ArrayList;

public class BuddyAddDialogHelper extends ImActivity
  implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, MessageBo.ChatListener
{
  private static final int DIALOG_PROGRESS = 100;
  /**
   * Extra keys; elsewhere in this class the same literals "message" and "type" are used directly.
   */
  private static final String EXTRA_MESSAGE = "message";
  private static final String TYPE = "type";
  /**
   * Type values for the "type" extra. handleAddRequest switches on the literals 0, 1 and 2, which
   * match TYPE_REQUIRE_VERIFY, TYPE_CONFIRM and TYPE_SIMPLE; TYPE_DEFAULT shares the value 1.
   */
  private static final int TYPE_CONFIRM = 1;
  public static final int TYPE_DEFAULT = 1;
  private static final int TYPE_REQUIRE_VERIFY = 0;
  private static final int TYPE_SIMPLE = 2;
  private FriendsManager imSession;
  private boolean progressShowing;

  /**
   * Switches an already shown AlertDialog to a new state. It sets the extra_info text at 15sp,
   * relabels the positive (-1) and negative (-2) buttons, and installs view click listeners on
   * them. Listeners set this way replace the builder's own, so a button no longer dismisses the
   * dialog by itself; callers pass a dismiss listener where that is wanted. The dialog must
   * already be shown, because getButton returns null before the dialog is created.
   */
  private static void configureDialog(AlertDialog paramAlertDialog, String paramString1, String paramString2, String paramString3, View.OnClickListener paramOnClickListener1, View.OnClickListener paramOnClickListener2, boolean paramBoolean)
  {
    Button localButton1 = paramAlertDialog.getButton(-1);
    Button localButton2 = paramAlertDialog.getButton(-2);
    setDialogLayout(paramAlertDialog, paramBoolean);
    TextView localTextView = (TextView)paramAlertDialog.findViewById(R.id.extra_info);
    localTextView.setText(paramString1);
    localTextView.setTextSize(15.0F);
    localButton1.setText(paramString2);
    localButton2.setText(paramString3);
    localButton2.setOnClickListener(paramOnClickListener2);
    localButton1.setOnClickListener(paramOnClickListener1);
  }

  private static View.OnClickListener createDismissListener(AlertDialog paramAlertDialog)
  {
    return new DismissDialogListener(paramAlertDialog);
  }

  /**
   * Opens the chat screen for the given uin from the dialog's context. FLAG_ACTIVITY_CLEAR_TOP
   * (67108864) clears the activities above an existing chat activity in the task rather than
   * stacking another one.
   */
  public static void openChat(AlertDialog paramAlertDialog, String paramString)
  {
    Intent localIntent = new Intent(paramAlertDialog.getContext(), ChatFrameActivity.class);
    localIntent.putExtra("fuin", paramString);
    localIntent.addFlags(67108864);
    paramAlertDialog.getContext().startActivity(localIntent);
    AndroidUtils.setDialogShowing(paramAlertDialog, true);
  }

  /**
   * The verification radio group is always hidden (8 is View.GONE); the stranger info and
   * more-info rows are hidden only when the flag is false.
   */
  private static void setDialogLayout(AlertDialog paramAlertDialog, boolean paramBoolean)
  {
    paramAlertDialog.findViewById(R.id.buddy_authen_radiogroup).setVisibility(8);
    if (!paramBoolean)
    {
      paramAlertDialog.findViewById(R.id.stranger_info).setVisibility(8);
      paramAlertDialog.findViewById(R.id.authen_moreinfo_layout).setVisibility(8);
    }
  }

  /**
   * Builds "nickname(uin)" and appends a Chinese status phrase chosen by the question code.
   * verify_pass_quest replaces the whole text with a fixed label, and an unknown code leaves just
   * the name and uin. A null nickname shows as "null" through String.valueOf.
   */
  private static void setVerifyMessageText(BuddyAddMessage paramBuddyAddMessage, TextView paramTextView)
  {
    StrangerInfo localStrangerInfo = paramBuddyAddMessage.getStranger();
    String str1 = paramBuddyAddMessage.getQuestion();
    String str2 = new StringBuilder(String.valueOf(localStrangerInfo.getNickname())).append("(").append(paramBuddyAddMessage.getFromUin()).append(")").toString();
    if ("verify_pass_add".equals(str1))
      str2 = str2 + "接受了您的添加请求,并添加您为好友";
    else if ("verify_pass".equals(str1))
      str2 = str2 + "接受了您的添加请求";
    else if ("verify_pass_quest".equals(str1))
      str2 = "验证信息";
    else if ("verify_rejected".equals(str1))
      str2 = str2 + "拒绝了您的添加请求";
    else if ("verify_required".equals(str1))
      str2 = str2 + "请求添加您为好友";
    else if ("added_buddy_sig".equals(str1))
      str2 = str2 + "添加您为好友";
    paramTextView.setText(str2);
  }

  /**
   * Creates and shows the confirmation dialog, then calls showAcceptOptions, because the buttons
   * exist only after show(). showAcceptOptions replaces the builder's button listeners with the
   * add and dismiss handlers. If the sender is already in the buddy list, the dialog is
   * reconfigured once more as a notice with 完成 and 发起会话 buttons; the second button's listener gets
   * the dialog and the sender uin.
   */
  private void showConfirmDialog(BuddyAddMessage paramBuddyAddMessage)
  {
    StrangerInfo localStrangerInfo = paramBuddyAddMessage.getStranger();
    String str1 = paramBuddyAddMessage.getFromUin();
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
    localBuilder.setTitle("添加好友");
    localBuilder.setPositiveButton("确定", new BuddyAddCancelListener(this)).setNegativeButton("取消", new BuddyAddIgnoreListener(this));
    View localView = LayoutInflater.from(this).inflate(R.layout.buddy_add_require, null);
    localView.findViewById(R.id.authen_moreinfo_layout).setOnClickListener(new StrangerAddListener(this, localStrangerInfo));
    localBuilder.setView(localView);
    AlertDialog localAlertDialog = localBuilder.create();
    localAlertDialog.setOnDismissListener(this);
    localAlertDialog.show();
    showAcceptOptions(paramBuddyAddMessage, this, localAlertDialog);
    // Default notice text. When the message carries content, the first item replaces it and is
    // expected to be a text item. The text is shown only in the already-a-buddy case below.
    String str2 = String.format("%s(%s)添加您为好友", new Object[] { localStrangerInfo.getNickname(), str1 });
    if ((paramBuddyAddMessage.getContent() != null) && (paramBuddyAddMessage.getContent().length > 0))
      str2 = ((MessageContent.MessageContentText)paramBuddyAddMessage.getContent()[0]).getText();
    boolean notBuddy;
    if (this.imSession.getBuddyList().findBuddyInfo(str1) == null)
      notBuddy = true;
    else
      notBuddy = false;
    setDialogLayout(localAlertDialog, notBuddy);
    if (!notBuddy)
      configureDialog(localAlertDialog, str2, "完成", "发起会话", createDismissListener(localAlertDialog), new BuddyAddRequestListener(this, localAlertDialog, str1), false);
  }

  /**
   * Shows the outcome of an add request. The reason line appears only when the answer is non-blank
   * after trimming. A rejection gets a single close button; other outcomes get a confirm and a
   * cancel button. Dismissing the dialog finishes the activity through onDismiss.
   */
  private void showSimpleDialog(BuddyAddMessage paramBuddyAddMessage)
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
    localBuilder.setTitle("添加好友");
    View localView = LayoutInflater.from(this).inflate(R.layout.buddy_simple_dialog, null);
    setVerifyMessageText(paramBuddyAddMessage, (TextView)localView.findViewById(R.id.text_first_message));
    String str = paramBuddyAddMessage.getAnswer();
    if (str.trim().length() > 0)
    {
      ((TextView)localView.findViewById(R.id.text_second_message)).setVisibility(0);
      ((TextView)localView.findViewById(R.id.text_second_message)).setText("理由： " + str);
    }
    else
    {
      ((TextView)localView.findViewById(R.id.text_second_message)).setVisibility(8);
    }
    localBuilder.setView(localView);
    if ("verify_rejected".equals(paramBuddyAddMessage.getQuestion()))
    {
      localBuilder.setPositiveButton("关闭", new BuddyAddCloseListener(this));
    }
    else
    {
      localBuilder.setPositiveButton("确认", new BuddyAddCancelListener2(this));
      localBuilder.setNegativeButton("取消", new BuddyAddIgnoreListener2(this));
    }
    Dialog localDialog = localBuilder.create();
    localDialog.setOnDismissListener(this);
    localDialog.show();
  }

  /**
   * Turns a dialog into the success notice after a friend is added. The extra text names the
   * stranger, 完成 dismisses the dialog, and 发起会话 goes to an accept listener built with the dialog
   * and the message.
   */
  static void setupAddedDialog(BuddyAddMessage paramBuddyAddMessage, AlertDialog paramAlertDialog, Button paramButton1, Button paramButton2)
  {
    BuddyAddAcceptListener localBuddyAddAcceptListener = new BuddyAddAcceptListener(paramAlertDialog, paramBuddyAddMessage);
    configureDialog(paramAlertDialog, "您成功添加" + paramBuddyAddMessage.getStranger().getNickname() + "为好友", "完成", "发起会话", createDismissListener(paramAlertDialog), localBuddyAddAcceptListener, false);
  }

  /**
   * Shows the stranger block (flag true) with empty extra text, relabels the buttons to 加为好友 and
   * 取消, and fills in the tip, the nickname and the sender's avatar. The add handler is built with
   * both buttons, the dialog and the context. Like configureDialog, it needs a dialog that is
   * already shown.
   */
  static void showAcceptOptions(BuddyAddMessage paramBuddyAddMessage, Context paramContext, AlertDialog paramAlertDialog)
  {
    Button localButton1 = paramAlertDialog.getButton(-1);
    Button localButton2 = paramAlertDialog.getButton(-2);
    BuddyAddConfirmListener localBuddyAddConfirmListener = new BuddyAddConfirmListener(paramBuddyAddMessage, localButton1, paramAlertDialog, localButton2, paramContext);
    View.OnClickListener localOnClickListener = createDismissListener(paramAlertDialog);
    configureDialog(paramAlertDialog, "", "加为好友", "取消", localBuddyAddConfirmListener, localOnClickListener, true);
    ((TextView)paramAlertDialog.findViewById(R.id.tips)).setText("添加您为好友");
    ((TextView)paramAlertDialog.findViewById(R.id.buddy_name)).setText(paramBuddyAddMessage.getStranger().getNickname());
    BuddyHeadDrawable localBuddyHeadDrawable = HeadImgProvider.getInstance().getHeadView(paramBuddyAddMessage.getFromUin());
    localBuddyHeadDrawable.setProgress(100);
    ((ImageView)paramAlertDialog.findViewById(R.id.buddy_icon)).setImageDrawable(localBuddyHeadDrawable);
  }

  /**
   * Static, so any context can show it: a name(uin) line with the tip 已经是您的好友 and no icon. 完成 has
   * a no-op listener, so the builder's default dismissal is all that happens. 发起会话 gets a listener
   * bound to the context and the buddy. This dialog has no dismiss listener and does not finish
   * this activity.
   */
  public static void showAlreadyFriendDialog(BuddyInfo paramBuddyInfo, Context paramContext)
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramContext);
    View localView = LayoutInflater.from(paramContext).inflate(R.layout.buddy_base_info, null);
    localBuilder.setTitle("添加好友");
    String str = String.format("%s(%s)", new Object[] { paramBuddyInfo.getShowName(), paramBuddyInfo.getUin() });
    ((TextView)localView.findViewById(R.id.buddy_name)).setText(str);
    ((TextView)localView.findViewById(R.id.tips)).setText("已经是您的好友");
    ((ImageView)localView.findViewById(R.id.buddy_icon)).setVisibility(8);
    localBuilder.setView(localView);
    localBuilder.setPositiveButton("完成", new NoOpClickListener());
    localBuilder.setNegativeButton("发起会话", new OpenChatListener2(paramContext, paramBuddyInfo)).create().show();
  }

  /**
   * Entry point for an incoming request. It starts this activity from the application object with
   * type 0, so the verification dialog is shown. FLAG_ACTIVITY_NEW_TASK (268435456) is needed
   * because that context is not an activity.
   */
  public static void startAddDialog(BuddyAddMessage paramBuddyAddMessage)
  {
    Context localContext = BaseDesktopApplication.instance;
    Intent localIntent = new Intent(localContext, BuddyAddDialogHelper.class);
    localIntent.putExtra("message", paramBuddyAddMessage);
    localIntent.putExtra("type", 0);
    localIntent.addFlags(268435456);
    localContext.startActivity(localIntent);
  }

  /**
   * Opens BuddyAddDetailActivity with needback set to true, so its button gets the close action
   * instead of the add action.
   */
  static void showStrangerDetail(Context paramContext, StrangerInfo paramStrangerInfo)
  {
    Intent localIntent = new Intent(paramContext, BuddyAddDetailActivity.class);
    Bundle localBundle = new Bundle();
    localBundle.putParcelable("strangerInfo", paramStrangerInfo);
    localBundle.putBoolean("needback", true);
    localIntent.putExtras(localBundle);
    paramContext.startActivity(localIntent);
  }

  @Override
  public void onLoginStatusChanged(int oldStatus, int newStatus)
  {
    // Progress values below 100 keep the wait dialog open until login finishes.
    if (newStatus < 100)
    {
      return;
    }
    else if (newStatus >= 100)
    {
      // Login is done, but the manager may still be loading. Registering as a chat listener defers
      // handleAddRequest to onListenersReady, and the wait dialog stays up meanwhile.
      if (!ImBusiness.getSystemMessageManager().isReady())
      {
        ImBusiness.getSystemMessageManager().addChatListener(this);
      }
      else
      {
        // dismissDialog throws when DIALOG_PROGRESS was never shown, for example when login
        // finished before showDialog ran. The failure is only logged.
        try
        {
          dismissDialog(DIALOG_PROGRESS);
        }
        catch (Exception localException)
        {
          Logger2.e("VideoDialogActivity", "1", localException);
        }
        handleAddRequest();
      }
    }
  }

  public static View.OnClickListener createAcceptListener(BuddyAddMessage paramBuddyAddMessage)
  {
    // Each call returns a new listener bound to the given message.
    return new BuddyAddDeleteListener(paramBuddyAddMessage);
  }

  public static View.OnClickListener createConfirmListener(BuddyAddMessage paramBuddyAddMessage)
  {
    return new BuddyAddDetailListener(paramBuddyAddMessage);
  }

  public static View.OnClickListener createRejectListener(BuddyAddMessage paramBuddyAddMessage)
  {
    return new ShowBuddyAddListener(paramBuddyAddMessage);
  }

  @Override
  protected Dialog onCreateDialog(int paramInt)
  {
    Dialog localDialog;
    // DIALOG_PROGRESS is the wait dialog shown until login and the message manager are ready.
    // Cancelling it finishes the activity through onCancel.
    if (paramInt == DIALOG_PROGRESS)
    {
      ProgressDialog localProgressDialog = new ProgressDialog(this);
      localDialog = localProgressDialog;
      localProgressDialog.setMessage("请稍候...");
      localProgressDialog.setIndeterminate(true);
      localProgressDialog.setCancelable(true);
      localProgressDialog.setOnCancelListener(this);
      // The activity caches managed dialogs, so this branch, including the flag, runs only on the
      // first showDialog(DIALOG_PROGRESS).
      this.progressShowing = true;
    }
    else
    {
      localDialog = super.onCreateDialog(paramInt);
    }
    return localDialog;
  }

  /**
   * Runs once the session is ready. During a video chat the request is dropped by finishing at
   * once. Otherwise the sender's stranger session is removed from the system message manager, and
   * the friends manager is cached for showConfirmDialog. The type extra then picks the dialog; a
   * missing type reads as -1 and shows nothing.
   */
  private void handleAddRequest()
  {
    if (ICUDelegateImpl.getInstance().isVideoChating())
    {
      finish();
      return;
    }
    BuddyAddMessage localBuddyAddMessage = (BuddyAddMessage)getIntent().getParcelableExtra("message");
    if (ImBusiness.getSystemMessageManager() != null)
      ImBusiness.getSystemMessageManager().removeStrangerSession(localBuddyAddMessage.getStranger());
    this.imSession = ImBusiness.getFriendsManager();
    int type = getIntent().getIntExtra("type", -1);
    switch (type)
    {
    case 0:
      showVerifyRequiredDialog(localBuddyAddMessage);
      break;
    case 1:
      showConfirmDialog(localBuddyAddMessage);
      break;
    case 2:
      showSimpleDialog(localBuddyAddMessage);
      break;
    default:
      break;
    }
  }

  @Override
  public void onCancel(DialogInterface paramDialogInterface)
  {
    // Only the wait dialog registers this cancel listener, so backing out of it while waiting ends
    // the activity.
    finish();
  }

  /**
   * Of the ChatListener callbacks only onListenersReady is used; this one and the session
   * callbacks below do nothing.
   */
  @Override
  public void onChatHistoryCleared()
  {
  }

  @Override
  public void onDismiss(DialogInterface paramDialogInterface)
  {
    // Each of the three instance dialogs sets this activity as its dismiss listener, so closing it
    // ends the activity. The wait dialog has no dismiss listener, so
    // dismissDialog(DIALOG_PROGRESS) on the ready paths does not finish.
    finish();
  }

  @Override
  protected void onDestroy()
  {
    // Removes the chat listener registration made in onCreate or onLoginStatusChanged; the null
    // check covers a manager that is not present.
    if (ImBusiness.getSystemMessageManager() != null)
      ImBusiness.getSystemMessageManager().removeChatListener(this);
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.skinEnabled = false;
    BaseDesktopApplication.appState.setForeground(true);
    // There are three start paths. When not logged in, only the wait dialog is shown and the
    // activity waits for onLoginStatusChanged. When logged in but the manager is not ready, it
    // also registers for onListenersReady. Otherwise the request dialog is shown at once.
    if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN)
    {
      showDialog(DIALOG_PROGRESS);
    }
    else if (!ImBusiness.getSystemMessageManager().isReady())
    {
      showDialog(DIALOG_PROGRESS);
      ImBusiness.getSystemMessageManager().addChatListener(this);
    }
    else
    {
      handleAddRequest();
    }
  }

  @Override
  public void onListenersReady()
  {
    // Reached through the chat listener registration. The wait dialog is dismissed with the same
    // tolerant handling as in onLoginStatusChanged, then the request dialog is shown.
    try
    {
      dismissDialog(DIALOG_PROGRESS);
    }
    catch (Exception localException)
    {
      Logger2.e("VideoDialogActivity", "1", localException);
    }
    handleAddRequest();
  }

  @Override
  public void onSessionRead(MessageSession paramMessageSession)
  {
  }

  @Override
  public void onSessionRemoved(MessageSession paramMessageSession)
  {
  }

  @Override
  public void onSessionUpdated(MessageSession paramMessageSession)
  {
  }

  @Override
  public void onSessionsAdded(ArrayList<MessageSession> paramArrayList)
  {
  }

  @Override
  public void onSessionsChanged(ArrayList<MessageSession> paramArrayList)
  {
  }

  @Override
  protected void refreshSkinState()
  {
  }

  /**
   * For an incoming request that needs verification, shows the sender's name(uin), avatar and the
   * verification answer they sent. The more-info row goes to BuddyAddDetailListener2. The positive
   * listener receives the inflated view together with the message, and dismissal finishes the
   * activity.
   */
  private void showVerifyRequiredDialog(BuddyAddMessage paramBuddyAddMessage)
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
    localBuilder.setTitle("添加好友");
    String str1 = String.format("%s(%s)", new Object[] { paramBuddyAddMessage.getStranger().getNickname(), paramBuddyAddMessage.getFromUin() });
    View localView = LayoutInflater.from(this).inflate(R.layout.buddy_add_require, null);
    ((TextView)localView.findViewById(R.id.extra_info)).setText("验证信息：" + paramBuddyAddMessage.getAnswer());
    ((TextView)localView.findViewById(R.id.buddy_name)).setText(str1);
    BuddyHeadDrawable localBuddyHeadDrawable = HeadImgProvider.getInstance().getHeadView(paramBuddyAddMessage.getFromUin());
    localBuddyHeadDrawable.setProgress(100);
    ((ImageView)localView.findViewById(R.id.buddy_icon)).setImageDrawable(localBuddyHeadDrawable);
    localView.findViewById(R.id.authen_moreinfo_layout).setOnClickListener(new BuddyAddDetailListener2(this, paramBuddyAddMessage));
    localBuilder.setView(localView);
    localBuilder.setPositiveButton("确定", new BuddyAddAcceptListener2(this, localView, paramBuddyAddMessage)).setNegativeButton("取消", new BuddyAddOkListener(this));
    Dialog localDialog = localBuilder.create();
    localDialog.setOnDismissListener(this);
    localDialog.show();
  }
}
