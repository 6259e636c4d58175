/*
 * Points callback that shows the new total on the page's points label, or shows "积分:未知" when the
 * update fails, so stale totals are not left on screen.
 */
package android.appoffer;

final class PointsUpdateWithFailureListener implements android.ads.UpdatePointsLinstener
{
    private OfferListPage host;

    PointsUpdateWithFailureListener(OfferListPage host)
    {
        this.host = host;
    }

    /**
     * 更新积分成功
     */
    public final void getUpdatePoints(String currencyName, int pointTotal)
    {
        host.pointsText.setText("积分:" + pointTotal);
    }

    /**
     * 更新积分失败
     */
    public final void getUpdatePointsFailed(String error)
    {
        host.pointsText.setText("积分:未知");
    }
}
