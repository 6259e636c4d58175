package com.tencent.standin.im;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.qplus.event.ImEventCallback;
import com.tencent.qplus.service.FileLocator;
import com.tencent.qplus.service.ImManagerService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * What Android does for the app's ":service" process, in Robolectric's single process (test side; stand-in for the
 * host). On Android the IM service (imservice.PadImManagerService, process ":service", action
 * com.tencent.android.pad.imservice.ImManagerService) runs in its own process, whose DesktopApplication.onCreate
 * calls ImManagerService.initialize(this, new FileFactory(), new ImEventListener()); a bindService or startService
 * of it creates the service there. Here install(app) performs that initialize with the application's own
 * FileFactory and ImEventListener, and ShadowImServiceContext makes a bind (by action or class) or a start of the
 * service create it through Robolectric (one instance, created on first use), bind to its binder, and deliver each
 * start to onStartCommand on the main looper. Call install before launching. As Binder does between processes, the
 * screens get the service's binder (and the service the screens' listeners) as a remote binder: each call and its
 * values cross in a Parcel, so each side holds copies (remote; ShadowImParcel for binders inside Parcels).
 */
public class ServiceHost {
	public static final String ACTION = "com.tencent.android.pad.imservice.ImManagerService";
	public static final String SERVICE = "com.tencent.android.pad.imservice.PadImManagerService";
	static final String APPLICATION = "com.tencent.android.pad.DesktopApplication";

	private static Application installed;
	private static ServiceController<? extends Service> controller;
	private static int startId;
	private static final Map<IBinder, IBinder> remotes = new HashMap<IBinder, IBinder>();

	/** The service-process part of DesktopApplication.onCreate, once per application. */
	public static synchronized void install(Application app) {
		// The device plays the message sound (res/raw/msg) that the service's MediaPlayer.create opens.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ app.getResources().getIdentifier("msg", "raw", app.getPackageName())), new ShadowMediaPlayer.MediaInfo());
		if (installed == app) {
			return;
		}
		installed = app;
		controller = null;
		startId = 0;
		ImManagerService.initialize(app, (FileLocator) inner(app, "FileFactory"), (ImEventCallback) inner(app, "ImEventListener"));
	}

	/** The running service, or null when nothing bound or started it yet. */
	public static synchronized Service service() {
		return controller == null ? null : controller.get();
	}

	/** An instance of the application's own inner class name (made with the application as its outer object). */
	private static Object inner(Application app, String name) {
		try {
			Class<?> outer = Class.forName(APPLICATION, true, app.getClassLoader());
			Constructor<?> c = Class.forName(APPLICATION + "$" + name, true, app.getClassLoader()).getDeclaredConstructor(outer);
			c.setAccessible(true);
			return c.newInstance(app);
		} catch (Exception e) {
			throw new IllegalStateException("the application " + app.getClass().getName() + " has no " + APPLICATION
					+ "$" + name, e);
		}
	}

	static boolean isImService(Intent intent) {
		return intent != null && (ACTION.equals(intent.getAction())
				|| (intent.getComponent() != null && SERVICE.equals(intent.getComponent().getClassName())));
	}

	@SuppressWarnings("unchecked")
	private static synchronized Service create() {
		// A service that stopped itself is destroyed once no client is bound to it any more (as on Android).
		if (controller != null && Shadows.shadowOf(controller.get()).isStoppedBySelf()
				&& Shadows.shadowOf(installed).getBoundServiceConnections().isEmpty()) {
			controller.destroy();
			controller = null;
		}
		if (controller == null) {
			remotes.clear(); // a new service process: new binders
			try {
				Class<? extends Service> type = (Class<? extends Service>) Class.forName(SERVICE, true,
						installed.getClassLoader());
				controller = Robolectric.buildService(type, new Intent(ACTION).setClassName(installed, SERVICE)).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(SERVICE + " is not in the build", e);
			}
		}
		return controller.get();
	}

	/** From ShadowImServiceContext before a bindService: the IM service is created and its binder handed out. */
	static synchronized void binding(Intent intent) {
		if (installed == null || !isImService(intent)) {
			return;
		}
		Service service = create();
		Shadows.shadowOf(installed).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(installed, SERVICE), remote(service.onBind(intent)));
	}

	/** The binder as another process sees it, when it is one of the IM interfaces (one remote binder per binder). */
	static synchronized IBinder remote(final IBinder local) {
		String name = local instanceof Binder ? ((Binder) local).getInterfaceDescriptor() : null;
		if (name == null || !name.startsWith("com.tencent.qplus.")) {
			return local;
		}
		IBinder remote = remotes.get(local);
		if (remote == null) {
			remote = new Binder() {
				@Override
				protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
					return local.transact(code, data, reply, flags);
				}
			};
			remotes.put(local, remote);
		}
		return remote;
	}

	/** From ShadowImServiceContext after a startService: onStartCommand follows on the main looper. */
	static synchronized void started(final Intent intent) {
		if (installed == null || !isImService(intent)) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (ServiceHost.class) {
					create();
					controller.withIntent(intent).startCommand(0, ++startId);
				}
			}
		});
	}
}
