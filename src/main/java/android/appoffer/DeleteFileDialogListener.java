/*
 * Dialog button handler that deletes the task's APK file and then reloads the activity's offer
 * view, so the list shows the file as gone.
 */
package android.appoffer;

import android.content.DialogInterface;

final class DeleteFileDialogListener implements android.content.DialogInterface.OnClickListener
{
    private InstallExistsDialogTask host;

    DeleteFileDialogListener(InstallExistsDialogTask host)
    {
        this.host = host;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        host.apkFile.delete();
        host.activity.offerView.reload();
    }
}
