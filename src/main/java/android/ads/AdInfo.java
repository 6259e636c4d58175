package android.ads;

import java.io.Serializable;

/**
 * One ad or offer as the ad server describes it (see AdInfoParser) and as the adcache table
 * stores it.
 */
public class AdInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int adId;
	public String logo;
	public String caption;
	public String packageName;
	public String title;
	public String link;
	public String memo;
	public String message;
	public String fileName;
	public Integer point;
	public int netType;

	public AdInfo() {
	}
}
