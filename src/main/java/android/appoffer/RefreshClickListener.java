/*
 * View click handler that calls finishActivity on the offer list page when clicked.
 */
package android.appoffer;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener
{
    private OfferListPage host;

    RefreshClickListener(OfferListPage host)
    {
        this.host = host;
    }

    public final void onClick(View v)
    {
        host.finishActivity();
    }
}
