package android.ads;

/**
 * A newer version of the host app offered for download (UpdateDialogRunnable).
 */
public final class UpdateInfo {
	public String softVer;
	public String softUrl;
	public String memo;
}
