/*
 * Click handler that hides one button and returns a ViewFlipper to its first child. The widget
 * reference is stored but not used in onClick.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

class ButtonHideClickListener implements View.OnClickListener {
    final UserWidget widget;
    private final Button button;
    private final ViewFlipper flipper;

    ButtonHideClickListener(UserWidget widget, Button button, ViewFlipper flipper) {
        this.widget = widget;
        this.button = button;
        this.flipper = flipper;
    }

    @Override
    public void onClick(View view) {
        button.setVisibility(View.GONE);
        // Child index 0 is the first child added to the flipper, so the flipper goes back to its
        // starting page.
        flipper.setDisplayedChild(0);
    }
}
