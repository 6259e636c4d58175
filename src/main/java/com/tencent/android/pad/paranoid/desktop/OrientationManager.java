/*
 * Turns orientation-sensor readings into desktop rotation events for registered callbacks. A
 * single instance, built on the application context, reads the "rotate" setting (forced by screen
 * size on SDK 14). Its sensor listener runs between start() and stop(), and start() refuses while
 * the "lock" preference is true. Each reading is rounded to a right angle and mapped to an
 * orientation code. When that code differs from the display's current one, every callback allows
 * rotation and none blocks, the reading is sent to all callbacks as a from/to angle pair, which is
 * also kept for getLastRotationFrom and getLastRotationTo. Preference changes stop or restart the
 * sensor and update the rotate setting.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.tencent.android.pad.paranoid.utils.DeviceUtils;

import java.util.ArrayList;

/**
 * Listens to the orientation sensor and tells the registered callbacks when
 * the desktop should rotate.
 */
public class OrientationManager implements OnSharedPreferenceChangeListener {

	/**
	 * Sensor angles that rotateForAngle and angleToOrientationCode map to codes 0, 1, 8 and 9 in
	 * auto mode; the constructor assigns them only when HAS_SDK_11 is set, otherwise all four stay
	 * 0.
	 */
	private int angle0;
	private int angle90;
	private int angle180;
	private int angle270;

	/**
	 * Values of the "rotate" setting; locked mode maps angles to codes shifted a quarter turn, for
	 * example 270 gives code 0 instead of 9.
	 */
	public static final int ROTATION_AUTO = 0;

	public static final int ROTATION_LOCKED = 1;

	private class DeviceOrientationListener extends OrientationEventListener {

		public DeviceOrientationListener(Context c) {
			super(c);
		}

		@Override
		public void onOrientationChanged(int degrees) {
			// Dropped readings leave the last-rotation pair untouched.
			if (degrees == ORIENTATION_UNKNOWN || listeners.size() == 0
					|| hasBlockingListener())
				return;
			// Cleared for each accepted reading, so the getters return -1 unless this reading
			// leads to a dispatch.
			lastRotationTo = -1;
			lastRotationFrom = -1;

			degrees = roundToRightAngle(degrees);
			// SDK 11 and later handle all four angles; older versions take the two-way
			// landscape/portrait path, the only one that also calls dispatchRotationFinished.
			if (BaseDesktopApplication.HAS_SDK_11) {
				rotateForAngle(degrees);
				return;
			} else {
				applyPortraitRotation(degrees);
			}

		}

		/**
		 * 角度转方向只有横竖2个方向 需要合理的锁定
		 * 
		 * @param degrees
		 */
		private void applyPortraitRotation(int degrees) {
			// Only 0 and 270 are acted on; 90 and 180 are ignored. Auto mode treats 270 as
			// landscape and 0 as portrait, locked mode swaps them, and the result is compared with
			// the display's current shape.
			if (degrees == 0 || degrees == 270) {
				// 0: landscape, 1: portrait, as returned by getNaturalOrientation()
				int orientation;
				if (rotateSetting == ROTATION_AUTO) {
					orientation = degrees == 270 ? 0

							: 1;
				} else {
					orientation = degrees == 270 ? 1

							: 0;
				}

				if (allowsRotation()
						&& orientation != getNaturalOrientation()) {
					// Example: auto mode, a reading of 0 on a landscape display gives code 1,
					// which differs from 0, so callbacks get (270, 0) and then a finish call; in
					// locked mode a reading of 0 sends (0, 270) instead.
					if (rotateSetting == ROTATION_AUTO) {
						if (degrees == 0) {
							dispatchRotation(270, 0);
						} else {
							dispatchRotation(0, 270);
						}
						dispatchRotationFinished();

					} else {
						if (degrees == 0) {
							dispatchRotation(0, 270);
						} else {
							dispatchRotation(270, 0);
						}
						dispatchRotationFinished();
					}
				}

			}
		}
	}

	/**
	 * A rotation is dispatched only if every registered callback allows it and none reports a
	 * blocking listener.
	 */
	public interface OrientationCallback {

		public void dispatchRotation(int from, int to);

		public void dispatchRotationFinished();

