package com.tencent.android.pad.wblog;

import android.view.View;

import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.tt.TTBrowserActivity;

/**
 * Opens the post's own picture at full size in the browser.
 */
class ContentImageClickListener implements View.OnClickListener {

    final WblogViewController controller;

    private final WblogMessage message;

    private final URLImageView imageView;

    ContentImageClickListener(WblogViewController controller, WblogMessage message, URLImageView imageView) {
        this.controller = controller;
        this.message = message;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        TTBrowserActivity.launchUrl(imageView.getContext(), message.getImage() + "/2000");
    }
}
