package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.content.Context;

import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.ui.FlipperNotificator;

/**
 * Links a widget's page-dot view to the desktop's screen scroller, so the dots follow the
 * desktop screens. The widget runs as a child activity whose parent is the DesktopActivity.
 */
final class NotificatorHelper {
	private NotificatorHelper() {
	}

	static void attach(FlipperNotificator notificator) {
		if (notificator == null) {
			return;
		}
		Context context = notificator.getContext();
		if (context instanceof Activity) {
			Activity parent = ((Activity) context).getParent();
			if (parent instanceof DesktopActivity) {
				((DesktopActivity) parent).attachScroller(notificator);
			}
		}
	}
}
