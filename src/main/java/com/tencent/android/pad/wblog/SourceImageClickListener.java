package com.tencent.android.pad.wblog;

import android.view.View;

import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.tt.TTBrowserActivity;

/**
 * Opens the quoted post's picture at full size in the browser.
 */
class SourceImageClickListener implements View.OnClickListener {

    final WblogViewController controller;

    private final WblogMessage message;

    private final URLImageView imageView;

    SourceImageClickListener(WblogViewController controller, WblogMessage message, URLImageView imageView) {
        this.controller = controller;
        this.message = message;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        TTBrowserActivity.launchUrl(imageView.getContext(), message.getSource().getImage() + "/2000");
    }
}
