/*
 * Desktop widget that shows the user's mailbox and follows the IM login state. The mail
 * controller, adapter, store and contact list are static, so every instance of the widget shares
 * them. The widget registers itself as a status listener in onCreate and removes itself in
 * onDestroy. A status of 30 or more triggers a mail load, while status 0 clears the shared data
 * and shows the login prompt. While mail loads, a spinner fills the frame, and createListView
 * swaps in the list together with its header and footer.
 */
package com.tencent.android.pad.appselector;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.mail.MailListAdapter;
import com.tencent.android.pad.mail.ContactList;
import com.tencent.android.pad.mail.MailController;
import com.tencent.android.pad.mail.MailStore;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.im.SessionListener;

public class QMailWidget extends DesktopWidgetActivity implements SessionListener {
    private Frame frame;
    private ViewGroup statBar;
    /**
     * Shared by all instances; each onCreate passes the newest widget to this controller through
     * setWidget.
     */
    public static final MailController mailLoader = new MailController();
    public static final MailListAdapter mailAdapter = new MailListAdapter();
    public static final MailStore mailStore = new MailStore();
    public static final ContactList mailCache = new ContactList();
    private ViewGroup headerView;
    private ViewGroup footerView;

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        frame = (Frame) LayoutInflater.from(this).inflate(R.layout.mail_home_page, null);
        setContentView(frame);
        statBar = (ViewGroup) frame.getStatusBar();
        final LayoutInflater inflater = getWindow().getLayoutInflater();
        inflater.inflate(R.layout.mail_stat_button, statBar);
        mailLoader.setWidget(this);
        super.setFullScreenButton((ImageButton) statBar.findViewById(R.id.fullScreenButton));

        ImClient.getInstance().addStatusListener(this);
        // A status of 30 or higher counts as logged in; any lower value shows the login prompt
        // instead of loading.
        if (ImClient.getInstance().getImStatus() >= 30) {
            loadMailList();
        } else {
            resetMailState();
        }
    }

    @Override
    protected void onResume() {
        // On return, mail is reloaded only when the store reports itself unregistered and the user
        // is logged in; otherwise the shared data on screen is kept.
        if (!mailStore.isRegistered()) {
            if (ImClient.getInstance().getImStatus() >= 30) {
                loadMailList();
            }
        }
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        ImClient.getInstance().removeStatusListener(this);
        super.onDestroy();
    }

    private void resetMailState() {
        // Clears the shared store and contact list, then notifies the adapter so any list still
        // bound to it empties before the login view replaces the content.
        mailStore.clear();
        mailCache.clear();
        mailAdapter.notifyDataSetChanged();
        showNeedLogin();
    }

    private void loadMailList() {
        statBar.findViewById(R.id.button_input).setVisibility(View.VISIBLE);

        showProgress();
        // The static counter is reset before calling loadMails(true, 0, ...); goRefresh calls the
        // same load without this reset.
        MailController.count = 0;
        mailLoader.loadMails(true, 0, mailAdapter);
    }

    /**
     * Process content view and bind Header and Footer views
     */
    public void createListView() {
        // footerView and headerView are assigned only here, so the footer methods below throw
        // NullPointerException until this method has run.
        final ListView listView = (ListView) LayoutInflater.from(this).inflate(R.layout.mail_list, null);
        footerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.mail_list_bottom, null);
        //wait for load more
        footerView.setOnClickListener(new QMailSecondClickListener(this));


        headerView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.mail_list_top, null);
        headerView.setOnClickListener(new QMailFirstClickListener(this));

        // The header and footer pair is attached as the ListView's tag, so code that holds only
        // the list can reach both views.
        listView.setTag(new View[]{headerView, footerView});
        // The header and footer are added before setAdapter, which is the order older Android list
        // views require.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(mailAdapter);
        frame.setContent(listView);
        listView.setOnItemClickListener(new QMailItemClickListener(this));
        statBar.findViewById(R.id.button_input).setVisibility(View.VISIBLE);
    }

    public void showNeedLogin() {
        frame.setContentLayout(R.layout.widget_need_login);
        statBar.findViewById(R.id.button_input).setVisibility(View.INVISIBLE);
    }

    public void showUnregistered() {
        frame.setContentLayout(R.layout.mail_widget_unregist);
        statBar.findViewById(R.id.button_input).setVisibility(View.INVISIBLE);
    }

    public void showInputButton() {
        statBar.findViewById(R.id.button_input).setVisibility(View.VISIBLE);
    }

    public void showProgress() {
        final ProgressBar progressBar = new ProgressBar(this);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // Replaces whatever content is shown with a spinner centred in the frame.
        frame.setContent(progressBar, params);
    }

    public void showLoadError() {
        reportKey((short) 15);
        // The compose button is hidden because the error layout replaces the list.
        statBar.findViewById(R.id.button_input).setVisibility(View.INVISIBLE);
        frame.setContentLayout(R.layout.load_error);
    }

    @Override
    public void getMore(final View view) {
    }

    public void goInput(final View view) {
        mailLoader.openCreate();
    }

    public void goLogin(final View view) {
        // Reports key 4 and then starts the IM login activity; an ImException is swallowed,
        // leaving the login prompt on screen.
        reportKey((short) 4);
        try {
            ImClient.getInstance().startLoginActivity();
        } catch (final ImException e) {
        }
    }

    public void goRegistration(final View view) {
        TTBrowserActivity.launchWithTitle(QMailWidget.this, MailController.MAIL_URL, "QQ邮箱", "utf-8", false);
    }

    public void setFooterVisible(final boolean visible) {
        if (visible) {
            footerView.setVisibility(View.VISIBLE);
        } else {
            footerView.setVisibility(View.GONE);
        }
    }

    public void setFooterEnabled(final boolean enabled) {
        // Clickable, enabled and focusable are switched together, so a disabled footer cannot be
        // triggered by either touch or keyboard focus.
        footerView.setClickable(enabled);
        footerView.setEnabled(enabled);
        footerView.setFocusable(enabled);
    }

    public void setFooterText(final String text) {
        final TextView textView = (TextView) footerView.findViewById(R.id.mail_get_more);
        textView.setText(text);
    }

    public void goRefresh(final View v) {
        reportKey((short) 57);
        showProgress();
        mailLoader.loadMails(true, 0, mailAdapter);
    }

    @Override
    public void onStatusChanged(final int flag, final int status) {
        // A reload happens only for flag 0; status 0 clears everything, and any other combination
        // changes nothing.
        if (status >= 30 && flag == 0) {
            loadMailList();
        } else if (status == 0) {
            resetMailState();
        }
    }
}