		public boolean allowsRotation();

		public boolean hasBlockingListener();
	}

	/**
	 * Plain list walked on each sensor event; adding the same callback twice makes it receive each
	 * event twice, and removeListener drops one occurrence.
	 */
	private ArrayList<OrientationCallback> listeners;

	private static OrientationManager instance;

	private Context mContext;

	/**
	 * From/to angles of the most recent dispatch, or -1 when the latest accepted reading
	 * dispatched nothing.
	 */
	private int lastRotationFrom = -1;

	private int lastRotationTo = -1;

	/**
	 * Convert an orientation change from {@link OrientationEventListener} to an
	 * angle to the nearest right angle 0, 90, 180 or 270.
	 * 
	 * @param oldValue
	 *            the value from which to round
	 * @return a right angle in 0,90, etc, or -1 if the value is unknown
	 */
	public static int roundToRightAngle(int oldValue) {
		if (oldValue == OrientationEventListener.ORIENTATION_UNKNOWN) {
			return -1;
		} else {
			// Examples: 44 gives 0, 100 gives 90, 330 wraps to 0; other negative inputs leave a
			// negative remainder and also round to 0.
			int result = oldValue % 360;
			if (result < 45) {
				return 0;
			} else if (result < 135) {
				return 90;
			} else if (result < 225) {
				return 180;
			} else if (result < 315) {
				return 270;
			}
			return 0;
		}
	}

	private OrientationEventListener orientationListener;
	private int rotateSetting;

	private OrientationManager(Context context) {
		listeners = new ArrayList<OrientationCallback>();

		mContext = context;

		orientationListener = new DeviceOrientationListener(mContext);

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		// Read before the SDK 14 override below, so on those versions the stored value only takes
		// effect when onSharedPreferenceChanged sees it change.
		rotateSetting = preferences.getInt("rotate",
				ROTATION_AUTO);
		preferences.registerOnSharedPreferenceChangeListener(this);

		// On SDK 14 and later, extra-large screens use auto mode and all others locked mode,
		// whatever the stored setting.
		if (BaseDesktopApplication.HAS_SDK_14) {
			if (DeviceUtils.isXLargeScreen(mContext)) {
				rotateSetting = ROTATION_AUTO;
			} else {
				rotateSetting = ROTATION_LOCKED;
			}
		}

		if (BaseDesktopApplication.HAS_SDK_11) {
			angle0 = 0;
			angle90 = 90;
			angle180 = 180;
			angle270 = 270;
		}
	}

	public final static synchronized OrientationManager getInstance(
			Context context) {
		if (null == instance) {
			// Keeps the application context, so the long-lived singleton does not hold on to the
			// calling activity.
			instance = new OrientationManager(context.getApplicationContext());
		}
		return instance;
	}

	public int getRotateSetting() {
		return rotateSetting;
	}

	/**
	 * start listen to rotation sesor.
	 */
	public void start() {
		// 判断lock状态 锁定时不允许转屏
		boolean lock = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getBoolean("lock", false);
		if (lock) {
			return;
		} else {
			orientationListener.enable();
		}
	}

	/**
	 * stop listen to rotation sensor.
	 */
	public void stop() {
		orientationListener.disable();
	}

	/**
	 * Unknown rotation constants count as 0 degrees.
	 */
	private int surfaceRotationToDegrees(int surfaceRotation) {
		int degrees;
		switch (surfaceRotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			degrees = 0;
			break;
		}
		return degrees;
	}

