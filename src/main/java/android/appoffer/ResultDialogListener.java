/*
 * Dialog button handler that passes the task and its APK file back to the activity's
 * onInstallFileReady.
 */
package android.appoffer;

import android.content.DialogInterface;

final class ResultDialogListener implements android.content.DialogInterface.OnClickListener
{
    private InstallExistsDialogTask host;

    ResultDialogListener(InstallExistsDialogTask host)
    {
        this.host = host;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        host.activity.onInstallFileReady(host.task, host.apkFile);
    }
}
