package com.tencent.android.pad.paranoid.desktop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.appbox.WebApp;
import com.tencent.android.pad.appbox.WebAppStore;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.AppConstants;
import com.tencent.android.pad.paranoid.ui.Workspace;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.standin.StandInServers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The desktop's jobs, each run through DesktopActivity as Android launches it (1024x600 landscape). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class DesktopJobsTest {
	static final String QQ = "com.tencent.android.pad.im.ui.QQWidget", SOSO = "com.tencent.android.pad.soso.Soso";
	/** Scroller child of each screen number (DesktopActivity.screenOrder); screen 2 shows first. */
	static final int[] ORDER = { 3, 4, 2, 5, 1, 6, 0 };
	ActivityController<DesktopActivity> controller;
	StandInServers servers;

	@After
	public void reset() {
		BaseDesktopApplication.loginState = BaseDesktopApplication.LoginState.UNLOGIN;
		if (servers != null) {
			servers.updates.release(0, 1, "");
		}
	}

	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** True while the favorites loader or an AsyncTask2 (preload, HTTP) works in the background. */
	public static boolean busy() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement e : stack) {
				if (e.getClassName().endsWith("DesktopModel$WorkspaceLoader$LoaderThread") || e.getMethodName().equals("work")
						&& e.getClassName().equals("com.tencent.qplus.task.AsyncTask2")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Starts the desktop as a fresh process would and waits until splash, update check and favorites loading are done. */
	public DesktopActivity launch() throws Exception {
		servers = StandInServers.start();
		ReflectionHelpers.setStaticField(DeviceAdapter.class, "instance", null);
		BaseDesktopApplication.loginState = BaseDesktopApplication.LoginState.UNLOGIN;
		controller = Robolectric.buildActivity(DesktopActivity.class).setup();
		final DesktopActivity a = controller.get();
		waitFor(() -> a.model != null && !busy());
		settle(a);
		return a;
	}

	DesktopActivity restart() throws Exception {
		controller.pause().stop().destroy();
		return launch();
	}

	/** Lets 1 s pass and draws a frame, so animations and scrolls finish. */
	public static void settle(Activity a) {
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		View root = a.getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		ShadowLooper.idleMainLooper();
	}

	static long down;

	/** A touch event at the current time, 20 ms after the one before. */
	static void touch(DesktopActivity a, int action, int x, int y) {
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		long now = SystemClock.uptimeMillis();
		down = action == MotionEvent.ACTION_DOWN ? now : down;
		MotionEvent e = MotionEvent.obtain(down, now, action, x, y, 0);
		a.dispatchTouchEvent(e);
		e.recycle();
	}

	static void tap(DesktopActivity a) {
		touch(a, MotionEvent.ACTION_DOWN, 1, 599);
		touch(a, MotionEvent.ACTION_CANCEL, 1, 599);
		ShadowLooper.idleMainLooper();
	}

	static Intent exitIntent() {
		Intent i;
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!i.hasExtra(DesktopActivity.EXTRA_EXIT));
		return i;
	}

	static void swipe(DesktopActivity a, int fromX, int toX) {
		touch(a, MotionEvent.ACTION_DOWN, fromX, 300);
		for (int i = 1; i <= 8; i++) {
			touch(a, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 8, 300);
		}
		touch(a, MotionEvent.ACTION_UP, toX, 300);
		settle(a);
	}

	/** Long-presses at x, y (lifting what lies there; x < 0: goes on with the drag) and moves the finger through the given points. */
	static void drag(DesktopActivity a, int x, int y, int... path) {
		if (x >= 0) {
			touch(a, MotionEvent.ACTION_DOWN, x, y);
			settle(a);
		}
		assertTrue("lifted", a.getDragLayer().isDragging());
		for (int i = 0; i < path.length; i += 2) {
			touch(a, MotionEvent.ACTION_MOVE, path[i], path[i + 1]);
			settle(a);
		}
	}

	static void drop(DesktopActivity a, int x, int y) {
		touch(a, MotionEvent.ACTION_UP, x, y);
		settle(a);
	}

	static DesktopScroller scroller(Activity a) {
		return (DesktopScroller) a.findViewById(R.id.desktop);
	}

	static ViewGroup workspace(Activity a, int screen) {
		return (ViewGroup) scroller(a).getChildAt(ORDER[screen]);
	}

	public static View decor(DesktopActivity a, String className) {
		return a.getLocalActivityManager().getActivity(className).getWindow().getDecorView();
	}

	/** Favorites rows as "itemType/screen/intent". */
	static ArrayList<String> favorites(Activity a) {
		ArrayList<String> rows = new ArrayList<String>();
		Cursor c = a.getContentResolver().query(LauncherContract.FavoritesColumns.CONTENT_URI, null, null, null, "_id");
		while (c.moveToNext()) {
			rows.add(c.getInt(c.getColumnIndex("itemType")) + "/" + c.getInt(c.getColumnIndex("screen")) + "/"
					+ c.getString(c.getColumnIndex("intent")));
		}
		c.close();
		return rows;
	}

	/** Opens the picker from the menu and answers as the system picker does for the first custom entry of this kind; returns the entries offered. */
	static ArrayList<String> pick(DesktopActivity a, String kind) {
		ArrayList<String> offered = new ArrayList<String>();
		shadowOf(a).clickMenuItem(DesktopActivity.MENU_ADD_WIDGET);
		IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, picker.intent.getAction());
		Intent result = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				picker.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		for (Bundle extras : picker.intent.<Bundle>getParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS)) {
			AppWidgetProviderInfo info = extras.getParcelable("custom_widget_info");
			offered.add(info == null ? extras.getString("custom_widget") : info.provider.getClassName());
			if (extras.getString("custom_widget").equals(kind) && !result.hasExtra("custom_widget")) {
				result.putExtras(extras);
			}
		}
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, result);
		settle(a);
		return offered;
	}

	static AlertDialog updateDialog() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.update_newSpec_case1) != null) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void job1StartShowsDesktopWithWidgetsAndWallpaper() throws Exception {
		DesktopActivity a = launch();
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		assertEquals("the splash is gone", 1, content.getChildCount());
		RotatableBackgroundView wallpaper = (RotatableBackgroundView) a.getDragLayer().getChildAt(0);
		// the portrait wallpaper, cut to the screen, turned 270 degrees covers all 1024x600
		assertEquals(600, wallpaper.getDrawable().getIntrinsicWidth());
		assertEquals(1024, wallpaper.getDrawable().getIntrinsicHeight());
		assertEquals(7, scroller(a).getChildCount());
		assertEquals(2, a.getCurrentScreen());
		assertEquals(View.VISIBLE, a.findViewById(R.id.navigationBar).getVisibility());
		XmlResourceParser xml = a.getResources().getXml(R.xml.big_workspace);
		int placed = 0;
		while (xml.next() != XmlResourceParser.END_DOCUMENT) {
			if (xml.getEventType() == XmlResourceParser.START_TAG && xml.getName().equals("desktopWidget")) {
				TypedArray t = a.obtainStyledAttributes(Xml.asAttributeSet(xml), ResourceIds.Styleable.Favorite);
				View decor = decor(a, t.getString(ResourceIds.Styleable.Favorite_className));
				int screen = t.getInt(ResourceIds.Styleable.Favorite_screen, 0);
				if (screen < 0) {
					assertSame(a.findViewById(R.id.titleBar), decor.getParent());
				} else if (t.getFloat(ResourceIds.Styleable.Favorite_width, 0) > 0) {
					assertSame(workspace(a, screen), decor.getParent());
					Workspace.LayoutParams p = (Workspace.LayoutParams) decor.getLayoutParams();
					assertEquals(t.getFloat(ResourceIds.Styleable.Favorite_x, 0), p.x, 1e-4);
					assertEquals(t.getFloat(ResourceIds.Styleable.Favorite_width, 0), p.width, 1e-4);
				}
				placed++;
				t.recycle();
			}
		}
		assertTrue(placed >= 2);
	}

	@Test
	public void job2SwipeAndScreenButtons() throws Exception {
		DesktopActivity a = launch();
		swipe(a, 960, 100);
		assertEquals(3, scroller(a).getCurrentScreenIndex());
		assertEquals(3 * 1024, scroller(a).getScrollX());
		swipe(a, 10, 900);
		assertEquals(2, a.getCurrentScreen());
		// while a widget is dragged, the edge buttons (next one left of the delete zone) turn the screens
		drag(a, 600, 100, 950, 300);
		assertEquals(View.VISIBLE, a.findViewById(R.id.DeleteZone).getVisibility());
		assertEquals(3, scroller(a).getCurrentScreenIndex());
		drag(a, -1, -1, 20, 300);
		assertEquals(2, scroller(a).getCurrentScreenIndex());
		drop(a, 600, 100);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.Next_Screen).getVisibility());
		assertSame(workspace(a, 2), decor(a, SOSO).getParent());
	}

	@Test
	public void job3AddWidgetsThroughPicker() throws Exception {
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		cr.delete(LauncherContract.FavoritesColumns.CONTENT_URI, "intent=? OR intent=?", new String[] { QQ, SOSO });
		DesktopActivity a = launch(); // screen 2 is empty now
		assertEquals("[tips_widget, " + QQ + ", " + SOSO + "]", pick(a, "tips_widget").toString());
		assertNotNull(workspace(a, 2).findViewById(R.id.tip_bubble));
		pick(a, "desktop_widget");
		assertSame(workspace(a, 2), decor(a, QQ).getParent());
		// an AppWidget: the system picker binds the id, then the provider's configure activity answers
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(a, "com.tencent.android.pad.im.widget.MessageWidget");
		info.configure = new ComponentName(a, "com.tencent.android.pad.im.widget.MessageWidgetConfigure");
		info.minWidth = 294;
		info.minHeight = 220;
		shadowOf(AppWidgetManager.getInstance(a)).addInstalledProvider(info);
		shadowOf(a).clickMenuItem(DesktopActivity.MENU_ADD_WIDGET);
		IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		int id = picker.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		shadowOf(AppWidgetManager.getInstance(a)).bindAppWidgetId(id, info.provider);
		Intent result = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, result);
		IntentForResult configure = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(info.configure, configure.intent.getComponent());
		shadowOf(a).receiveResult(configure.intent, Activity.RESULT_OK, result);
		settle(a);
		assertEquals(3, workspace(a, 2).getChildCount());
		assertEquals(id, ((WidgetTag) workspace(a, 2).getChildAt(2).getTag(R.id.drag_tag)).appWidgetId);
		ArrayList<String> rows = favorites(a);
		assertEquals("[5/2/null, 3/2/" + QQ + ", 4/2/null]", rows.subList(rows.size() - 3, rows.size()).toString());
	}

	@Test
	public void job4DragMovesAndDeletesAndRestartKeeps() throws Exception {
		DesktopActivity a = launch();
		// the search widget to another place on its screen
		drag(a, 600, 100, 600, 400);
		assertEquals(View.VISIBLE, a.findViewById(R.id.DeleteZone).getVisibility());
		drop(a, 600, 400);
		assertEquals(376, decor(a, SOSO).getTop(), 1);
		// the contacts widget can't be deleted (a toast, no delete zone); it goes to another screen
		drag(a, 200, 300, 20, 300, 750, 300);
		assertEquals(a.getString(R.string.widget_cannot_delete), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.DeleteZone).getVisibility());
		drop(a, 750, 300);
		assertSame(workspace(a, 4), decor(a, QQ).getParent());
		a = restart();
		assertSame(workspace(a, 4), decor(a, QQ).getParent());
		assertEquals(579, decor(a, QQ).getLeft(), 1);
		assertSame(workspace(a, 2), decor(a, SOSO).getParent());
		assertEquals(376, decor(a, SOSO).getTop(), 1);
		// dropped on the delete zone, the search widget is gone, also after a restart
		drag(a, 600, 400, 1010, 300);
		drop(a, 1010, 300);
		assertNull(a.getLocalActivityManager().getActivity(SOSO));
		assertEquals(a.getString(R.string.widget_deleted_text, a.getString(R.string.widget_lb_Soso)), ShadowToast.getTextOfLatestToast());
		a = restart();
		assertNull(a.getLocalActivityManager().getActivity(SOSO));
		assertFalse(favorites(a).contains("3/2/" + SOSO));
		assertTrue(favorites(a).contains("3/4/" + QQ));
	}

	@Test
	public void job5FullScreenAndBack() throws Exception {
		DesktopActivity a = launch();
		View qq = decor(a, QQ);
		ViewGroup.LayoutParams before = qq.getLayoutParams();
		qq.findViewById(R.id.fullScreenButton).performClick();
		assertNotNull("the enlarge tip shows", a.findViewById(R.id.fullscreen_tips_layout));
		settle(a);
		FullScreenController fs = DesktopActivity.fullScreenManager;
		assertTrue(fs.isFullScreen());
		assertSame(fs.getFullScreenContainer(), qq.getParent());
		assertEquals(View.GONE, scroller(a).getVisibility());
		tap(a); // a touch hides the tip at once
		assertNull(a.findViewById(R.id.fullscreen_tips_layout));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle(a);
		assertFalse(fs.isFullScreen());
		assertFalse(a.isFinishing());
		assertSame(workspace(a, 2), qq.getParent());
		assertSame(before, qq.getLayoutParams());
		assertEquals(View.VISIBLE, scroller(a).getVisibility());
		// each tip shows three times at most
		for (int i = 0; i < 8; i++) {
			qq.findViewById(R.id.fullScreenButton).performClick();
			// the enlarge tip has shown 3 times from i = 4 on, the lessen tip from i = 7 on
			assertEquals(i < 4 || i == 5, a.findViewById(R.id.fullscreen_tips_layout) != null);
			tap(a);
		}
		assertEquals(3, a.getSharedPreferences("default", 0).getInt("ENLARGE", 0));
		assertEquals(3, a.getSharedPreferences("default", 0).getInt("LESSEN", 0));
	}

	@Test
	public void job6TipsShowNextTipOnTap() throws Exception {
		DesktopActivity a = launch();
		swipe(a, 10, 900);
		pick(a, "tips_widget");
		View tips = workspace(a, 4).findViewById(R.id.tip_bubble);
		String[] all = a.getResources().getStringArray(R.array.tips);
		assertEquals("1/" + all.length, ((TextView) tips.findViewById(R.id.tip_footer)).getText().toString());
		for (int i = 1; i <= 3; i++) {
			tips.performClick();
		}
		assertEquals(all[3].split("\n")[0], ((TextView) tips.findViewById(R.id.tip_header)).getText().toString());
		assertEquals("4/" + all.length, ((TextView) tips.findViewById(R.id.tip_footer)).getText().toString());
		assertEquals(View.VISIBLE, tips.findViewById(R.id.tip_callout).getVisibility());
		assertEquals(3, a.getSharedPreferences(TipsView.PREFS_NAME, 0).getInt(TipsView.PAGE_KEY, 0));
	}

	@Test
	public void job7QuitDialog() throws Exception {
		DesktopActivity a = launch();
		shadowOf(a).clickMenuItem(DesktopActivity.MENU_QUIT);
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse("power-save needs a login", quit.getButton(AlertDialog.BUTTON_NEUTRAL).isEnabled());
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(quit.isShowing());
		assertFalse(a.isFinishing());
		shadowOf(a).clickMenuItem(DesktopActivity.MENU_QUIT);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		controller.newIntent(exitIntent());
		assertTrue(a.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		ShadowProcess.clearKilledProcesses();
		a = restart();
		BaseDesktopApplication.loginState = BaseDesktopApplication.LoginState.LOGIN; // as a login leaves it
		shadowOf(a).clickMenuItem(DesktopActivity.MENU_QUIT);
		quit = (AlertDialog) ShadowDialog.getLatestDialog();
		quit.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		ShadowLooper.idleMainLooper();
		controller.newIntent(exitIntent());
		assertTrue(a.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void job8UpdateCheck() throws Exception {
		servers = StandInServers.start();
		servers.updates.release(Integer.parseInt(AppConstants.VERSION), 1, "");
		DesktopActivity a = launch();
		assertNull("same version: no dialog", updateDialog());
		servers.updates.release(Integer.parseInt(AppConstants.VERSION) + 1, 1, "修复若干问题<br>提升稳定性");
		a.requestVersionInfo();
		waitFor(() -> updateDialog() != null);
		AlertDialog update = updateDialog();
		assertEquals("修复若干问题\n提升稳定性", ((TextView) update.findViewById(R.id.update_newSpec_case1)).getText().toString());
		assertEquals("下次再升级", update.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(servers.updates.url, view.getDataString());
	}

	@Test
	public void job9StatisticsSentAfterAMinuteOnWifi() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(
				android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		long start = SystemClock.uptimeMillis();
		DesktopActivity a = launch();
		servers.stats.received.clear();
		shadowOf(a).clickMenuItem(DesktopActivity.MENU_QUIT); // counts event 27
		long clicked = SystemClock.uptimeMillis();
		ShadowLooper.idleMainLooper(start + 59000 - clicked, TimeUnit.MILLISECONDS);
		waitFor(() -> !busy());
		assertEquals("nothing before a minute", 0, servers.stats.received.size());
		ShadowLooper.idleMainLooper(clicked + 60000 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		waitFor(() -> servers.stats.received.size() == 2 && !busy()); // the counts, and the device once
		for (java.util.Map<String, String> report : servers.stats.received) {
			assertEquals(AppConstants.VERSION, report.get("ver"));
			assertTrue(report.get("msg").matches("[0-9a-f]{16,}"));
		}
		shadowOf(a).clickMenuItem(DesktopActivity.MENU_QUIT);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		waitFor(() -> servers.stats.received.size() >= 3 && !busy());
		assertEquals("then the counts alone", 3, servers.stats.received.size());
	}

	@Test
	public void removingAWebAppKeepsTheOthers() {
		for (int i = 0; i <= 10; i++) { // as the app market's add dialog stores them
			WebAppStore.saveWebApp(new WebApp(WebAppStore.addWebAppId(), "app" + i, "http://app" + i + ".example/"));
		}
		WebAppStore.removeWebApp("0");
		WebAppStore.removeWebApp("1");
		assertEquals("2,3,4,5,6,7,8,9,10", String.join(",", WebAppStore.getWebAppIds()));
		assertEquals("app10", WebAppStore.loadWebApps()[8].getName());
	}
}
