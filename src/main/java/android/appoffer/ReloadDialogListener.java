/*
 * Dialog button handler that reloads the activity's offer view without touching the APK file.
 */
package android.appoffer;

import android.content.DialogInterface;

final class ReloadDialogListener implements android.content.DialogInterface.OnClickListener
{
    private InstallExistsDialogTask host;

    ReloadDialogListener(InstallExistsDialogTask host)
    {
        this.host = host;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        host.activity.offerView.reload();
    }
}
