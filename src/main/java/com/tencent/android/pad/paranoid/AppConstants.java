/*
 * Holds app-wide constants: broadcast action and extra names, the hardware-acceleration window
 * flag, preference keys, storage folder names, activity request codes and feature keys. They are
 * plain values with no behavior. The version strings and the debug switch are non-final statics,
 * so any code can reassign them at runtime.
 */
package com.tencent.android.pad.paranoid;

public class AppConstants {
	public static final String APP_PREFIX = "Pandroid.";
	/**
	 * BaseActivity passes this to Window.setFlags as both value and mask, and only when
	 * BaseDesktopApplication.HAS_SDK_11 is true.
	 */
	public static final int FLAG_HARDWARE_ACCELERATED_VALUE = 0x01000000;

	public static final String ACTION_SHOW_MENU = "com.tencent.android.pad.SHOW_MENU";
	public static final String DIALOG_ACTIVITY_FLAG = "dialogActivityFlag";

	/**
	 * Not final, so readers see whatever value was last assigned, which may differ from this
	 * initial one.
	 */
	public static String VERSION = "21";

	public static String APP_VERSION_NAME = "1.9.2";

	public static boolean debugEnabled = false;

	public interface PreferenceKeys {
		String PREF_LOCK = "lock";
		String PREF_SCREEN_ORIENTATION = "screen_orientation";
		String PREF_ROTATE = "rotate";
		String PREF_BACKRUN = "backrun";
		String PREF_QQ_CATEGORY = "qq_category";
		String PREF_SOUND = "sound";
		String PREF_GPICTURE = "gpicture";
		String PREF_VIBRATE = "vibrate";
		String PREF_GROUP = "group";
		String PREF_FONT = "font";
		String PREF_STOCK = "stock";
		String PREF_MASK = "mask";
		String PREF_FONT_UNLOGIN = "font_unlogin";
		String PREF_SKIN = "skin";
		String PREF_SKIN_UNLOGIN = "skin_unlogin";
		String PREF_ABOUT = "about";
		String PREF_BACKGROUND_UNLOGIN = "background_unlogin";
		String PREF_BACKGROUND_LOGIN = "background_login";
	}

	public interface ResourceDirs {
		String WBLOG_DIR = "Wblog";
		String WBLOG_HEAD_DIR = "Wblog_head";
		String QZONE_DIR = "QZone";
		String QQ_WIDGET_DIR = "qq_widget";
		String QQ_WIDGET2_DIR = "qq_widget2";
		String TMP_DIR = "tmp";
		String FACE_DIR = "face";
		String QQ_DIR = "qq";
		String IMAGE_DIR = "image";
	}

	public interface RequestCodes {
		/**
		 * Four consecutive values; each must stay distinct so that an activity result can be
		 * matched to its request.
		 */
		int REQUEST_CODE_1 = 0x5F0A0000;
		int REQUEST_CODE_2 = 0x5F0A0001;
		int REQUEST_CODE_3 = 0x5F0A0002;
		int REQUEST_CODE_4 = 0x5F0A0003;
	}
	
	public interface FeatureKeys {
		String FEATURE_FAVORITES="favorites";
		String FEATURE_DESKTOP_WIDGET="desktopWidget";
		String FEATURE_TIPS="tips";
	}
}