	/**
	 * Reads the display's current size: 0 when wider than tall, 1 otherwise, including a square
	 * display.
	 */
	private int getNaturalOrientation() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		if (wm.getDefaultDisplay().getWidth() > wm.getDefaultDisplay()
				.getHeight()) {
			return 0;
		} else {
			return 1;
		}
	}

	// Orientation codes: 0, 1, 8, 9, or -1 when the angle matches none.
	private int angleToOrientationCode(int angle) {
		int orientation;
		// Example: in locked mode angle 90 gives code 8; in auto mode before SDK 11 the angle
		// fields are all 0, so 0 gives 0 and every other angle gives -1.
		if (rotateSetting == ROTATION_AUTO) {
			orientation = angle == angle0 ? 0 : angle == angle90 ? 1
					: angle == angle180 ? 8
							: angle == angle270 ? 9
									: -1;
		} else {// adjust mode
			orientation = angle == 270 ? 0 : angle == 0 ? 1
					: angle == 90 ? 8
							: angle == 180 ? 9
									: -1;
		}
		return orientation;
	}

	/**
	 * 获取当前屏幕方向
	 */
	public int getCurrentOrientation() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// The display rotation is negated mod 360 to put it on the sensor's scale:
		// Surface.ROTATION_90 becomes 270, which auto mode maps to code 9.
		return angleToOrientationCode((360 - surfaceRotationToDegrees(wm
				.getDefaultDisplay().getRotation())) % 360);
	}

	/**
	 * 根据角度获取方向
	 * 
	 * @param angle
	 */
	private void rotateForAngle(int angle) {
		int orientation;
		// Same mapping as angleToOrientationCode, but an unmatched angle returns early, so the
		// comparison below is between codes on one scale.
		if (rotateSetting == ROTATION_AUTO) {
			if (angle == angle90) {
				orientation = 1;
			} else if (angle == angle0) {
				orientation = 0;
			} else if (angle == angle270) {
				orientation = 9;
			} else if (angle == angle180) {
				orientation = 8;
			} else {
				return;
			}
		} else {// adjust mode
			if (angle == 0) {
				orientation = 1;
			} else if (angle == 270) {
				orientation = 0;
			} else if (angle == 180) {
				orientation = 9;
			} else if (angle == 90) {
				orientation = 8;
			} else {
				return;
			}
		}
		// 只允许转屏同时方向不同时
		if (allowsRotation() && orientation != getCurrentOrientation()) {
			// Codes map to fixed pairs: 0 to (0, 270), 9 to (0, 180), 8 to (0, 90) and 1 to (270,
			// 0), with no finish call on this path. Example: auto mode, reading 90 gives code 1,
			// and if the current code is 0 callbacks get (270, 0).
			if (orientation == 0) {
				dispatchRotation(0, 270);
			} else if (orientation == 9) {
				dispatchRotation(0, 180);
			} else if (orientation == 8) {
				dispatchRotation(0, 90);
			} else {
				dispatchRotation(270, 0);
			}
		}
	}

	private boolean hasBlockingListener() {
		for (OrientationCallback listener : listeners) {
			if (listener.hasBlockingListener()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Records the pair only when a callback is registered, so with none the last-rotation values
	 * stay as they were.
	 */
	private void dispatchRotation(int from, int to) {
		if (listeners.size() > 0) {
			lastRotationFrom = from;
			lastRotationTo = to;
			for (OrientationCallback listener : listeners) {
				listener.dispatchRotation(from, to);
			}
		}
	}

	/**
	 * False when the global auto-adjust flag is off, when no callbacks are registered, or when any
	 * callback refuses.
	 */
	private boolean allowsRotation() {

		if (!BaseDesktopApplication.autoAdjustEnabled) {
			return false;
		}

		if (listeners.size() > 0) {
			for (OrientationCallback listener : listeners) {
				if (!listener.allowsRotation()) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	private void dispatchRotationFinished() {
		for (OrientationCallback listener : listeners) {
			listener.dispatchRotationFinished();
		}
	}

	public void addListener(OrientationCallback listener) {
		listeners.add(listener);
	}

	public void removeListener(OrientationCallback listener) {
		listeners.remove(listener);
	}

	public void clearListeners() {
		listeners.clear();
	}

	public int getLastRotationFrom() {
		return lastRotationFrom;
	}

	public int getLastRotationTo() {
		return lastRotationTo;
	}

	/**
	 * @param rotateSetting
	 *            the rotateSetting to set
	 */
	private void setRotateSetting(int rotateSetting) {
		this.rotateSetting = rotateSetting;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if ("lock".equals(key)) {
			if (sharedPreferences.getBoolean(key, false)) {
				stop();
			} else {
				// start() rereads "lock" before enabling the sensor.
				start();
			}
		} else if ("rotate".equals(key)) {
			// A later "rotate" change replaces any value the constructor forced on SDK 14.
			setRotateSetting(sharedPreferences.getInt(key, ROTATION_AUTO));
		}

	}
}
