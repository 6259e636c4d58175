package com.tencent.android.pad;

import static org.robolectric.Shadows.shadowOf;

import android.ads.AppConnect;
import android.ads.ButtonType;
import android.ads.CommonAdViewLayout;
import android.ads.UpdatePointsLinstener;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appoffer.PointHelper;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The example host of the bundled ad/offer-wall SDK (android.ads, android.appoffer), in Robolectric: Host is what a
 * host app writes; launch() gives it the manifest entries a host declares. The run saves each screen under
 * target/example/ and prints its visible view tree. Run it with: mvn -q test -Dtest=AdSdkExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AdSdkExample {

	/** The host's screen: the SDK's banner with its ad-free button, the offer wall, recommended apps and the points. */
	public static class Host extends Activity implements UpdatePointsLinstener {
		CommonAdViewLayout banner;
		TextView points;
		Button offers, recommended, spend;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			AppConnect.getInstance(this);
			LinearLayout screen = new LinearLayout(this);
			screen.setOrientation(LinearLayout.VERTICAL);
			banner = new CommonAdViewLayout(this, ButtonType.AdFree_Button, true);
			screen.addView(banner, new LinearLayout.LayoutParams(-1, -2));
			points = new TextView(this);
			screen.addView(points);
			screen.addView(offers = button("积分墙", v -> AppConnect.getInstance(this).showAppOffers(this, true)));
			screen.addView(recommended = button("推荐应用", v -> AppConnect.getInstance(this).showAppOffers(this, false)));
			screen.addView(spend = button("用10积分", v -> PointHelper.getInstanse(this).spendPoints("example", 10, this)));
			setContentView(screen);
		}

		private Button button(String text, View.OnClickListener listener) {
			Button b = new Button(this);
			b.setText(text);
			b.setOnClickListener(listener);
			return b;
		}

		@Override
		protected void onResume() {
			super.onResume();
			PointHelper.getInstanse(this).getPoints(this);
		}

		public void getUpdatePoints(String currencyName, int pointTotal) {
			points.setText(currencyName + ": " + pointTotal);
		}

		public void getUpdatePointsFailed(String error) {
			points.setText(error);
		}
	}

	/** Declares the host as its manifest would (its activity; application meta-data WABAO_ADS_ID, APP_ID) and launches it. */
	static Host launch() {
		Application app = RuntimeEnvironment.getApplication();
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		if (info.metaData == null) {
			info.metaData = new Bundle();
		}
		info.metaData.putString("WABAO_ADS_ID", "example-host");
		info.metaData.putString("APP_ID", "example-app");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName(app, Host.class));
		return Robolectric.buildActivity(Host.class).setup().get();
	}

	@Test
	public void run() throws Exception {
		Host host = launch();
		show(host, "host");
		host.banner.findViewById(4).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("Ad-free button: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		show(next(host), "offer-wall-after-ad-free");
		host.spend.performClick();
		System.out.println("Host's spend of 10 points: " + host.points.getText());
		host.offers.performClick();
		show(next(host), "offer-wall");
		host.recommended.performClick();
		show(next(host), "recommended-apps");
	}

	/** The activity the host started, launched as Android would. */
	static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		System.out.println("Started: " + intent.getComponent().getClassName() + " " + intent.getExtras());
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void show(Activity activity, String name) throws Exception {
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		View root = activity.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/example/" + name + ".png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as " + png.getAbsolutePath());
		ProgramStart.Desktop.print(activity, root, "  ");
	}
}
