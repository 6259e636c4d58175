/*
 * Dialog button handler that finishes the activity held by the given offer list page when its
 * button is clicked.
 */
package android.appoffer;

import android.content.DialogInterface;

final class ActivityExitDialogListener implements android.content.DialogInterface.OnClickListener
{
    private OfferListPage host;

    ActivityExitDialogListener(OfferListPage host)
    {
        this.host = host;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        host.activity.finish();
    }
}
