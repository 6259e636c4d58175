/*
 * Logs a widget user in and returns the outcome to the caller as an activity result. onCreate
 * reads the user from the intent. If the IM client already holds that uin with a status of at
 * least 100, it answers at once from the client's data. Otherwise it starts a WidgetPTLoginTask,
 * which reports back through the LoginCallback methods. Every ending except a cancel goes through
 * finishWithResult, and both success paths store the uin as a widget user and as the last-used uin
 * before returning a WidgetAccount and buddy groups.
 */
package com.tencent.android.pad.im.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.android.pad.drawable.UacInfo;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.ui.UinHistoryStore;
import com.tencent.android.pad.im.utils.LoginTask;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.service.BaseQQInfoExt;
import com.tencent.qplus.service.BuddyListExt;
import com.tencent.qplus.service.DiscussListExt;
import com.tencent.qplus.service.GroupListExt;

import java.util.List;

public class WidgetPTLoginActivity extends Activity implements LoginTask.LoginCallback, DialogInterface.OnDismissListener {
    LoginTask loginTask;

    public static final String AUTO_LOGIN = "autoLogin";
    public static final String USER_INFO = "userinfo";
    public static final String ALREADY_LOGIN = "alreadyLogin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userInfo = getIntent().getParcelableExtra(USER_INFO);
        // Any ImException from the client means no usable session, and control falls through to a
        // fresh login below.
        try {
            // 已登录
            UserInfo _userInfo = ImClient.getInstance().getMyInfo();
            // The existing session is reused only for the same uin with status 100 or higher, and
            // is reported as an automatic login.
            if (TextUtils.equals(_userInfo.getUin(), userInfo.getUin()) && ImClient.getInstance().getImStatus() >= 100) {
                onLoginSuccess(_userInfo, true);
                return;
            }
        } catch (ImException e) {
            // 没登录
        }

