package com.tencent.android.pad;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;

import com.tencent.android.pad.iphone5.QActivity;
import com.tencent.android.pad.iphone5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts QActivity (the web-login screen from another program) directly, as Android starts a declared activity, in
 * Robolectric: its screen is saved as target/example/qactivity.png, the view tree and the URL each WebView was asked to
 * load are printed, then a login with empty fields, the points button, a login and the start button are clicked.
 * Run it with: mvn -q test -Dtest=QActivityStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class QActivityStart {

	@Test
	public void start() throws Exception {
		QActivity activity = Robolectric.buildActivity(QActivity.class).setup().get();
		AdSdkExample.show(activity, "qactivity");
		urls();
		activity.findViewById(R.id.login_btn).performClick();
		System.out.println("Login with empty fields: " + ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.more).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("Points dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		System.out.println(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + ": " + ShadowToast.getTextOfLatestToast());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		System.out.println(dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + ": " + ShadowToast.getTextOfLatestToast());
		dialog.dismiss();
		((EditText) activity.findViewById(R.id.user)).setText("10001");
		((EditText) activity.findViewById(R.id.pwd)).setText("example");
		activity.findViewById(R.id.login_btn).performClick();
		ShadowLooper.idleMainLooper();
		System.out.println("After the login of QQ1:");
		AdSdkExample.show(activity, "qactivity-login");
		urls();
		activity.findViewById(R.id.start).performClick();
		System.out.println("Start: " + ((android.widget.Button) activity.findViewById(R.id.start)).getText() + ", service started: "
				+ shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	static void urls() {
		WebView[] webs = { QActivity.web1, QActivity.web2, QActivity.web3, QActivity.web4, QActivity.web5 };
		for (int i = 0; i < webs.length; i++) {
			System.out.println("webView" + (i + 1) + " was asked to load: " + shadowOf(webs[i]).getLastLoadedUrl());
		}
	}
}
