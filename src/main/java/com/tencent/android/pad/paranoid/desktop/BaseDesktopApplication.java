/*
 * Sets up app-wide static state when the application object is created in each process. onCreate
 * first records the package version, then finds out whether this is the service process, the
 * widget process or neither (the main process). It then starts logging and sets the debug
 * properties and the host mapping, which are named after that process, prepares the main handler
 * and classifies the screen size. Other classes read the public static fields, such as instance,
 * screenType, loginState and the process flags.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.AppConstants;
import com.tencent.qplus.task.MainHandler;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.http.HostMapping;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BaseDesktopApplication extends Application {
	/**
	 * Set in onCreate, so it is null until the application object of this process has been
	 * created.
	 */
	public static BaseDesktopApplication instance;
	public static final String BASE_PACKAGE = "com.tencent.android.pad.iphone5";
	public static final boolean HAS_SDK_11 = Build.VERSION.SDK_INT >= 11;
	public static final boolean HAS_SDK_13 = Build.VERSION.SDK_INT >= 13;
	public static final boolean HAS_SDK_14 = Build.VERSION.SDK_INT >= 14;
	/**
	 * At most one of these three flags is true in a process; mainProcess is only set when neither
	 * of the other two is.
	 */
	public static boolean mainProcess;
	public static boolean serviceProcess;
	public static boolean widgetProcess;
	public static WidgetView appState;
	public static String accountName;
	public static ScreenType screenType = ScreenType.PHONE;
	public static boolean autoAdjustEnabled = true;
	public static LoginState loginState = LoginState.UNLOGIN;
	
	public enum ScreenType {
		
		PHONE,
		SMALL_PAD,
		PAD,
		BIG_PAD		
	}

	public enum LoginState {

		UNLOGIN,
		LOGIN
	}

	public enum ExitType {

		LOGOUT,
		EXIT,
		LOGOUT_AND_EXIT,
		BACKRUN
	}


	/**
	 * Finds the running process named package plus ":service" and is true only if its pid is this
	 * process's pid, so it is true only when called inside that process. It is false when no such
	 * process is listed.
	 */
	protected boolean isServiceProcessRunning() {
		String serviceProcess = getPackageName() + ":service";
		int pid = Process.myPid();

		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
			if (serviceProcess.equals(process.processName)) {
				return (pid == process.pid);
			}
		}
		return false;
	}

	protected boolean isWidgetProcessRunning() {
		String widgetProcess = getPackageName() + ":widget";
		int pid = Process.myPid();

		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
			if (widgetProcess.equals(process.processName)) {
				return (pid == process.pid);
			}
		}
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		loadVersionInfo();

		// Both flags must be set before loadDebugSettings, which picks the log file name from
		// them.
		serviceProcess = this.isServiceProcessRunning();
		widgetProcess = this.isWidgetProcessRunning();
		if (!serviceProcess && !widgetProcess){
			mainProcess = true;
		}
		
		Logger2.d("APP Process:", "isServiceProcess:" + serviceProcess);

		Logger2.Writer.start();

		HostMapping.init(this);
		loadDebugSettings();

		MainHandler.prepare();

		chooseScreenType();
	}

	/**
	 * Converts the display size to dp by dividing by density, with truncation, then classifies it
	 * from the shorter side x and the longer side y.
	 */
	private void chooseScreenType() {
		WindowManager wm = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int x = (int) (dm.widthPixels / dm.density);
		int y = (int) (dm.heightPixels / dm.density);

		// x becomes the shorter side, y the longer one
		if (x > y) {
			int z;
			z = x;
			x = y;
			y = z;
		}

		// Each tier needs both sides to reach its limits. For example, 1280x800 at density 1.0
		// gives BIG_PAD, 1024x600 gives PAD, and 800x480 at density 1.5 gives 320x533 dp, so x is
		// below 400 and the result is PHONE.
		if (x >= 400 && y >= 682) {
			if (x >= 600 && y >= 1024) {
				if (x >= 800 && y >= 1280) {
					Logger2.d( "adjust",  "lepad");
					screenType = ScreenType.BIG_PAD;
				} else {
					Logger2.d( "adjust",  "big pad");
					screenType = ScreenType.PAD;
				}
			} else {
				Logger2.d( "adjust",  "small pad");
				screenType = ScreenType.SMALL_PAD;
			}
		} else {
			Logger2.d( "adjust",  "cell phone");
			screenType = ScreenType.PHONE;
		}

	}

	public void onLogout() {

	}

	public void onExitRequested(ExitType type) {

	}

	@Override
	public Object getSystemService(String name) {
		return super.getSystemService(name);
	}

	/**
	 * Reads versionCode and versionName of this package into AppConstants. If the package lookup
	 * fails, the constants keep their previous values.
	 */
	private void loadVersionInfo() {
		try {
			AppConstants.VERSION = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
			AppConstants.APP_VERSION_NAME = String
					.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
		}
	}

	@SuppressWarnings("unused")
	private void loadDebugSettings() {
		// These system properties are set before Logger2.init is called. The main process gets an
		// empty log file name, the other processes "service" or "widget".
		System.setProperty("com.tencent.qplus.debug", "true");

		String loggerName = "";
		if (serviceProcess) {
			loggerName = "service";
		} else if (widgetProcess) {
			loggerName = "widget";
		}
		System.setProperty("com.tencent.qplus.logfile", loggerName);

		Logger2.init(this);

		try {
			// The raw hosts resource is parsed as Java Properties and passed to HostMapping, which
			// was initialised earlier in onCreate. A read failure is only logged.
			InputStream in = getResources().openRawResource(R.raw.hosts);
			Properties hosts = new Properties();
			hosts.load(in);
			HostMapping.load(hosts);
		} catch (IOException e) {
			Logger2.error("Application", e);
		}
	}

}
