package com.tencent.standin.im;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Test-side stand-in for the host's service management (see ServiceHost): Robolectric's context records a bind or
 * start of a service; for the IM service this also creates it, as Android would.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowImServiceContext extends ShadowContextImpl {
	@Implementation
	@Override
	protected ComponentName startService(Intent service) {
		ComponentName name = super.startService(service);
		ServiceHost.started(service);
		return name;
	}

	/** The app targets API 13 (manifest), where Android still takes an implicit intent for the IM service. */
	@Implementation
	@Override
	protected void validateServiceIntent(Intent service) {
		if (!ServiceHost.isImService(service)) {
			super.validateServiceIntent(service);
		}
	}

	@Implementation
	@Override
	protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
		ServiceHost.binding(intent);
		return super.bindService(intent, connection, flags);
	}
}
