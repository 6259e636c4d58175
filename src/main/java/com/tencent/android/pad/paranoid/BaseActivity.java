/*
 * Base class for the app's activities. It hands out a per-activity layout inflater that builds
 * views through ReflectiveViewFactory, and turns on hardware acceleration where the SDK flag
 * allows. It also routes the volume keys to the music stream, and records back, menu and home key
 * presses through DeviceAdapter before the normal key handling runs.
 */
package com.tencent.android.pad.paranoid;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.ReflectiveViewFactory;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.qplus.log.Logger2;

public abstract class BaseActivity extends Activity {
	public DeviceAdapter reporter;
	private LayoutInflater layoutInflater = null;

	@Override
	public Object getSystemService(String name) {
		if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
			if (layoutInflater == null) {
				layoutInflater = (LayoutInflater) super.getSystemService(name);
				// Cloning gives this activity its own inflater, so the factory set next does not
				// land on the shared system inflater. LayoutInflater accepts a factory only once,
				// which is why this runs only on the first request.
				layoutInflater = layoutInflater.cloneInContext(this);
				installInflaterFactory();
			}
			return layoutInflater;
		} else {
			return super.getSystemService(name);
		}
	}

	private void installInflaterFactory() {
		layoutInflater.setFactory(new ReflectiveViewFactory());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (BaseDesktopApplication.HAS_SDK_11) {
			getWindow().setFlags(AppConstants.FLAG_HARDWARE_ACCELERATED_VALUE,
					AppConstants.FLAG_HARDWARE_ACCELERATED_VALUE);
		}

		reporter = DeviceAdapter.getInstance();
		Logger2.d("Task", "create Activity:" + this.getClass().getName()
				+ ", task id:" + getTaskId());

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	public void reportKey(short keyValue) {
		reporter.recordEvent(keyValue);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean success = false;
		// Every branch still calls super.onKeyDown, so reporting never changes how a key behaves.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			reportKey((short) 19);
			success = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			reportKey((short) 17);
			success = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			reportKey((short) 18);
			success = super.onKeyDown(keyCode, event);
		} else {
			success = super.onKeyDown(keyCode, event);
		}
		return success;
	}

}
