package android.appoffer;

/**
 * Where a download was started: the banner, an update or push (Normal), the offer wall, the
 * recommend list.
 */
public enum DownloadType {
	Banner, Normal, AppOffer, Recommend
}
