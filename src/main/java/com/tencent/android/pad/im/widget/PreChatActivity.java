/*
 * Shows a progress dialog and signs the user in with the UserInfo extra. startLogin builds a
 * LoginUser from its uin, password md5 and skey and runs WidgetLoginTask; startRelogin runs
 * LoginTask instead. The activity is its own LoginCallback: onLoginComplete stores the results in
 * static ImManagerService fields, starts PadImManagerService and sends the pending intent extra if
 * there is one. Errors, cancellation and interruption show a toast and finish. A new intent
 * cancels the running task and starts a fresh startLogin.
 */
package com.tencent.android.pad.im.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.android.pad.im.utils.LoginTask;
import com.tencent.android.pad.imservice.PadImManagerService;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.service.BaseQQInfoExt;
import com.tencent.qplus.service.BuddyListExt;
import com.tencent.qplus.service.DiscussListExt;
import com.tencent.qplus.service.GroupListExt;
import com.tencent.qplus.service.ImManagerService;

import java.util.List;

public class PreChatActivity extends Activity implements LoginTask.LoginCallback {

    /**
     * Keys read from the launching intent. EXTRA_RELOGIN is consulted only in onCreate, because
     * onNewIntent always calls startLogin.
     */
    public static final String EXTRA_USER_INFO = "userInfo";
    public static final String EXTRA_RELOGIN = "relogin";
    public static final String EXTRA_PENDING_INTENT = "pending_intent";
    /**
     * The running task: onNewIntent cancels it before replacing it, and onFinish clears it.
     */
    LoginTask loginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.v("PreChatActivity", "onCreate");

        showProgress();
        // The UserInfo extra is required, since both startLogin and startRelogin dereference it.
        UserInfo ui = getIntent().getParcelableExtra(EXTRA_USER_INFO);

        boolean isRelogin = getIntent().getBooleanExtra(EXTRA_RELOGIN, false);

        if (isRelogin) {
            startRelogin(ui);
        } else {
            startLogin(ui);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including those in onLoginComplete, see the new
        // fuin and pending intent extras.
        setIntent(intent);

        Logger2.v("PreChatActivity", "onNewIntent");

        showProgress();
        UserInfo ui = getIntent().getParcelableExtra(EXTRA_USER_INFO);
        if (loginTask != null) {
            // cancel(false) does not interrupt a task that is already running; from here on only
            // the new task is kept in loginTask.
            loginTask.cancel(false);
        }
        startLogin(ui);
    }

    protected void showProgress() {
        showDialog(0);
    }
    protected Dialog onCreateDialog(int id) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getText(R.string.widget_start_chat));
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new PreChatCancelListener(this));
        return dialog;
    }

    protected void hideProgress() {
        try {
            dismissDialog(0);
        } catch (Exception e) {
            // 忽略窗口已销毁的异常
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result coming back ends this activity.
        finish();
    }

    private void startLogin(UserInfo ui) {
        LoginUser loginUser = new LoginUser();
        loginUser.loginStep = 11;
        loginUser.passwordType = 5;
        loginUser.userUin = ui.getUin();
        loginUser.password = ui.getPass_md5_1();
        loginUser.skey = ui.getSkey();
        loginUser.status = 40;

        loginTask = new WidgetLoginTask(this, loginUser, this);
        loginTask.execute();
    }

    private void startRelogin(UserInfo ui) {

        loginTask = new LoginTask(this, ui.getUin(), ui.getPass_md5_1(),
                102, true, this);
        loginTask.execute();
    }

    @Override
    public void showLoading() {
        hideProgress();
    }


    @Override
    public void hideLoading() {
        showProgress();
    }

    @Override
    public void onStart(AsyncResult<Void> aidl) {

    }

    @Override
    public void onLoginComplete(LoginUser loginUser, UserInfo userInfo,
            BaseQQInfoExt baseQQInfoExt, Bitmap bitmap, BuddyListExt buddyList,
            GroupListExt groupList, DiscussListExt discussList,
            boolean force_update, boolean isStartSign) {

        DeviceAdapter.getInstance().sendVersionReport(userInfo.getUin(), force_update);
        // 关闭loading动画
        hideProgress();

        // 更新未读数
        MessageWidget.setUnreadCount(PreChatActivity.this, 0);

        final Intent service = new Intent();
        service.setClassName(this, PadImManagerService.class.getName());
        ImManagerService.userInfo = userInfo;

        // When isStartSign is set, the stored profile and the buddy, group and discussion lists
        // keep their previous values; only userInfo is replaced.
        if (!isStartSign) {
            ImManagerService.myQQInfo = baseQQInfoExt;
            ImManagerService.buddyList = buddyList;
            ImManagerService.groupList = groupList;
            ImManagerService.discussList = discussList;
            ImManagerService.hasDiscussList = discussList != null;
        }

        service.putExtra("head", bitmap);
        service.putExtra("relogin", isStartSign);
        service.putExtra("loginStatus", LoginFacade.fromLoginStatus(loginUser.status));

        startService(service);

        // If the launch named a friend by fuin who is no longer in the buddy list, the activity
        // shows a toast, passes that uin to MessageWidget.saveAndSync and finishes without opening
        // a chat.
        if (getIntent().hasExtra("fuin") && buddyList.findBuddyInfo(getIntent().getStringExtra("fuin")) == null) {
            Toast.makeText(this, "好友已经被删除", Toast.LENGTH_SHORT).show();
            MessageWidget.saveAndSync(this, getIntent().getStringExtra("fuin"), userInfo.getUin());
            finish();
            return;
        }

        PendingIntent pendingIntent = getIntent().getParcelableExtra(EXTRA_PENDING_INTENT);

        Logger2.v("PreChatActivity", "succeeded ");

        // A cancelled pending intent is ignored, and finish still runs.
        if (pendingIntent != null) {// 打开聊天窗口
            try {
                pendingIntent.send(this, 0, new Intent());
            } catch (PendingIntent.CanceledException e) {
            }
        }

        finish();
    }

    @Override
    public void onCancel(AsyncResult<Void> aidl) {
        finish();
    }

    @Override
    public void onProgress(AsyncResult<List<Integer>> aidl) {

    }

    @Override
    public void onError(AsyncResult<Throwable> aidl) {
        Throwable throwable = aidl.getValue();
        String msg;
        // A LoginException with a nonzero code shows its own message. A zero code and any other
        // throwable each show their own fixed unknown-error text.
        if (throwable instanceof LoginTask.LoginException) {
            LoginTask.LoginException e = (LoginTask.LoginException) throwable;
            if (e.getErrorCode() != 0) {
                msg = e.getMessage();
            } else {
                msg = "未知错误116";
            }
        } else {
            msg = "未知错误117";
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        finish();

    }

    @Override
    public void onInterrupted(AsyncResult<InterruptedException> aidl) {
        Toast.makeText(this, "未知错误118", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onSuccess(AsyncResult<Void> aidl) {

    }

    @Override
    public void onFinish(AsyncResult<Void> aidl) {
        // Cleared so that a later onNewIntent does not cancel a task that has already finished.
        loginTask = null;
    }
}
