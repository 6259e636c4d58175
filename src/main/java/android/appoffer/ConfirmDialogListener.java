/*
 * Dialog button handler that asks the offer list page to start loading again when its button is
 * clicked.
 */
package android.appoffer;

import android.content.DialogInterface;

final class ConfirmDialogListener implements android.content.DialogInterface.OnClickListener
{
    private OfferListPage host;

    ConfirmDialogListener(OfferListPage host)
    {
        this.host = host;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        host.startLoad();
    }
}
