/*
 * Desktop widget that shows the user's QZone feed and follows the IM login state. It registers its
 * own status listener in onCreate and removes that same instance in onDestroy. At a status of 30
 * or higher it shows a spinner and requests a feed refresh through FeedRequests with loadCallback;
 * otherwise it shows the login prompt. The feed parser is static and is pointed at the newest
 * widget on each onCreate.
 */
package com.tencent.android.pad.appselector;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.android.pad.feed.FeedAdapter;
import com.tencent.android.pad.feed.FeedItem;
import com.tencent.android.pad.feed.FeedParser;
import com.tencent.android.pad.feed.FeedRequests;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.data.ImException;

import java.util.LinkedList;

public class QZoneWidget extends DesktopWidgetActivity {

    /**
     * This field and the other package-private ones, such as the buttons and toasts, can be
     * reached from other classes in this package.
     */
    Frame frame;

    private ViewGroup statBar;
    private QZoneStatusListener statusListener;

    public static FeedParser qzoneLoader = new FeedParser();

    FeedAdapter qzoneHelper;

    View topButton;

    View bottomButton;

    Toast refreshToast;

    Toast moreToast;

    /**
     * Passed to every refresh request made in this class, from both loadFeed and goRefresh.
     */
    ResultCallback.ProcessTask<LinkedList<FeedItem>, Void> loadCallback = new QZoneInitialLoadCallback(this);

    ResultCallback<LinkedList<FeedItem>, Void> refreshCallback = new QZoneRefreshCallback(this);

    final void resetState() {
        showNeedLogin();
    }

    final void loadFeed() {
        showProgress();
        FeedRequests.refresh(ImBusiness.getMyInfo(), loadCallback, qzoneLoader);
    }

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

        qzoneLoader.setContext(this);
        qzoneHelper = new FeedAdapter();

        frame = (Frame) LayoutInflater.from(this).inflate(R.layout.qzone_home_page, null);
        setContentView(frame);
        statBar = (ViewGroup) frame.getStatusBar();
        getWindow().getLayoutInflater().inflate(R.layout.qzone_stat_button, statBar);

        super.setFullScreenButton((ImageButton) statBar.findViewById(R.id.fullScreenButton));

        // Both toasts are built once per onCreate and kept in fields, so they can be shown
        // repeatedly without being recreated.
        refreshToast = Toast.makeText(QZoneWidget.this, "刷新Qzone列表...", Toast.LENGTH_SHORT);
        moreToast = Toast.makeText(QZoneWidget.this, "获取更多...", Toast.LENGTH_SHORT);

        topButton = LayoutInflater.from(QZoneWidget.this).inflate(R.layout.wblog_top_button, null);
        bottomButton = LayoutInflater.from(QZoneWidget.this).inflate(R.layout.wblog_buttom_button, null);

        // The top button gets the load-more listener and the bottom button gets the refresh
        // listener; both buttons are inflated with no parent.
        topButton.setOnClickListener(new QZoneLoadMoreClickListener(this));
        bottomButton.setOnClickListener(new QZoneRefreshClickListener(this));

        // A new status listener is registered on every onCreate and removed in onDestroy.
        statusListener = new QZoneStatusListener(this);
        ImClient.getInstance().addStatusListener(statusListener);
        if (ImClient.getInstance().getImStatus() >= 30) {
            loadFeed();
        } else {
            resetState();
        }
    }

    private void showNeedLogin() {
        frame.setContentLayout(R.layout.widget_need_login);
        // Unlike in the mail widget, the more button stays visible on both the login screen and
        // the error screen.
        statBar.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
    }

    private void showProgress() {
        final ProgressBar progressBar = new ProgressBar(QZoneWidget.this);
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        frame.setContent(progressBar, params);
    }

    public void showLoadError() {
        // Reports key 16 before swapping in the error layout.
        reportKey((short) 16);
        statBar.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
        frame.setContentLayout(R.layout.load_error);
    }

    public void goRefresh(final View v) {
        // Makes the same request as loadFeed, showing the spinner first.
        showProgress();
        FeedRequests.refresh(ImBusiness.getMyInfo(), loadCallback, qzoneLoader);
    }

    @Override
    public void getMore(final View view) {
    }

    public void goLogin(final View view) {
        // Reports key 3; an ImException raised while starting the login activity is swallowed.
        reportKey((short) 3);
        try {
            ImClient.getInstance().startLoginActivity();
        } catch (final ImException e) {
        }

    }

    @Override
    protected void onDestroy() {
        // Removes the exact listener instance registered in onCreate, which is why it is kept in a
        // field.
        ImClient.getInstance().removeStatusListener(statusListener);
        super.onDestroy();
    }
}
