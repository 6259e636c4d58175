package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.adapter.StrangerSearchListAdapter;
import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.drawable.StrangerSearchList;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BaseQQInfo;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.StrangerInfo;
import com.tencent.qplus.http.TextParser;

import java.lang.reflect.Field;

import org.json.JSONObject;

/**
 * Base for add-friend screens. Picks a dialog from the stranger's allow mode and keeps one
 * cancelled flag shared by whichever dialog is open.
 */
public abstract class AddFriendActivity extends ImActivity
{
    public static final String TAG = "AddFriendActivity";
    protected StrangerSearchListAdapter dialogManager;
    protected StrangerSearchList friendHelper;
    /**
     * Set by a back press on a dialog. Async tasks check it before changing a dialog, so replies
     * arriving after back leave it untouched. Cleared when a verify or question dialog is shown.
     */
    protected boolean cancelled;
    protected BackKeyListener backKeyListener = new BackKeyListener();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        skinEnabled = false;

        dialogManager = new StrangerSearchListAdapter(this);
        friendHelper = new StrangerSearchList();
    }

    protected void showCloseState(AlertDialog dialog, View dialogView)
    {
        // Swaps the request view for the result view in a dialog that is already showing.
        dialogView.findViewById(R.id.layout_1).setVisibility(View.GONE);
        dialogView.findViewById(R.id.layout_2).setVisibility(View.VISIBLE);
        // Both calls are needed. The dialog is already on screen, so the visible text is changed
        // on the button itself, and setButton replaces the click listener behind it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText("关闭");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "关闭", new DialogDismissWithFlagListener(this));
        // Forces the shown dialog to redraw and resize after the visibility swap.
        dialog.getWindow().getDecorView().invalidate();
        dialog.getWindow().getDecorView().requestLayout();
    }

    protected void showSuccessState(StrangerInfo strangerInfo, AlertDialog dialog,
            View dialogView)
    {
        // Toasts and adds the friend locally before the dialog changes.
        addFriendSuccess(strangerInfo);
        dialogView.findViewById(R.id.layout_3).setVisibility(View.GONE);
        dialogView.findViewById(R.id.layout_4).setVisibility(View.VISIBLE);

        TextView textView3 = (TextView) dialogView.findViewById(R.id.textView3);
        StringBuffer sb = new StringBuffer();
        // E.g. nickname "Tom", uin "10001" gives "您成功添加Tom(10001)为好友".
        sb.append("您成功添加").append(strangerInfo.getNickname()).append("(").append(strangerInfo.getUin())
                .append(")为好友");
        textView3.setText(sb.toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText("完成");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "完成", new ForceDismissListener(
            this));
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "发起会话", new ForceDismissOpenChatListener(this,
                strangerInfo));

        // Shows the negative button again; the question dialog hid it through
        // setButtonLayout(dialog, false).
        setButtonLayout(dialog, true);
        dialog.getWindow().getDecorView().invalidate();
        dialog.getWindow().getDecorView().requestLayout();
    }

    /**
     * Rearranges the button bar of a shown dialog. true shows both buttons at equal size with no
     * spacers; false hides the negative button and centres the positive one between the spacers.
     * Any failure is logged and leaves the bar unchanged. That covers a missing internal class or
     * field (f1/f2 stay null), a missing spacer view, or a non-LinearLayout button bar.
     */
    private void setButtonLayout(AlertDialog dialog, boolean addSpacer)
    {
        try
        {
            Field f1 = null, f2 = null;
            // the spacer ids are only reachable through the internal R class
            Class<?>[] klasses = Class.forName("com.android.internal.R").getDeclaredClasses();
            for (Class<?> klass : klasses)
            {
                if ("id".equals(klass.getSimpleName()))
                {
                    f1 = klass.getDeclaredField("leftSpacer");
                    f2 = klass.getDeclaredField("rightSpacer");
                }
            }
            int lid = (Integer) f1.get(null);
            int rid = (Integer) f2.get(null);
            Window window = dialog.getWindow();
            View leftSpacer = window.findViewById(lid);
            View rightSpacer = window.findViewById(rid);
            if (addSpacer)
            {
                Button b1 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                b1.setVisibility(View.VISIBLE);
                Button b2 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Copies the negative button's params so both buttons get the same size.
                b2.setLayoutParams(b1.getLayoutParams());
                leftSpacer.setVisibility(View.GONE);
                rightSpacer.setVisibility(View.GONE);
            }
            else
            {
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(
                        View.GONE);
                LinearLayout.LayoutParams alp = (LinearLayout.LayoutParams)
                        positiveButton.getLayoutParams();
                alp.gravity = Gravity.CENTER_HORIZONTAL;
                // With both spacers visible, weight 0.5 keeps the lone button at partial width in
                // the middle.
                alp.weight = 0.5F;
                positiveButton.setLayoutParams(alp);
                leftSpacer.setVisibility(View.VISIBLE);
                rightSpacer.setVisibility(View.VISIBLE);
            }
        } catch (Exception e)
        {
            Logger2.e("reBuildDialog", "reBuildDialog", e);
        }
    }

    /**
     * The friend is already added when this runs, so success is reported before the dialog is
     * built.
     */
    protected void showNoVerifyDialog(StrangerInfo strangerInfo)
    {
        addFriendSuccess(strangerInfo);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.buddy_add_noverify_dialog, null);
        builder.setView(dialogView);
        StringBuffer sb = new StringBuffer();
        sb.append("您成功添加").append(strangerInfo.getNickname()).append(" (").append(strangerInfo.getUin())
                .append(") 为好友");
        TextView textNickname = (TextView) dialogView.findViewById(R.id.text_nickname);
        textNickname.setText(sb.toString());
        textNickname.requestLayout();
        builder.setTitle("添加好友");
        builder.setPositiveButton("完成", new DialogCancelListener(this));
        builder.setNegativeButton("发起会话", new OpenChatListener(this, strangerInfo));
        AlertDialog dialog = builder.create();
        dialog.show();
        // Set after show(); back presses on this dialog then mark the activity cancelled.
        dialog.setOnKeyListener(backKeyListener);
    }

    protected void showNeedVerifyDialog(StrangerInfo strangerInfo)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.buddy_add_needverify_dialog, null);
        builder.setView(dialogView);

        TextView nicknameTextView = (TextView) dialogView.findViewById(R.id.text_nickname);
        nicknameTextView.setText(strangerInfo.getNickname());
        TextView textUin = (TextView) dialogView.findViewById(R.id.text_uin);
        textUin.setText(strangerInfo.getUin());
        BuddyHeadDrawable drawable = HeadImgProvider.getInstance().getHeadView(
            strangerInfo.getUin());
        drawable.setProgress(strangerInfo.getOnlineState());
        drawable.setClientType(strangerInfo.getCl());
        ImageView image = (ImageView) dialogView.findViewById(R.id.image_portait);
        image.setImageDrawable(drawable);
        EditText verifyEditText = (EditText) dialogView.findViewById(R.id.editText_verify);
        builder.setTitle("添加好友");
        builder.setPositiveButton("发送请求", new FriendRequestSendListener(this, verifyEditText,
                strangerInfo, dialogView));
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setOnKeyListener(backKeyListener);
        // A back press on an earlier dialog must not block results for this one.
        setCancelled(false);
    }

    protected void showRefuseDialog(StrangerInfo strangerInfo)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.buddy_add_refuse_dialog, null);
        builder.setView(dialogView);
        TextView nicknameTextView = (TextView) dialogView.findViewById(R.id.text_nickname);
        nicknameTextView.setText(strangerInfo.getNickname());
        TextView uinTextView = (TextView) dialogView.findViewById(R.id.text_uin);
        uinTextView.setText(strangerInfo.getUin());
        BuddyHeadDrawable drawable = HeadImgProvider.getInstance().getHeadView(
            strangerInfo.getUin());
        drawable.setProgress(strangerInfo.getOnlineState());
        drawable.setClientType(strangerInfo.getCl());
        ImageView image = (ImageView) dialogView.findViewById(R.id.image_portait);
        image.setImageDrawable(drawable);
        builder.setTitle("添加好友");
        builder.setPositiveButton("关闭", new DialogDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setOnKeyListener(backKeyListener);
    }

    /**
     * Question-and-answer flow. The send button stays disabled until a question arrives. The
     * negative button starts hidden and only appears once the answer is accepted.
     */
    protected void showAnswerAndAddDialog(StrangerInfo strangerInfo)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.buddy_answer_and_add_dialog, null);
        builder.setView(dialogView);
        ProgressBar progressBar = ((ProgressBar) dialogView.findViewById(R.id.progressBar));
        BuddyHeadDrawable drawable = HeadImgProvider.getInstance().getHeadView(
            strangerInfo.getUin());
        drawable.setProgress(strangerInfo.getOnlineState());
        drawable.setClientType(strangerInfo.getCl());
        ImageView image = (ImageView) dialogView.findViewById(R.id.buddy_icon);
        image.setImageDrawable(drawable);
        ((TextView) dialogView.findViewById(R.id.buddy_name)).setText(strangerInfo.getNickname());
        ((TextView) dialogView.findViewById(R.id.tips)).setText(strangerInfo.getUin());

        TextView questionText = (TextView) dialogView.findViewById(R.id.text_question);
        questionText.setText("正在获取验证问题");
        EditText answerText = (EditText) dialogView.findViewById(R.id.editText_answer);
        TextView rsText = (TextView) dialogView.findViewById(R.id.text_question_rs);
        answerText.setOnTouchListener(new EditTextTouchListener(this, answerText, rsText));

        builder.setTitle("添加好友");
        builder.setPositiveButton("发送请求", new FriendRequestConfirmListener(this, answerText,
                strangerInfo, dialogView));
        builder.setNegativeButton("发起会话", new AddFriendDialogListener(this));

        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton only returns the buttons once show() has created them, so this comes after
        // show().
        Button b1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b1.setEnabled(false);
        setButtonLayout(dialog, false);
        dialog.getWindow().getDecorView().requestLayout();
        dialog.setOnKeyListener(backKeyListener);
        setCancelled(false);
        QuestionFetchTask questionFetchTask = new QuestionFetchTask(questionText, b1, progressBar);
        // The task is passed twice because it is both the result callback and the response parser.
        BuddyAddFacade.fetchVerifyQuestion(
            questionFetchTask, strangerInfo, questionFetchTask);
    }

    /**
     * A failed local add is ignored; the toast has already been shown and the server-side add
     * stands.
     */
    protected void addFriendSuccess(StrangerInfo strangerInfo)
    {
        Toast.makeText(this, "加好友成功", Toast.LENGTH_LONG).show();
        try
        {
            if (ImBusiness.getFriendsManager() != null)
            {
                ImBusiness.getFriendsManager().addFriend(strangerInfo);
            }
        }
        catch (ImException e)
        {
            // do nothing here
        }
    }

    /**
     * Allow modes: 0 adds directly, 1 and 4 ask for a verification message, 2 refuses all
     * requests, 3 needs a correct answer. Any other value leaves progressDialog showing.
     */
    protected void handleAllowResult(int allow, StrangerInfo strangerInfo,
            ProgressDialog progressDialog)
    {
        switch (allow)
        {
        case 0:
        {
            // 直接加好友
            progressDialog.show();
            BuddyAddFacade.updateAllowMode(strangerInfo, new AddSuccessTask(
                    strangerInfo, progressDialog));
        }
        break;
        case 1:
        {
            progressDialog.dismiss();
            // 验证信息
            showNeedVerifyDialog(strangerInfo);
        }
        break;
        case 2:
        {
            progressDialog.dismiss();
            // 拒绝所有加我为好友的请求;
            showRefuseDialog(strangerInfo);
        }
        break;
        case 3:
        {
            progressDialog.dismiss();
            // 回答问题，并问题正确才能加为好友
            showAnswerAndAddDialog(strangerInfo);
        }
        break;
        case 4:
        {
            progressDialog.dismiss();
            showNeedVerifyDialog(strangerInfo);
        }
        break;
        }
    }

    /**
     * Result of sending a verification request. Success requires both retcode and result.result to
     * be 0; anything else is reported by throwing from parse2.
     */
    protected class AddResultTask extends ResultCallback.ProcessTask<Void, Void>
            implements TextParser<Void>
    {
        private StrangerInfo strangerInfo;
        private AlertDialog dialog;
        private View dialogView;

        public AddResultTask(StrangerInfo strangerInfo, AlertDialog dialog, View dialogView)
        {
            this.strangerInfo = strangerInfo;
            this.dialog = dialog;
            this.dialogView = dialogView;
        }

        @Override
        public void onSuccess(AsyncResult<Void> result)
        {
            // Skipped after a back press so a closed dialog is not rebuilt.
            if (!AddFriendActivity.this.isCancelled())
            {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                showCloseState(dialog, dialogView);
            }
        }

        @Override
        public void onFailure(AsyncResult<Throwable> result)
        {
            // Not gated by the cancelled flag; the button is restored so the request can be
            // resent.
            Toast.makeText(dialogView.getContext(), "服务器忙,请稍后再试。", Toast.LENGTH_LONG).show();
            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setEnabled(true);
            button.setText("发送请求");

        }

        @Override
        public Void parse2(String result, String... params) throws Exception
        {
            JSONObject response = new JSONObject(result);
            if (response.getInt("retcode") == 0)
            {
                if (response.getJSONObject("result").getInt("result") == 0)
                {
                    // success!
                }
                else
                {
                    throw new Exception();
                }
            }
            else
            {
                throw new Exception();
            }
            return null;
        }

        @Override
        public void onResult(Void result, String... params)
        {
            // dummy
        }
    }

    /**
     * Result of a direct add (allow mode 0). Only the top-level retcode is checked.
     */
    protected class AddSuccessTask extends ResultCallback.ProcessTask<Void, Void>
            implements TextParser<Void>
    {
        private StrangerInfo strangerInfo;
        private ProgressDialog progressDialog;
        private int resultCode = -1;

        public AddSuccessTask(StrangerInfo strangerInfo, ProgressDialog progressDialog)
        {
            this.strangerInfo = strangerInfo;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onSuccess(AsyncResult<Void> result)
        {
            progressDialog.dismiss();
            showNoVerifyDialog(strangerInfo);
        }

        @Override
        public void onFailure(AsyncResult<Throwable> result)
        {
            Toast.makeText(progressDialog.getContext(), "服务器忙,请稍后再试。", Toast.LENGTH_LONG).show();
            progressDialog.dismiss();
        }

        @Override
        public Void parse2(String result, String... params) throws Exception
        {
            JSONObject response = new JSONObject(result);
            if (response.getInt("retcode") == 0)
            {
                // success!
            }
            else
            {
                throw new Exception();
            }
            return null;
        }

        @Override
        public void onResult(Void result, String... params)
        {
            // dummy
        }
    }

    /**
     * Reads the allow mode from strangerInfo, not from result. A null mode does nothing and leaves
     * progressDialog showing.
     */
    protected class AllowCheckTask extends ResultCallback.ProcessTask<BaseQQInfo, Void>
    {
        private StrangerInfo strangerInfo;
        private ProgressDialog progressDialog;

        public AllowCheckTask(StrangerInfo strangerInfo, ProgressDialog progressDialog)
        {
            this.strangerInfo = strangerInfo;
            this.progressDialog = progressDialog;
        }

        @Override
        public void onSuccess(AsyncResult<BaseQQInfo> result)
        {
            Integer allow = strangerInfo.getAllow();
            if (allow != null)
            {
                handleAllowResult(allow, strangerInfo, progressDialog);
            }
        }

        @Override
        public void onFailure(AsyncResult<Throwable> result)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Loads the verification question. onResult stores the parsed pair and onSuccess reads it, so
     * onResult must run first or questionPair is null.
     */
    protected class QuestionFetchTask extends ResultCallback.ProcessTask<Pair<Integer, String>, Void>
            implements TextParser<Pair<Integer, String>>
    {
        private Pair<Integer, String> questionPair;
        private TextView questionView;
        private Button b1;
        private ProgressBar progressBar;

        public QuestionFetchTask(TextView questionView, Button b1, ProgressBar progressBar)
        {
            this.questionView = questionView;
            this.b1 = b1;
            this.progressBar = progressBar;
        }

        @Override
        public void onSuccess(AsyncResult<Pair<Integer, String>> result)
        {
            progressBar.setVisibility(View.GONE);
            // A nonzero result means no question is set; the send button stays disabled.
            if (questionPair.first != 0)
            {
                questionView.setText("对方未设置验证问题。");
            }
            else
            {
                questionView.setText(questionPair.second);
                b1.setEnabled(true);
            }
        }

        @Override
        public void onFailure(AsyncResult<Throwable> result)
        {
            progressBar.setVisibility(View.GONE);
            questionView.setText("获取验证问题失败。");
        }

        @Override
        public Pair<Integer, String> parse2(String result, String... params) throws Exception
        {
            JSONObject response = new JSONObject(result);
            if (response.getInt("retcode") == 0)
            {
                response = response.getJSONObject("result");
                int resultCode = response.getInt("result");
                // getString throws if "question" is absent, failing the parse even when retcode is
                // 0.
                String question = response.getString("question");
                return new Pair<Integer, String>(resultCode, question);
            }
            else
            {
                throw new Exception();
            }
        }

        @Override
        public void onResult(Pair<Integer, String> result, String... params)
        {
            questionPair = result;
        }
    }

    /**
     * Checks an answer to the verification question. resultCode starts at 1, so a success without
     * onResult reads as a wrong answer. Codes other than 0 and 1 change nothing.
     */
    class VerifyAnswerTask extends ResultCallback.ProcessTask<Integer, Void>
            implements TextParser<Integer>
    {
        private StrangerInfo strangerInfo;
        private AlertDialog dialog;
        private View dialogView;
        private int resultCode = 1;

        public VerifyAnswerTask(StrangerInfo strangerInfo, AlertDialog dialog, View dialogView)
        {
            this.strangerInfo = strangerInfo;
            this.dialog = dialog;
            this.dialogView = dialogView;
        }

        @Override
        public void onSuccess(AsyncResult<Integer> result)
        {
            if (!AddFriendActivity.this.isCancelled())
            {
                if (resultCode == 0)
                { // 0-答案正确，已加为好友，1-答案错误
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    showSuccessState(strangerInfo, dialog, dialogView);
                }
                else if (resultCode == 1)
                {
                    TextView rsText = (TextView) dialogView.findViewById(R.id.text_question_rs);
                    rsText.setText("答案错误");
                    rsText.setVisibility(View.VISIBLE);
                    Button b1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b1.setText("发送请求");
                    b1.setEnabled(true);
                }
            }
        }

        @Override
        public void onFailure(AsyncResult<Throwable> result)
        {
            Toast.makeText(dialogView.getContext(), "服务器忙,请稍后再试。", Toast.LENGTH_SHORT).show();
            TextView rsText = (TextView) dialogView.findViewById(R.id.text_question_rs);
            rsText.setText("网络通信出错,请重试");
            rsText.setVisibility(View.VISIBLE);
            Button b1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            b1.setText("发送请求");
            b1.setEnabled(true);
        }

        @Override
        public Integer parse2(String result, String... params) throws Exception
        {
            JSONObject response = new JSONObject(result);
            if (response.getInt("retcode") == 0)
            {
                int code = response.getJSONObject("result")
                        .getInt("result");
                return code;
            }
            throw new Exception();
        }

        @Override
        public void onResult(Integer result, String... params)
        {
            resultCode = result;
        }

    }

    public boolean isCancelled()
    {
        return cancelled;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    /**
     * Consumes back presses so the dialog handles them itself, and marks the activity cancelled so
     * pending tasks leave the dialog alone.
     */
    protected class BackKeyListener implements DialogInterface.OnKeyListener
    {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
        {
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                AndroidUtils.setDialogShowing(dialog, true);
                setCancelled(true);
                return true;
            }
            return false;
        }
    }
}
