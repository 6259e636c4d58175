/*
 * Click handler that only finishes the CommonPActivity it was built with, closing the screen and
 * doing nothing else.
 */
package android.appoffer;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

    private CommonPActivity activity;

    CloseClickListener(CommonPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.finish();
    }
}
