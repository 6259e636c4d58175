/*
 * Dialog button handler that buys ad-free mode with points, using the balance and cost captured
 * when it was built.
 */
package android.ads;

import android.appoffer.PointHelper;
import android.content.DialogInterface;

final class SpendPointsListener implements DialogInterface.OnClickListener {
	private CommonAdViewLayout layout;
	private int userPoints;
	private int adFreeCost;

	SpendPointsListener(CommonAdViewLayout layout, int userPoints,
			int adFreeCost) {
		this.layout = layout;
		this.userPoints = userPoints;
		this.adFreeCost = adFreeCost;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// With too few points, such as 30 against a cost of 50, it opens the offers screen, shows
		// a message and stops.
		if (this.userPoints < this.adFreeCost) {
			AppConnect.getInstance(this.layout.getContext()).showAppOffers(
					this.layout.getContext(), true);
			CommonAdViewLayout.access$100(this.layout, "积分不足,请下载应用免费获取积分");
			return;
		}
		// Spends the cost under "adfree", marks the app ad-free, shows a success message and lets
		// the layout handle the ad.
		PointHelper.getInstanse(this.layout.getContext()).spendPoints(
				"adfree", this.adFreeCost, null);

		AppConnect.getInstance(this.layout.getContext()).setAdFree(true);
		CommonAdViewLayout.access$100(this.layout, "去广告成功！");
		this.layout.handleAd();
	}
}
