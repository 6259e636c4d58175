/*
 * Shows the about screen: it inflates the layout, fills the version line with the app version
 * name, sizes the content panel to the screen, and hands this activity to the listener objects for
 * the feedback button, the close button, clicks on the outer layout and touches on the panel.
 * layoutContent runs after setContentView because it looks up views in the inflated layout.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.AppConstants;
import com.tencent.android.pad.paranoid.skin.SkinActivity;

public class AboutUsActivity extends SkinActivity {
	private static final String TAG = "paranoid.AboutUsActivity";
	int layoutWidthDp = 320;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinEnabled = false;
		setRotationOffset(1);

		setContentView(R.layout.about_us);
		layoutContent();

		View feedbackButton = findViewById(R.id.about_us_feedback_btn);
		ImageButton close = (ImageButton) findViewById(R.id.close_button);
		feedbackButton.setOnClickListener(new FeedbackClickListener(this));
		close.setOnClickListener(new CloseClickListener(this));

		View root = findViewById(R.id.about_us_layout);
		root.setOnClickListener(new LayoutClickListener(this));

		findViewById(R.id.about_us).setOnTouchListener(new AboutTouchListener(this));
	}

	private void layoutContent() {
		DisplayMetrics metrics = this.getApplication().getResources().getDisplayMetrics();
		View v = findViewById(R.id.about_us);
		TextView tv = (TextView) v.findViewById(R.id.about_us_version_detail);
		tv.setText(String.format(getResources().getString(R.string.about_us_version_detail),
				AppConstants.APP_VERSION_NAME));
		// Width is the configured dp width, capped at the shorter screen side
		RelativeLayout.LayoutParams lp = null;
		// The result is in pixels. For example, 320 dp at density 1.5 gives 480 px, which fits a
		// 800x480 screen; at density 2.0 it gives 640 px, which is more than the shorter side of
		// 480, so the panel is capped at 480 px.
		int widthInDp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, layoutWidthDp, metrics);
		// The shorter side is used so the panel fits in both orientations.
		if (widthInDp > Math.min(metrics.widthPixels, metrics.heightPixels)) {
			lp = new RelativeLayout.LayoutParams(Math.min(metrics.widthPixels, metrics.heightPixels),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			lp = new RelativeLayout.LayoutParams(
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, layoutWidthDp, metrics),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		// Each margin is 14 dp turned into pixels and truncated by the int cast, e.g. 21 px at
		// density 1.5.
		lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, metrics);
		lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, metrics);
		v.setLayoutParams(lp);
	}
}
