package com.tencent.standin.im;

import android.os.IBinder;
import android.os.Parcel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcel;

/**
 * Test-side stand-in for Binder between the app's processes (see ServiceHost): a binder of the IM interfaces read from a
 * Parcel comes out as the other process sees it, a remote binder, so its calls go through Parcels too.
 */
@Implements(Parcel.class)
public class ShadowImParcel extends ShadowParcel {
	@Implementation
	protected static IBinder nativeReadStrongBinder(long nativePtr) {
		return ServiceHost.remote(ShadowParcel.nativeReadStrongBinder(nativePtr));
	}
}
