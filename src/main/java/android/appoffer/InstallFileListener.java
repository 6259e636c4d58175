/*
 * Refresh listener that is also called with a task and its ready install file.
 */
package android.appoffer;

import java.io.File;

interface InstallFileListener extends RefreshHandler.IRefreshListener {
	abstract void onInstallFileReady(DownloadTask task, File f);
}
