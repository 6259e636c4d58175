package com.tencent.android.pad.wblog;

import android.view.View;

/**
 * The list header: shows the refresh toast and runs the shared action.
 */
class HeaderClickListener implements View.OnClickListener {

    final WblogViewController controller;

    private final OnHeadFootButtonClickListener action;

    HeaderClickListener(WblogViewController controller, OnHeadFootButtonClickListener action) {
        this.controller = controller;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        controller.loadingToast.show();
        action.onClick(v);
    }
}
