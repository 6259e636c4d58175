/*
 * Dialog button handler that finishes the app list page's activity when its button is clicked.
 */
package android.appoffer;

import android.content.DialogInterface;

final class HostFinishDialogListener implements android.content.DialogInterface.OnClickListener
{
    private AppListPage host;

    HostFinishDialogListener(AppListPage host)
    {
        this.host = host;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        host.activity.finish();
    }
}
