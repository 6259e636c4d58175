/*
 * Reacts to IM status changes for a UserWidget. On login status 0 with IM status 30 or above, or
 * on IM status 0, it reloads weather for the current city and refreshes user info. For any other
 * status it redraws the avatar with the self head drawable, showing the current IM status as its
 * progress.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.qplus.im.SessionListener;

class UserWidgetStatusListener implements SessionListener {

	UserWidgetStatusListener(UserWidget widget) {
		this.widget = widget;
	}

	final UserWidget widget;

	@Override
	public void onStatusChanged(int loginStatus, int imstatus) {
		if (imstatus >= 30
				&& loginStatus == 0) {
			widget.loadWeather(widget.weatherHelper.getCurrentCity());
			widget.refreshUserInfo();
		} else if (imstatus == 0) {
			widget.loadWeather(widget.weatherHelper.getCurrentCity());
			widget.refreshUserInfo();
		} else {
			// The status used as progress is read from ImClient, and setting the drawable and
			// invalidating makes the avatar redraw with it.
			BuddyHeadDrawable bhd = HeadImgProvider.getInstance()
					.getSelfHeadView();
			bhd.setProgress(ImClient.getInstance().getImStatus());
			widget.avatarImage.setImageDrawable(bhd);
			widget.avatarImage.invalidate();
		}
	}

}
