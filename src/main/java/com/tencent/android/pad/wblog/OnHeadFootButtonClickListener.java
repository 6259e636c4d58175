package com.tencent.android.pad.wblog;

import android.view.View;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

/**
 * Shared action of the list's header and footer: the header fetches the newer posts (the public
 * timeline when logged out), the footer the older home posts.
 */
class OnHeadFootButtonClickListener implements View.OnClickListener {

    final WblogViewController controller;

    OnHeadFootButtonClickListener(WblogViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (v == controller.headerView) {
            if (BaseDesktopApplication.LoginState.LOGIN == BaseDesktopApplication.loginState) {
                controller.loadMore();
            } else {
                controller.loadNewer();
            }
        } else {
            WblogSender.loadHomeMessages(ImBusiness.getMyInfo(), 20, WblogSender.SendMode.DOWN,
                    new LoadMoreListener(controller));
        }
    }
}