        // The task gets the uin and the stored password hash from the intent's UserInfo and calls
        // back into this activity.
        loginTask = new WidgetPTLoginTask(this, this, userInfo.getUin(), userInfo.getPass_md5_1(), this);
        loginTask.execute();
    }

    /**
     * Closing the dialog by either button or by back reaches onDismiss, which ends the screen with
     * a null failure message.
     */
    private void showLoginError(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("登录失败").setMessage(msg).setPositiveButton("设置网络", new NetworkSettingsListener(this))
                .setNegativeButton("取消", new WidgetPTLoginCancelListener(this));
        AlertDialog mAlert = builder.create();
        mAlert.setOnDismissListener(this);
        mAlert.show();
    }

    /** The login error dialog closed, by either button or back: the failure is reported now. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        finishWithFailure(null);
    }

    /**
     * Dialog id 0 is the only managed dialog; onCreateDialog builds it on first show.
     */
    protected void showLoadingDialog() {
        showDialog(0);
    }

    protected void hideLoadingDialog() {
        // dismissDialog throws when dialog 0 was never shown; swallowing that lets onDestroy call
        // this unconditionally.
        try {
            dismissDialog(0);
        } catch (Exception e) {
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage(getText(R.string.widget_dologin));
        loading.setIndeterminate(true);
        // Cancelling the progress dialog is handled by ProgressCancelListener.
        loading.setCancelable(true);
        loading.setOnCancelListener(new ProgressCancelListener(this));
        return loading;
    }

    @Override
    protected void onDestroy() {
        hideLoadingDialog();
        super.onDestroy();
    }

    /**
     * Builds the success result from data the IM client already holds rather than from a login
     * task.
     */
    private void onLoginSuccess(UserInfo userInfo, boolean autoLogin) throws ImException {
        BaseQQInfo myqq = ImClient.getInstance().getMyQQInfo();
        BuddyList buddies = ImClient.getInstance().getBuddyList();

        Intent result = new Intent();
        String nick = myqq.getNickname();
        // An empty nickname falls back to the uin, so the account always has a display name.
        if (TextUtils.isEmpty(nick)) {
            // fail to fetch myqq info
            nick = userInfo.getUin();
        }
        WidgetAccount account = new WidgetAccount(userInfo, nick);
        result.putExtra("widget_userinfo", account);
        result.putExtra(ALREADY_LOGIN, true);

        // store users and last use uin
        MessageWidgetStorage.addUser(this, userInfo.getUin());
        MessageWidgetStorage.saveLastUseUin(this, userInfo.getUin());

        // Copies every group except the online-friends group into a new BuddyList for the result.
        BuddyList buddyGroups = new BuddyList();
        // filter online friends
        for (int i = 0; i < buddies.buddyGroupCount(); ++i) {
            BuddyGroup group = buddies.getBuddyGroup(i);
            if (!group.getGroupName().equals("" + "在线好友"))
                buddyGroups.addGroup(group);
        }
        result.putExtra("buddyGroup", buddyGroups);

        finishWithResult(true, result);
    }

    private void finishWithFailure(String str) {
        Intent result = new Intent();
        result.putExtra("fail_tips", str);
        finishWithResult(false, result);
    }

    /**
     * The result code is always RESULT_OK; callers tell success from failure by the
     * "booleanResult" extra.
     */
    void finishWithResult(boolean success, Intent res) {
        res.putExtra("booleanResult", success);
        setResult(RESULT_OK, res);
        finish();
    }

    @Override
    public void showLoading() {
        hideLoadingDialog();
    }

    @Override
    public void hideLoading() {
        showLoadingDialog();
    }

    /**
     * Reports a failure only while the activity is not already finishing, so no second result
     * follows an earlier ending.
     */
    @Override
    public void onInterrupted(AsyncResult<InterruptedException> data) {
        if (!this.isFinishing())
            this.finishWithFailure("" + "未知错误121");
    }

    /**
     * A cancelled login returns RESULT_CANCELED with an empty intent instead of a "booleanResult"
     * extra.
     */
    @Override
    public void onCancel(AsyncResult<Void> data) {
        this.setResult(RESULT_CANCELED, new Intent());
        this.finish();
    }


    @Override
    public void onError(AsyncResult<Throwable> data) {
    	// On CMWAP or 3GWAP connections a network-specific message is shown; the screen finishes,
    	// with a null failure extra, once that dialog closes.
    	if (AndroidUtils.isCmwap(this)) {
            showLoginError(getResources().getString(R.string.login_cmwap_network));
        } else if (AndroidUtils.is3gwap(this)) {
            showLoginError(getResources().getString(R.string.login_3gwap_network));
        } else {
            // A LoginException with a nonzero code passes its own message on; a zero code, or any
            // other throwable, yields a fixed unknown-error text tagged 119 or 120.
            Throwable value = data.getValue();
            String errorMsg = null;
            if (value instanceof LoginTask.LoginException) {
                LoginTask.LoginException loginException = (LoginTask.LoginException) value;
                if (loginException.getErrorCode() != 0)
                    errorMsg = value.getMessage();
                else
                    errorMsg = "未知错误119";
            } else {
                errorMsg = "未知错误120";
            }
            this.finishWithFailure(errorMsg);
        }
    }

    /**
     * Fresh-login success: the nickname from qqinfo falls back to the uin, and the password hash
     * and uin are stored before the result is returned.
     */
    @Override
    public void onLoginComplete(LoginUser loginUser, UserInfo userInfo, BaseQQInfoExt qqinfo, Bitmap avatar,
            BuddyListExt buddyExt, GroupListExt groupExt, DiscussListExt discussExt, boolean savePass,
            boolean autoLogin) {
        // Frees the native login instance held for this uin before any result is built.
        LoginFacade.releaseJNIInstance(userInfo.getUin());
        String nick = null;
        if (qqinfo != null && !TextUtils.isEmpty(qqinfo.getNickname()))
            nick = qqinfo.getNickname();
        if (TextUtils.isEmpty(nick)) {
            nick = userInfo.getUin();
        }
        WidgetAccount account = new WidgetAccount(userInfo, nick);
        Intent res = new Intent();
        res.putExtra("widget_userinfo", account);
        
		// Loads the stored account record for the uin, sets the MD5 password and the
		// saved-password flag, and writes it back.
		UacInfo uacInfo = new UacInfo();
		uacInfo.load(this, userInfo.getUin());
		uacInfo.setMd5Pwd(userInfo.getPass_md5_1());
		uacInfo.setSavedPwd(true);
		
		uacInfo.save(this);

        // add new account
        MessageWidgetStorage.addUser(this, userInfo.getUin());
        MessageWidgetStorage.saveLastUseUin(this, userInfo.getUin());
        UinHistoryStore uinHistoryStore = new UinHistoryStore();
		uinHistoryStore.addUin(userInfo.getUin());

        // The buddy list goes back as the task delivered it, without removing the online-friends
        // group as the cached-session path does.
        res.putExtra("buddyGroup", buddyExt);
        finishWithResult(true, res);
    }

    @Override
    public void onProgress(AsyncResult<List<Integer>> data) {
    }

    @Override
    public void onFinish(AsyncResult<Void> data) {
        // Drops the finished task reference.
        loginTask = null;
    }

    @Override
    public void onStart(AsyncResult<Void> data) {
    }

    @Override
    public void onSuccess(AsyncResult<Void> data) {
        
    }
}
