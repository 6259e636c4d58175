/*
 * Click handler that asks the input activity to pick an image, passing the source tag "shot".
 */
package com.tencent.android.pad.wblog;

import android.view.View;

class ShotButtonClick implements View.OnClickListener {

    final WblogInputActivity activity;

    ShotButtonClick(WblogInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickImage("shot");
    }
}
