/*
 * Click handler that asks the application-wide AppConnect instance to show the app-offers screen
 * from this CommonPActivity, passing false as the second argument.
 */
package android.appoffer;

import android.ads.AppConnect;
import android.view.View;

final class OpenOffersClickListener implements View.OnClickListener {

    private CommonPActivity activity;

    OpenOffersClickListener(CommonPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        AppConnect.getInstance(activity.getApplicationContext())
                .showAppOffers(activity, false);
    }
}
