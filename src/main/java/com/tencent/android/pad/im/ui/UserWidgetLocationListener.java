/*
 * Location callback that forwards each new fix to UserWidget.showLocationInfo and passes null to
 * the same method when a provider is disabled.
 */
package com.tencent.android.pad.im.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

class UserWidgetLocationListener implements LocationListener {

	UserWidgetLocationListener(UserWidget widget) {
		this.widget = widget;
	}

	final UserWidget widget;

	@Override
	public void onLocationChanged(Location location) {
		widget.showLocationInfo(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
		widget.showLocationInfo(null);
	}

	/**
	 * Enabling a provider or a provider status change needs no action here; new fixes arrive
	 * through onLocationChanged.
	 */
	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
