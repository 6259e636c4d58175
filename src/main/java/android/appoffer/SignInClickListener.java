/*
 * Sign-in button handler. If the app launches, it stamps the current time, increments signature,
 * saves the record, rebinds the row, calls awardPoints with 2 and reloads the total. Otherwise it
 * only shows a failure toast.
 */
package android.appoffer;

import android.ads.AppConnect;
import android.ads.Tools;
import android.view.View;

import java.sql.Date;

final class SignInClickListener implements View.OnClickListener {
	private SignItemView owner;

	SignInClickListener(SignItemView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (Tools.startActivitySafe(owner.getContext(), owner.info.packageName)) {
			owner.info.updateDate = new Date(System.currentTimeMillis());
			owner.info.signature++;
			AppConnect.getInstance(owner.owner.activity)
					.getAdManager(owner.owner.activity).saveSignApp(owner.info);
			owner.bind(owner.position, owner.info);
			PointHelper.getInstanse(owner.owner.activity).awardPoints("sign",
					2, null);
			owner.owner.loadPoints();
			owner.owner.showToast("签到成功，获得2积分");
		} else {
			owner.owner.showToast("未能找到该应用，签到失败！");
		}
	}
}
