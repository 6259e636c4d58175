/*
 * Passes a points query result to the layout through access$000: the total on success, or -1 on
 * failure. The currency name is ignored.
 */
package android.ads;

final class PointsUpdateListener implements UpdatePointsLinstener {
	
	private CommonAdViewLayout layout;
	
	PointsUpdateListener(CommonAdViewLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public final void getUpdatePoints(String currencyName, int pointTotal) {
		CommonAdViewLayout.access$000(this.layout, pointTotal);
	}

	@Override
	public final void getUpdatePointsFailed(String error) {
		CommonAdViewLayout.access$000(this.layout, -1);
	}
}
