package com.tencent.android.pad.wblog;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Opens the shared controller's detail page with the stored drawable, passing true for fromPublic.
 */
class ImageShowClickListener implements View.OnClickListener {

    final DetailCache owner;
    private final WblogMessage message;
    private final Drawable drawable;

    ImageShowClickListener(DetailCache homeListCache, WblogMessage message, Drawable drawable) {
        owner = homeListCache;
        this.message = message;
        this.drawable = drawable;
    }

    @Override
    public void onClick(View v) {
        WblogViewController.getInstance().showDetail(message, drawable, true);
    }
}
