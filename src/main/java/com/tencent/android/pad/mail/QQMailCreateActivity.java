/*
 * Screen for composing and sending a mail. onCreate closes it at once unless the user is logged
 * in. Otherwise it binds the to, cc, subject and body fields and wires the submit and return
 * buttons to their listeners. It also sets up a non-focusable popup list that suggests addresses
 * for the recipient fields. Sending goes through MailSender with a SendMailCallback that toasts
 * the outcome and closes the screen on success. validateRecipients checks typed addresses, and
 * VerifyImageCallback resends the same fields along with a verification code.
 */
package com.tencent.android.pad.mail;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.utils.VerifyDialogs;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.AppException;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import android.util.Patterns;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QQMailCreateActivity extends ImActivity {
    /**
     * Built with the activity as context; its popup and anchor are handed to it later in onCreate.
     */
    AddressSuggestAdapter suggestionAdapter = new AddressSuggestAdapter(this);
    PopupWindow                 suggestionPopup;
    EditText                    searchInput;

    /**
     * Current user's info, read in onCreate and passed to MailSender both directly and as a send
     * argument.
     */
    UserInfo                    userInfo;

    TextView                    topicView;
    EditText                    recipientEdit;
    EditText                    copyRecipientEdit;
    EditText                    titleEdit;
    EditText                    contentEdit;
    ImageButton                 returnButton;

    /**
     * Result handler for a send: success shows a confirmation toast and finishes the activity,
     * while failure shows a toast and leaves the draft open so it can be sent again.
     */
    class SendMailCallback extends
                    ResultCallback.ProcessTask<MailSendResponse, Void> {

        @Override
        public void onSuccess(AsyncResult<MailSendResponse> result) {
            Logger2.d("QQMailCreateActivity", "doSendMail success");
            Toast.makeText(QQMailCreateActivity.this, "发送邮件成功！", Toast.LENGTH_SHORT)
                            .show();
            QQMailCreateActivity.this.finish();
        }

        @Override
        public void onFailure(AsyncResult<Throwable> result) {
            // Default message for any error that is not an AppException or whose code has no case
            // below.
            String errorText = "未知错误，请稍后再试或重新启动程序再试！";
            Throwable rawError = result.getValue();
            if (rawError instanceof AppException) {
                AppException userError = (AppException) result.getValue();
                int errorCode = userError.getErrorCode();
                // Codes reach here from MailSendResponse, where -1 also stands for a reply without
                // a code.
                switch (errorCode) {
                case -1:
                    errorText = "服务器存在错误或应用存在错误，请稍后再试或重新启动程序再试！";
                    break;
                case -2:
                    errorText = "输入参数错误，请调整收件人主题等字段！";
                    break;
                case -3:
                    errorText = "收件人非法，请输入正确的收件人！";
                    break;
                case -4:
                    errorText = "用户没激活QQ邮箱，请激活邮箱再操作！";
                    break;
                case -5:
                    errorText = "skey失效，请重新登陆QQ！";
                    break;
                case -6:
                    errorText = "邮件被拦截，原因可能为反垃圾或是收件人主动拒收，或是收件人未开通拒收。请根据情况处理！";
                    break;
                case -103:
                    errorText = "未知错误，请稍后再试或重新启动程序再试！";
                    break;
                case -102:
                    errorText = "邮件大小超过限制，请减少邮件大小！";
                    break;
                case -101:
                    errorText = "收件人总数超过限制，请减少收件人！";
                    break;
                }
            }
            Toast.makeText(QQMailCreateActivity.this, errorText,
                            Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any state other than LOGIN closes the screen; the return keeps the setup below from
        // running on a finishing activity.
        if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
            this.finish();
            return;
        }
        userInfo = ImBusiness.getMyInfo();
        skinEnabled = false;
        
        setContentView(R.layout.mail_create_mail);
        Button submitButton = (Button) findViewById(R.id.mail_create_submit);
        topicView = (TextView) findViewById(R.id.mail_topic);
        recipientEdit = (EditText) findViewById(R.id.mail_reciever);
        copyRecipientEdit = (EditText) findViewById(R.id.mail_copy_reciever);
        titleEdit = (EditText) findViewById(R.id.mail_create_title);
        contentEdit = (EditText) findViewById(R.id.mail_create_content);
        returnButton = (ImageButton) findViewById(R.id.mail_return);
        topicView.setText("写邮件");
        
        submitButton.setOnClickListener(new MailCreateSubmitListener(this));
        returnButton.setOnClickListener(new MailCreateReturnListener(this));
        final LayoutInflater inflater = LayoutInflater.from(this);
        View addressSuggestView = inflater.inflate(
                        R.layout.search_pop_win, null);
        suggestionPopup = new PopupWindow(addressSuggestView);
        // A background drawable is set because on older platform versions a PopupWindow reacts to
        // outside touches only when it has one.
        suggestionPopup
                        .setBackgroundDrawable(new BitmapDrawable());
        suggestionPopup
                        .setAnimationStyle(0);
        suggestionPopup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        // make others key view still can interactive with the window
        suggestionPopup.setFocusable(false);
        // Touches outside the popup dismiss it, which calls SuggestionPopupDismissListener.
        suggestionPopup.setOutsideTouchable(true);
        suggestionPopup.setOnDismissListener(new SuggestionPopupDismissListener(this));

        suggestionAdapter.setAnchor(recipientEdit);
        suggestionAdapter.setPopupWindow(suggestionPopup);
        ((ListView) addressSuggestView
                        .findViewById(R.id.list_view_searchfriend))
                        .setAdapter(suggestionAdapter);
        suggestionAdapter.getFilter();

        // One watcher and one focus listener instance are shared by the to and cc fields.
        RecipientFocusListener focusListener = new RecipientFocusListener(this);
        RecipientTextWatcher textWatcher = new RecipientTextWatcher(this);
        recipientEdit.addTextChangedListener(textWatcher);
        recipientEdit.setOnFocusChangeListener(focusListener);
        copyRecipientEdit.addTextChangedListener(textWatcher);
        copyRecipientEdit.setOnFocusChangeListener(focusListener);

    }

    
    /**
     * validateRecipients treats an empty list as valid, so a missing recipient has to be reported
     * separately, with this toast.
     */
    final void showRecipientRequiredToast() {
        Toast.makeText(this, "请填写收件人后再发送", Toast.LENGTH_LONG).show();
    }
    
    /**
     * Returns true for null or blank input. Otherwise each entry written as "name" <addr> is first
     * reduced to addr, the text is split on semicolons and blank pieces are skipped. Each
     * remaining piece, trimmed, must match Patterns.EMAIL_ADDRESS; all failures go into one toast
     * and false is returned. Example: "Li" <x> ; y becomes x ; y, so both x and y are checked.
     */
    final boolean validateRecipients(String recipients) {
        if (null==recipients || recipients.trim().length()==0) {
            return true;
        }
        
        String invalidAddrs="";
        boolean recipientsValid = true;
        Pattern pattern = Pattern.compile("\".*?\"[ ]*<([^<]+)>");
        Matcher matcher = pattern.matcher(recipients);
        Logger2.d("", matcher.toString());
        String address = matcher.replaceAll("$1");
        String[] addresses = address.split(";");
        for (int i = 0; i < addresses.length; i ++) {
            if (null!=addresses[i] && addresses[i].trim().length()>0 ) {
                if (!Patterns.EMAIL_ADDRESS.matcher(addresses[i].trim()).matches()){
                    // The untrimmed piece is added with a semicolon, so the toast lists entries as
                    // typed.
                    invalidAddrs+=addresses[i]+";";
                    recipientsValid = false;
                }
            }
        }
        if (!recipientsValid) {
            Toast.makeText(this, "以下邮件地址可能存在错误，请检查： "+invalidAddrs, Toast.LENGTH_SHORT).show();
        }
        return recipientsValid;
    }

    /**
     * Handles a verification-code prompt. On submit it resends the mail with the code, the session
     * id given at construction and two values picked from the prompt's pairs; on cancel it sends
     * nothing.
     */
    private class VerifyImageCallback implements VerifyDialogs.VerifyCodeCallback {
        private String sessionId;
        public VerifyImageCallback(String _sessionId) {
            this.sessionId = _sessionId;
        }
        
        @Override
        public void onCancel() {
        }

        
        @Override
        public void onVerifyCodeSubmit(String authCode, Pair<String, String>[] values) {
            // With no pairs, nothing is sent and no message is shown.
            if (values != null) {
                String qm_verifyimagesession = findPairValue(values, "qm_verifyimagesession");
                String qm_authimgs_id = findPairValue(values, "qm_authimgs_id");
                // The first five slots match MailCreateSendConfirmListener's order; slots 5 to 8
                // add the code, the session id, the image id and the image session.
                Object[] args = new Object[9];
                args[0] = recipientEdit.getText();
                args[1] = copyRecipientEdit.getText();
                args[2] = titleEdit.getText();
                args[3] = contentEdit.getText();
                args[4] = userInfo;
                args[5] = authCode;
                args[6] = sessionId;
                args[7] = qm_authimgs_id;
                args[8] = qm_verifyimagesession;
                MailSender.sendMail(QQMailCreateActivity.this, userInfo,
                                new SendMailCallback(), args);
            }
        }

        /**
         * Returns the second value of the first pair whose first value equals key ignoring case.
         * When no pair matches it returns null, and that null is then sent as the argument.
         */
        private String findPairValue(Pair<String, String>[] values, String key) {
            for (Pair<String, String> pair : values) {
                if (key.equalsIgnoreCase(pair.first)) {
                    return pair.second;
                }
            }
            return null;
        }
    }
    
}
