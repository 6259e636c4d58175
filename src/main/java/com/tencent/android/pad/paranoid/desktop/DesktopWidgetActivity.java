package com.tencent.android.pad.paranoid.desktop;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.tencent.android.pad.paranoid.skin.SkinActivity;

/**
 * Base of every desktop widget: an activity run inside DesktopActivity's activity group whose
 * window is placed on a workspace. It wires the full-screen button and reports the per-widget
 * statistics set by FullScreenController.applyWidgetCodes.
 */
public class DesktopWidgetActivity extends SkinActivity implements DesktopComponent {

	private ImageButton fullScreenButton;
	private boolean statEnabled = false;
	// enlarge, lessen, exit (back key in full screen), then two more per-widget codes
	private short firstStatCode;
	private short secondStatCode;
	private short thirdStatCode;
	private short fourthStatCode;
	private short fifthStatCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DesktopActivity.fullScreenManager != null) {
			DesktopActivity.fullScreenManager.applyWidgetCodes(this);
		}
	}

	/**
	 * The button toggles full screen for this widget and shows the enlarge or lessen icon.
	 */
	public void setFullScreenButton(ImageButton button) {
		fullScreenButton = button;
		if (button == null) {
			return;
		}
		FullScreenController controller = DesktopActivity.fullScreenManager;
		if (controller != null) {
			button.setBackgroundDrawable(controller.isFullScreen() ? controller.getLessenDrawable(this)
					: controller.getEnlargeDrawable(this));
		}
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DesktopActivity.fullScreenManager != null) {
					DesktopActivity.fullScreenManager.toggleFullScreen(DesktopWidgetActivity.this);
				}
			}
		});
	}

	public ImageButton getFullScreenButton() {
		return fullScreenButton;
	}

	/**
	 * Codes of 0 or less are never reported, nor any code while statistics are disabled.
	 */
	public void reportStatistic(short code) {
		if (statEnabled && code > 0 && reporter != null) {
			reporter.recordEvent(code);
		}
	}

	public short getEnlargeStatCode() {
		return firstStatCode;
	}

	public short getLessenStatCode() {
		return secondStatCode;
	}

	public short getExitStatCode() {
		return thirdStatCode;
	}

	public void setFirstStatCode(short code) {
		firstStatCode = code;
	}

	public void setSecondStatCode(short code) {
		secondStatCode = code;
	}

	public void setThirdStatCode(short code) {
		thirdStatCode = code;
	}

	public void setFourthStatCode(short code) {
		fourthStatCode = code;
	}

	public void setFifthStatCode(short code) {
		fifthStatCode = code;
	}

	public void setStatEnabled(boolean enabled) {
		statEnabled = enabled;
	}

	@Override
	public int getOrder() {
		return 0;
	}

	@Override
	public void attachNavigationBar(NavigationBar bar) {
		buildNavigationBar(bar);
	}

	/**
	 * Adds this widget's buttons to the desktop navigation bar. Nothing by default.
	 */
	public void buildNavigationBar(NavigationBar bar) {
	}

	@Override
	public void applyConfiguration(Configuration config) {
		onConfigChanged(config);
	}

	/**
	 * Called when the desktop's configuration changes (rotation). Subclasses override either this
	 * or onDesktopConfigurationChanged; an override of this one must call super to reach the
	 * other.
	 */
	public void onConfigChanged(Configuration config) {
		onDesktopConfigurationChanged(config);
	}

	public void onDesktopConfigurationChanged(Configuration config) {
	}

	/**
	 * Target of the "more" buttons' android:onClick in the widget layouts.
	 */
	public void getMore(View view) {
	}
}
