/*
 * Hosts app widgets for the launcher and creates each widget's view as a Launcher.WidgetHostView
 * instead of the default host view.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

class DesktopWidgetHost extends AppWidgetHost {
	final Launcher launcher;

	DesktopWidgetHost(Launcher launcher, Context context, int hostId) {
		super(context, hostId);
		this.launcher = launcher;
	}

	@Override
	protected AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
		return new Launcher.WidgetHostView(context);
	}

}
