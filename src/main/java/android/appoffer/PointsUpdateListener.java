/*
 * Points callback that shows the new total on the page's points label. On failure it does nothing,
 * so the old text stays.
 */
package android.appoffer;

final class PointsUpdateListener implements android.ads.UpdatePointsLinstener
{
    private OfferListPage host;

    PointsUpdateListener(OfferListPage host)
    {
        this.host = host;
    }

    /**
     * 更新积分成功
     */
    public final void getUpdatePoints(String currencyName, int pointTotal)
    {
        // Example: a total of 120 shows as "积分:120".
        host.pointsText.setText("积分:" + pointTotal);
    }

    /**
     * 更新积分失败
     */
    public final void getUpdatePointsFailed(String error)
    {
    }
}
