/*
 * Builds a desktop widget's navigation bar: four buttons, each with its own click listener bound
 * to this activity, then a fixed button, a divider and a settings button, added in display order.
 * The listeners receive this activity, so they can call openActivity to launch other screens.
 */
package com.tencent.android.pad.appbox;

import android.content.Intent;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.desktop.NavigationBar;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;

public class AppButtonCreater extends DesktopWidgetActivity {
    static final String WEIBO_URL = "http://weibo.example";
    static final String QZONE_URL = "http://zone.example/index.jsp";
    static final String MAIL_URL = "http://mail.example";
    static final String NEWS_URL = "http://news.example";
    
    @Override
    public void buildNavigationBar(NavigationBar bar) {
        bar.addButton(0, R.drawable.s0_bar_wblog, new WeiboClickListener(this));
        bar.addButton(0, R.drawable.s0_bar_qzone, new QzoneClickListener(this));
        bar.addButton(0, R.drawable.s0_bar_mail, new MailClickListener(this));
        bar.addButton(0, R.drawable.s0_bar_news, new NewsClickListener(this));
        bar.addFixedButton(R.drawable.s0_bar_more, new CreatorMarketClickListener(this));
        bar.addDivider(0, R.drawable.s0_bar_cut_off, R.drawable.s0_bar_cut_off_land);
        bar.addButton(0, R.drawable.s0_bar_set, new ShowMenuClickListener(this));
    }
    
    /**
     * Starts the given activity class with an explicit intent from this context, placed in a new
     * task through AndroidUtils.
     */
    void openActivity(Class activity) {
        AndroidUtils.startActivityInNewTask(this, new Intent(this, activity));
    }
}
