package com.tencent.android.pad.paranoid.desktop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import com.tencent.android.pad.im.ImJobsTest;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.ui.RequestLoginActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.image.DrawActivity;
import com.tencent.android.pad.paranoid.image.ImagePreviewActivity;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.standin.DownloadService;
import com.tencent.standin.StandInServers;
import com.tencent.standin.im.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The desktop shell's jobs, each run from DesktopActivity as Android launches it (1024x600 landscape). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class ShellJobsTest {
	final DesktopJobsTest desktop = new DesktopJobsTest();

	@After
	public void reset() {
		desktop.reset();
		ImJobsTest.endProcesses();
	}

	/** Opens 系统设置 from the desktop's menu, clicks the entry with this key and launches the screen it starts. */
	static Activity openSetting(DesktopActivity a, String key) {
		shadowOf(a).clickMenuItem(DesktopActivity.MENU_SYSTEM_SETTINGS);
		Intent open = shadowOf(a).getNextStartedActivity();
		PreferenceActivity settings = (PreferenceActivity) Robolectric.buildActivity(classOf(open), open).setup().get();
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof Preference && key.equals(((Preference) adapter.getItem(i)).getKey())) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
			}
		}
		Intent next = shadowOf(settings).getNextStartedActivity();
		return next == null ? settings : Robolectric.buildActivity(classOf(next), next).setup().get();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent i) {
		try {
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Picks the cell at this position of the (skin or text-size) picker's first grid. */
	static void choose(Activity picker, int position) {
		View pages = picker.findViewById(R.id.skinChangePageFlipper);
		GridView grid = (GridView) ((ViewGroup) (pages != null ? pages : picker.findViewById(R.id.textsizeChangeGridView))).getChildAt(0);
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	static int wallpaperColor(DesktopActivity a) {
		View wallpaper = a.getDragLayer().getChildAt(0);
		Bitmap b = Bitmap.createBitmap(wallpaper.getWidth(), wallpaper.getHeight(), Bitmap.Config.ARGB_8888);
		wallpaper.draw(new Canvas(b));
		return b.getPixel(500, 300) & 0xffffff;
	}

	@Test
	public void job1SkinPickerChangesWallpaper() throws Exception {
		DesktopActivity a = desktop.launch();
		int before = wallpaperColor(a);
		choose(openSetting(a, "skin"), 2);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(a).getInt("skin", 0));
		desktop.controller.pause().resume();
		DesktopJobsTest.settle(a);
		int after = wallpaperColor(a);
		// skin 0's wallpaper is blue, skin 2's green
		assertTrue((before & 0xff) > (before >> 8 & 0xff) && (after >> 8 & 0xff) > (after & 0xff));
	}

	@Test
	public void job2TextSizePickerResizesWidgetText() throws Exception {
		DesktopActivity a = desktop.launch();
		View user = DesktopJobsTest.decor(a, "com.tencent.android.pad.im.ui.UserWidget");
		TextView nick = (TextView) user.findViewById(R.id.user_widget_TextView01), weather = (TextView) user.findViewById(R.id.tempTxt);
		assertEquals(18, nick.getTextSize(), 0.1);
		choose(openSetting(a, "font"), 2);
		desktop.controller.pause().resume();
		DesktopJobsTest.settle(a);
		assertEquals(19, nick.getTextSize(), 0.1);
		int[] at = new int[2];
		weather.getLocationInWindow(at); // the weather line shows whole in the title bar
		assertTrue(weather.getHeight() >= weather.getLineHeight() && at[1] + weather.getHeight() <= a.findViewById(R.id.titleBar).getBottom());
		choose(openSetting(a, "font"), 0);
		desktop.controller.pause().resume();
		DesktopJobsTest.settle(a);
		assertEquals(16, nick.getTextSize(), 0.1);
	}

	/** Takes a screenshot with a long Back press on the desktop and launches the preview it opens. */
	static ImagePreviewActivity screenshot(DesktopActivity a) throws Exception {
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the snapper takes one shot per 2.5 s of uptime
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(KeyEvent.changeTimeRepeat(new KeyEvent(0, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS), SystemClock.uptimeMillis(), 1));
		DesktopJobsTest.settle(a);
		ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, started(ImagePreviewActivity.class)).setup().get();
		ImageDrawable image = (ImageDrawable) ((ImageView) preview.findViewById(R.id.image)).getDrawable();
		DesktopJobsTest.waitFor(image::isLoaded);
		return preview;
	}

	@Test
	public void job3ScreenshotSharedToShareScreen() throws Exception {
		DesktopActivity a = desktop.launch();
		BaseDesktopApplication.loginState = BaseDesktopApplication.LoginState.LOGIN; // as a login leaves it
		ImagePreviewActivity preview = screenshot(a);
		preview.findViewById(R.id.share).performClick();
		Intent share = shadowOf(preview).getNextStartedActivityForResult().intent;
		assertEquals("com.tencent.android.pad.im.ui.SharePhotoActivity", share.getComponent().getClassName());
		assertTrue(new java.io.File(share.getStringExtra("cache")).getName().startsWith("screen"));
	}

	/** The view under root showing this text. */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = withText(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void job4DrawingToolDoneWithNothingDrawnOnACrop() throws Exception {
		DesktopActivity a = desktop.launch();
		ImagePreviewActivity preview = screenshot(a);
		ImageView image = (ImageView) preview.findViewById(R.id.image);
		android.graphics.drawable.Drawable shot = image.getDrawable();
		preview.findViewById(R.id.crop).performClick();
		preview.findViewById(R.id.crop_confim).performClick();
		DesktopJobsTest.waitFor(() -> image.getDrawable() != shot);
		preview.findViewById(R.id.edit).performClick();
		Intent edit = shadowOf(preview).getNextStartedActivityForResult().intent;
		DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, edit).setup().get();
		withText(draw.getWindow().getDecorView(), draw.getString(R.string.views_done)).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(draw).getResultCode());
		assertEquals("crop", new java.io.File(shadowOf(draw).getResultIntent().getStringExtra("cache")).getName());
	}

	@Test
	public void job5BrowserFileChooserAndDownloadThroughHosts() throws Exception {
		DesktopActivity a = desktop.launch();
		DesktopJobsTest.decor(a, DesktopJobsTest.SOSO).findViewById(R.id.SearchButton).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		TTBrowserActivity browser = Robolectric.buildActivity(TTBrowserActivity.class, open).setup().get();
		WebView web = (WebView) browser.findViewById(R.id.WebView);
		// the chooser's camera intent carries a file: EXTRA_OUTPUT, which Android hands to the media provider
		Robolectric.setupContentProvider(com.tencent.standin.MediaProvider.class, android.provider.MediaStore.AUTHORITY);
		// a page's <input type=file>, as the platform's WebView reports it
		shadowOf(web).getWebChromeClient().openFileChooser(uri -> { }, "image/*", "");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(browser).getNextStartedActivityForResult().intent.getAction());
		// a link to a file of the outside download host
		String url = "http://downloads.example/files/readme.txt";
		shadowOf(web).getDownloadListener().onDownloadStart(url, "Mozilla/5.0", "attachment; filename=readme.txt",
				"text/plain", 19);
		NotificationManager nm = (NotificationManager) browser.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		DesktopJobsTest.waitFor(() -> shadowOf(nm).getAllNotifications().stream()
				.anyMatch(n -> "readme.txt下载完成".equals(String.valueOf(n.tickerText))));
		assertArrayEquals(DownloadService.FILES.get("/files/readme.txt"),
				java.nio.file.Files.readAllBytes(FileHelper.getFile("download", "readme.txt").toPath()));
	}

	/** Waits until the app starts an activity of this class and returns its intent (others started meanwhile are passed over). */
	static Intent started(Class<?> activity) throws InterruptedException {
		Intent[] found = new Intent[1];
		DesktopJobsTest.waitFor(() -> {
			for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				found[0] = i.getComponent() != null && activity.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void job6PowerSaveShowsFloatWindowThatBringsDesktopBack() throws Exception {
		StandInServers.start();
		ServiceHost.install(RuntimeEnvironment.getApplication());
		DesktopActivity a = desktop.launch();
		withText(DesktopJobsTest.decor(a, DesktopJobsTest.QQ), "登录").performClick();
		RequestLoginActivity login = Robolectric.buildActivity(RequestLoginActivity.class, started(RequestLoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.e_username)).setText("10001");
		((EditText) login.findViewById(R.id.e_password)).setText("pass1001");
		login.findViewById(R.id.btn_login).performClick();
		DesktopJobsTest.waitFor(() -> ImManagerService.sessionReady != null && ImClient.getInstance().getImStatus() >= 100);
		openSetting(a, "backrun"); // ticks 浮窗提醒
		shadowOf(a).clickMenuItem(DesktopActivity.MENU_QUIT);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick(); // 省电模式
		desktop.controller.newIntent(started(DesktopActivity.class));
		assertTrue(a.isFinishing());
		ShadowLooper.idleMainLooper();
		WindowManager wm = (WindowManager) ServiceHost.service().getSystemService(android.content.Context.WINDOW_SERVICE);
		View floating = null;
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			floating = v.findViewById(R.id.float_count) != null ? v : floating;
		}
		assertNotNull("the floating window shows", floating);
		floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		floating.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertNotNull(started(DesktopActivity.class));
	}

	@Test
	public void job7DropOnFullScreenIsRefused() throws Exception {
		DesktopActivity a = desktop.launch();
		View qq = DesktopJobsTest.decor(a, DesktopJobsTest.QQ);
		int left = qq.getLeft(), top = qq.getTop();
		// the contacts widget over the next-screen button to screen 0, which the mail widget fills
		DesktopJobsTest.drag(a, 200, 300, 950, 300);
		assertEquals(DesktopJobsTest.ORDER[0], DesktopJobsTest.scroller(a).getCurrentScreenIndex());
		DesktopJobsTest.drag(a, -1, -1, 500, 300);
		DesktopJobsTest.drop(a, 500, 300);
		assertSame(DesktopJobsTest.workspace(a, 2), DesktopJobsTest.decor(a, DesktopJobsTest.QQ).getParent());
		DesktopJobsTest.settle(a);
		assertEquals(left + "," + top, qq.getLeft() + "," + qq.getTop()); // back in its place
		a = desktop.restart();
		assertSame(DesktopJobsTest.workspace(a, 2), DesktopJobsTest.decor(a, DesktopJobsTest.QQ).getParent());
	}

	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	@Test
	public void job8StatisticsCountedOffWifiSentWhenWifiReturns() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		DesktopActivity a = desktop.launch();
		StandInServers.StatsService stats = desktop.servers.stats;
		stats.received.clear();
		shadowOf(a).clickMenuItem(DesktopActivity.MENU_QUIT); // counts event 27
		ShadowLooper.idleMainLooper(130, TimeUnit.SECONDS);
		DesktopJobsTest.waitFor(() -> !DesktopJobsTest.busy());
		assertEquals("nothing off Wi-Fi", 0, stats.received.size());
		network(ConnectivityManager.TYPE_WIFI);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		DesktopJobsTest.waitFor(() -> stats.received.size() == 2 && !DesktopJobsTest.busy()); // the counts, and the device once
	}

	@Test
	public void job9TipPictureHiddenWidgetRefusedScreenshotSavedAsJpeg() throws Exception {
		RuntimeEnvironment.getApplication().getContentResolver().delete(LauncherContract.FavoritesColumns.CONTENT_URI, "intent=?",
				new String[] { DesktopJobsTest.QQ });
		DesktopActivity a = desktop.launch();
		// the tip after the one with a picture hides the picture
		DesktopJobsTest.swipe(a, 10, 900);
		DesktopJobsTest.pick(a, "tips_widget");
		View tips = DesktopJobsTest.workspace(a, 4).findViewById(R.id.tip_bubble);
		for (int i = 1; i <= 4; i++) {
			tips.performClick();
			assertEquals(i == 3 ? View.VISIBLE : View.GONE, tips.findViewById(R.id.tip_callout).getVisibility());
		}
		// the contacts widget picked on the mail widget's full screen is refused and not left running
		DesktopJobsTest.swipe(a, 960, 100);
		DesktopJobsTest.swipe(a, 960, 100);
		DesktopJobsTest.pick(a, "desktop_widget");
		assertEquals(a.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
		assertNull(a.getLocalActivityManager().getActivity(DesktopJobsTest.QQ));
		// a screenshot saved from its preview keeps its JPEG kind in its name
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screenshot(a).findViewById(R.id.save).performClick();
		java.io.File saved = new java.io.File(Environment.getExternalStorageDirectory(), "DCIM/QQ");
		DesktopJobsTest.waitFor(() -> saved.list() != null && saved.list().length == 1 && !DesktopJobsTest.busy());
		assertTrue(saved.list()[0], saved.list()[0].endsWith(".jpg"));
	}
}
