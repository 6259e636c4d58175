/*
 * Click handler that starts the download of the hosting CommonPActivity's adInfo and then closes
 * that activity.
 */
package android.appoffer;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private CommonPActivity activity;

    BackClickListener(CommonPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        this.activity.startDownload(this.activity.adInfo);
        this.activity.finish();
    }
}
