/*
 * Runnable that reposts the task's notification under its parameters' notification ID, updating
 * whatever that ID shows.
 */
package android.appoffer;

final class NotifyUpdateTask implements Runnable {
	private DownloadTask task;

	NotifyUpdateTask(DownloadTask t) {
		this.task = t;
	}

	@Override
	public final void run() {
		task.manager.notificationManager.notify(task.params.getNotificationID(),
				task.notification);
	}
}
