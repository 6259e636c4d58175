/*
 * Handles a click on a pushed offer whose PushInfo is stored as the clicked view's tag. It settles
 * how the offer opens, then either downloads it directly or opens its link with a VIEW intent. It
 * then records the package as pushed with AppConnect and finishes the activity.
 */
package android.appoffer;

import android.ads.AppConnect;
import android.ads.PushInfo;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class OfferClickListener implements View.OnClickListener {

    private CommonPActivity activity;

    OfferClickListener(CommonPActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        PushInfo adInfo = (PushInfo) v.getTag();
        // openType 2 is kept as it is; otherwise an item value of 1 or an AppConnect-wide open
        // type of 1 forces 1, so an item with 0 becomes 1 when the global type is 1.
        if (adInfo.openType != 2 && (adInfo.openType == 1 || AppConnect.getInstance(activity).getOpenType() == 1)) {
            adInfo.openType = 1;
        }

        if (adInfo.openType == 0) { // 直接下载
            this.activity.startDownload(adInfo);
        } else if (adInfo.openType == 1) {
            Intent intent = new Intent(activity, CommonPActivity.class);
            intent.putExtra("data", adInfo);
            intent.putExtra("iconId", activity.iconId);
            this.activity.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse(adInfo.link)));
        } else { // 其他,比如broser
            this.activity.startActivity(new Intent("android.intent.action.VIEW",
                    Uri.parse(adInfo.link)));
        }

        AppConnect.getInstance(activity.getApplicationContext()).setPushed(adInfo.packageName);

        this.activity.finish();
    }
}
