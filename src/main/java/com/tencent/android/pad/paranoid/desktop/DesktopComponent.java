package com.tencent.android.pad.paranoid.desktop;

import android.content.ComponentName;
import android.content.res.Configuration;
import android.view.Window;

/**
 * An activity hosted on the desktop. Its window's decor view is placed on a workspace.
 */
public interface DesktopComponent {

	public ComponentName getComponentName();

	/**
	 * Components are attached to the navigation bar in ascending order.
	 */
	public int getOrder();

	public void attachNavigationBar(NavigationBar bar);

	public void applyConfiguration(Configuration config);

	public Window getWindow();
}
