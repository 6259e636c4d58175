package android.appoffer;

import java.io.File;

/**
 * What to download (an ad's apk) and where: the file is dir/packageName.apk.
 */
public final class DownloadParams {
	final int adId;
	final DownloadType type;
	/** Notification icon; 0 for the system download icon. */
	final int iconId;
	final String link;
	final String title;
	final String packageName;
	final File dir;
	/** Points the offer advertises (shown only; awarding is the ad server's business). */
	final Integer points;
	final String message;

	public DownloadParams(int adId, DownloadType type, int iconId, String link, String title,
			String packageName, File dir, Integer points, String message) {
		this.adId = adId;
		this.type = type;
		this.iconId = iconId;
		this.link = link;
		this.title = title;
		this.packageName = packageName;
		this.dir = dir;
		this.points = points;
		this.message = message;
	}

	final String getKey() {
		return packageName != null ? packageName : String.valueOf(link);
	}

	final File getFile() {
		return new File(dir, (packageName != null ? packageName : String.valueOf(adId)) + ".apk");
	}

	public final int getNotificationID() {
		return getKey().hashCode();
	}
}
