package com.tencent.android.pad.wblog;

import android.view.View;

/**
 * The list footer: shows the "more" toast and runs the shared action.
 */
class FooterClickListener implements View.OnClickListener {

    final WblogViewController controller;

    private final OnHeadFootButtonClickListener action;

    FooterClickListener(WblogViewController controller, OnHeadFootButtonClickListener action) {
        this.controller = controller;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        controller.moreToast.show();
        action.onClick(v);
    }
}
