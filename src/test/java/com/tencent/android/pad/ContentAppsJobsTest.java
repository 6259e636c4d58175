package com.tencent.android.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.tencent.android.pad.im.ImJobsTest;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.music.MusicAdapter;
import com.tencent.android.pad.music.MusicPlayer;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopJobsTest;
import com.tencent.android.pad.paranoid.ui.DelegateDrawable;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.android.pad.stock.StockInfo;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.http.HostMapping;
import com.tencent.standin.MediaStreams;
import com.tencent.standin.StandInServers;
import com.tencent.standin.apps.FeedService;
import com.tencent.standin.apps.StockService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;

/** The content apps' jobs, each from the desktop as a user reaches it, on the stand-ins' own data. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class ContentAppsJobsTest {
	static final String MUSIC = "com.tencent.android.pad.music.QQMusicWidget", STOCK = "com.tencent.android.pad.appselector.StockWidget";
	final DesktopJobsTest desktop = new DesktopJobsTest();
	DesktopActivity a;

	@BeforeClass
	public static void endProcesses() {
		ImJobsTest.endProcesses();
	}

	@Before
	public void streams() {
		MediaStreams.install();
	}

	@After
	public void reset() {
		if (a != null && a.getLocalActivityManager().getActivity(MUSIC) != null) {
			a.getLocalActivityManager().destroyActivity(MUSIC, true); // the widget stops the shared player
		}
		// as a fresh process has it
		com.tencent.android.pad.appselector.StockWidget.stockData = new com.tencent.android.pad.stock.StockListParser();
		com.tencent.android.pad.appselector.QZoneWidget.qzoneLoader = new com.tencent.android.pad.feed.FeedParser();
		desktop.reset();
		ImJobsTest.endProcesses();
	}

	static boolean playing() {
		return MusicPlayer.getInstance().getMediaPlayer().isPlaying();
	}

	/** Taps the music widget's button and accepts the mobile-network question if it comes. */
	void tapMusic(int id) {
		DesktopJobsTest.decor(a, MUSIC).findViewById(id).performClick();
		acceptMobileNetwork();
	}

	static void acceptMobileNetwork() {
		AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
		if (wifi != null && wifi.isShowing()) {
			wifi.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
	}

	void call(int state) {
		Context widget = a.getLocalActivityManager().getActivity(MUSIC);
		Shadows.shadowOf((TelephonyManager) widget.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void musicPlayAfterACallResumesTheSameSong() throws Exception {
		a = desktop.launch();
		tapMusic(R.id.mp_btnPlayToggle);
		DesktopJobsTest.waitFor(() -> playing());
		tapMusic(R.id.mp_btnNextSong);
		DesktopJobsTest.waitFor(() -> playing() && MusicAdapter.getInstance().getCurrentIndex() == 1);
		call(TelephonyManager.CALL_STATE_RINGING);
		assertTrue(!playing());
		tapMusic(R.id.mp_btnPlayToggle);
		ShadowLooper.idleMainLooper();
		assertTrue(playing() && MusicAdapter.getInstance().getCurrentIndex() == 1);
	}

	@Test
	public void musicACallAfterAPauseAndResumePausesAndResumes() throws Exception {
		a = desktop.launch();
		tapMusic(R.id.mp_btnPlayToggle);
		DesktopJobsTest.waitFor(() -> playing());
		tapMusic(R.id.mp_btnPlayToggle);
		tapMusic(R.id.mp_btnPlayToggle);
		assertTrue(playing());
		call(TelephonyManager.CALL_STATE_OFFHOOK);
		assertTrue(!playing());
		call(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(playing());
	}

	@Test
	public void musicPlaysTheStandInStreamAndShowsTheAlbumPicture() throws Exception {
		a = desktop.launch();
		DesktopJobsTest.decor(a, MUSIC).findViewById(R.id.mp_btnShowList).performClick();
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity player = Robolectric.buildActivity(com.tencent.android.pad.music.QQMusicActivity.class, started).setup().get();
		final ListView songs = (ListView) player.findViewById(R.id.ListView01);
		DesktopJobsTest.waitFor(() -> !MusicAdapter.getInstance().isEmpty());
		songs.performItemClick(songs, 0, 0);
		acceptMobileNetwork();
		DesktopJobsTest.waitFor(() -> playing());
		// two seconds: the length of the stand-in's WAV stream
		assertEquals(2000, MusicPlayer.getInstance().getMediaPlayer().getDuration());
		final ImageDrawable art = (ImageDrawable) ((DelegateDrawable) ((ImageView) player.findViewById(R.id.mp_musicPhoto))
				.getDrawable()).getInnerDrawable();
		DesktopJobsTest.waitFor(() -> {
			DesktopJobsTest.settle(player);
			return art.isLoaded();
		});
		assertTrue(art.getUrl().startsWith("http://cache.music.soso.com/sosocache/music/pic/albumpic/90/"));
	}

	@Test
	public void musicListThatArrivesOnTheFavouritesTabPlaysOnItsOwnTab() throws Exception {
		ReflectionHelpers.setStaticField(MusicAdapter.class, "instance", null); // as a fresh process has it
		a = desktop.launch();
		DesktopJobsTest.decor(a, MUSIC).findViewById(R.id.mp_btnShowList).performClick();
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<com.tencent.android.pad.music.QQMusicActivity> controller;
		synchronized (StandInServers.start().music) { // holds back the most-played list
			controller = Robolectric.buildActivity(com.tencent.android.pad.music.QQMusicActivity.class, started).create();
			controller.get().findViewById(R.id.txtFavouriteList).performClick();
		}
		Activity player = controller.start().resume().get();
		DesktopJobsTest.waitFor(() -> !DesktopJobsTest.busy());
		ShadowLooper.idleMainLooper(); // both requests of the screen's start have answered
		player.findViewById(R.id.txtRandomList).performClick();
		final ListView songs = (ListView) player.findViewById(R.id.ListView01);
		songs.performItemClick(songs, 0, 0);
		acceptMobileNetwork();
		DesktopJobsTest.waitFor(() -> playing());
	}

	/** The stock widget's status-bar button at index (0 refresh, 1 settings). */
	void tapStockButton(int index) {
		ViewGroup bar = (ViewGroup) ((com.tencent.android.pad.paranoid.ui.Frame) ((ViewGroup) DesktopJobsTest.decor(a, STOCK)
				.findViewById(android.R.id.content)).getChildAt(0)).getStatusBar();
		((ViewGroup) bar.getChildAt(bar.getChildCount() - 1)).getChildAt(index).performClick();
	}

	/** Opens the stock settings from the widget; the widget gets their result when they finish. */
	PreferenceActivity stockSettings() {
		tapStockButton(1);
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return (PreferenceActivity) Robolectric.buildActivity(com.tencent.android.pad.stock.StockPreferenceActivity.class, started)
				.setup().get();
	}

	static void tapPreference(PreferenceActivity settings, String key) {
		ListView prefs = settings.getListView();
		for (int i = 0; i < prefs.getAdapter().getCount(); i++) {
			if (key.equals(((android.preference.Preference) prefs.getAdapter().getItem(i)).getKey())) {
				prefs.performItemClick(prefs, i, i);
			}
		}
	}

	/** Finishes the settings and hands their result to the widget, as the desktop's activity group does. */
	void closeStockSettings(PreferenceActivity settings) {
		settings.finish();
		deliverResult(STOCK, 1, Shadows.shadowOf(settings).getResultCode());
	}

	/** Hands a result to the desktop widget that asked for it, as the desktop's activity group does. */
	void deliverResult(String widget, int request, int result) {
		ReflectionHelpers.callInstanceMethod(android.app.ActivityGroup.class, a, "dispatchActivityResult",
				ClassParameter.from(String.class, widget), ClassParameter.from(int.class, request),
				ClassParameter.from(int.class, result), ClassParameter.from(Intent.class, null),
				ClassParameter.from(android.app.ComponentCaller.class, null), ClassParameter.from(String.class, "result"));
		ShadowLooper.idleMainLooper();
	}

	static StockInfo shown(ExpandableListView list, String code) {
		for (int g = 0; list.getExpandableListAdapter() != null && g < list.getExpandableListAdapter().getGroupCount(); g++) {
			for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(g); i++) {
				StockInfo info = (StockInfo) list.getExpandableListAdapter().getChild(g, i);
				if (info != null && code.equals(info.getCode())) {
					return info;
				}
			}
		}
		return null;
	}

	@Test
	public void stockChosenIntervalRefreshesTheWidget() throws Exception {
		StockService.Quote hsi = StandInServers.start().stock.quotes.get("hkHSI");
		double held = hsi.price;
		try {
			a = desktop.launch();
			final ExpandableListView list = (ExpandableListView) DesktopJobsTest.decor(a, STOCK).findViewById(R.id.stock_list);
			DesktopJobsTest.waitFor(() -> shown(list, "hkHSI") != null);
			PreferenceActivity settings = stockSettings();
			tapPreference(settings, "stock_refresh");
			ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
			int choice = ((ListPreference) settings.findPreference("stock_refresh")).findIndexOfValue("5000");
			choices.performItemClick(choices, choice, choice);
			ShadowAlertDialog.getLatestAlertDialog().dismiss(); // as the item's click does on a device (not under Robolectric)
			ShadowLooper.idleMainLooper();
			closeStockSettings(settings);
			hsi.price = held + 100;
			ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
			DesktopJobsTest.waitFor(() -> shown(list, "hkHSI") != null && shown(list, "hkHSI").getChange().equals("+200.40"));
		} finally {
			hsi.price = held;
		}
	}

	@Test
	public void stockWidgetShowsTheStockAddedInManagement() throws Exception {
		StandInServers servers = StandInServers.start();
		try {
			a = AppWidgetsTest.loggedIn(desktop, "10001", "pass1001");
			final ExpandableListView list = (ExpandableListView) DesktopJobsTest.decor(a, STOCK).findViewById(R.id.stock_list);
			DesktopJobsTest.waitFor(() -> com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication.loginState
					== com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication.LoginState.LOGIN && !DesktopJobsTest.busy());
			PreferenceActivity settings = stockSettings();
			tapPreference(settings, "stock_manage");
			Activity manage = Robolectric.buildActivity(com.tencent.android.pad.stock.StockManageActivity.class,
					Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			manage.findViewById(R.id.add_stock_layout).performClick();
			Intent searching = Shadows.shadowOf(manage).getNextStartedActivityForResult().intent;
			Activity search = Robolectric.buildActivity(com.tencent.android.pad.stock.StockSearchActivity.class, searching).setup().get();
			((android.widget.EditText) search.findViewById(R.id.stock_search_input)).setText("pfyh");
			final ListView results = (ListView) search.findViewById(R.id.list_view_searchfriend);
			DesktopJobsTest.waitFor(() -> results.getAdapter().getCount() > 0);
			results.getAdapter().getView(0, null, results).performClick();
			DesktopJobsTest.waitFor(() -> search.isFinishing());
			Shadows.shadowOf(manage).receiveResult(searching, 0, null);
			final ListView mine = (ListView) manage.findViewById(R.id.stock_custom_list);
			DesktopJobsTest.waitFor(() -> mine.getAdapter().getCount() > 0);
			manage.finish();
			closeStockSettings(settings);
			DesktopJobsTest.waitFor(() -> shown(list, "sh600000") != null);
		} finally {
			servers.stock.lists.remove("10001");
		}
	}

	@Test
	public void stockTapOpensTheQuotePageOfTheStandIn() throws Exception {
		a = desktop.launch();
		final ExpandableListView list = (ExpandableListView) DesktopJobsTest.decor(a, STOCK).findViewById(R.id.stock_list);
		DesktopJobsTest.waitFor(() -> shown(list, "hkHSI") != null);
		for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(0); i++) {
			if ("hkHSI".equals(((StockInfo) list.getExpandableListAdapter().getChild(0, i)).getCode())) {
				list.getExpandableListAdapter().getChildView(0, i, false, null, list).performClick();
			}
		}
		Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		TTBrowserActivity browser = Robolectric.buildActivity(TTBrowserActivity.class, started).setup().get();
		android.webkit.WebView web = (android.webkit.WebView) find(browser.getWindow().getDecorView(), android.webkit.WebView.class);
		// the WebView has no engine here: the page it is asked to load is fetched through the hosts setting
		String page = new HostMapping().getForString(Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(page, page.contains("恒生指数") && page.contains("22800.40") && page.contains("+100.40"));
	}

	static View find(View v, Class<?> kind) {
		if (kind.isInstance(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), kind);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void microblogPostsAPictureAndShowsIt() throws Exception {
		StandInServers servers = StandInServers.start();
		final String text = "带图的微博 " + System.nanoTime();
		try {
			a = AppWidgetsTest.loggedIn(desktop, "10001", "pass1001");
			final String wblog = "com.tencent.android.pad.appselector.WblogWidget";
			DesktopJobsTest.waitFor(() -> DesktopJobsTest.decor(a, wblog).findViewById(R.id.button_input) != null
					&& DesktopJobsTest.decor(a, wblog).findViewById(R.id.button_input).getVisibility() == View.VISIBLE);
			DesktopJobsTest.decor(a, wblog).findViewById(R.id.button_input).performClick();
			Activity input = Robolectric.buildActivity(com.tencent.android.pad.wblog.WblogInputActivity.class,
					Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			input.findViewById(R.id.btn_picfolder).performClick();
			Intent chooser = Shadows.shadowOf(input).getNextStartedActivityForResult().intent;
			// the picture the user picks in the gallery
			java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
			javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 24, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picked);
			Shadows.shadowOf(input).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
			DesktopJobsTest.waitFor(() -> "上传图片成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
			((android.widget.EditText) input.findViewById(R.id.et_content)).setText(text);
			input.findViewById(R.id.btn_send).performClick();
			DesktopJobsTest.waitFor(() -> input.isFinishing());
			deliverResult(wblog, 0, Activity.RESULT_OK);
			DesktopJobsTest.waitFor(() -> row(DesktopJobsTest.decor(a, wblog), text) != null);
			final ImageView pic = (ImageView) row(DesktopJobsTest.decor(a, wblog), text).findViewById(R.id.wblog_home_page_item_pic);
			assertEquals(View.VISIBLE, pic.getVisibility());
			DesktopJobsTest.waitFor(() -> {
				DesktopJobsTest.settle(a);
				return ((ImageDrawable) pic.getDrawable()).isLoaded();
			});
		} finally {
			synchronized (servers.wblog) {
				servers.wblog.posts.removeIf(p -> p.text.equals(text));
			}
		}
	}

	/** The list row (a child of a ListView) showing text. */
	static View row(View v, String text) {
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View child = ((ViewGroup) v).getChildAt(i);
			View found = v instanceof ListView ? (AppWidgetsTest.shows(child, text) ? child : null) : row(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void mailIsDeletedFromTheMailView() throws Exception {
		StandInServers servers = StandInServers.start();
		servers.mail.inbox(10002);
		final String subject = "请删掉我 " + System.nanoTime();
		servers.mail.send(10002, "小明<10001@mail.example>", "", subject, "马上删除");
		try {
			a = AppWidgetsTest.loggedIn(desktop, "10001", "pass1001");
			final String mail = "com.tencent.android.pad.appselector.QMailWidget";
			DesktopJobsTest.waitFor(() -> row(DesktopJobsTest.decor(a, mail), subject) != null);
			ListView inbox = (ListView) find(DesktopJobsTest.decor(a, mail), ListView.class);
			View item = row(DesktopJobsTest.decor(a, mail), subject);
			inbox.performItemClick(item, inbox.getPositionForView(item), 0);
			Activity view = Robolectric.buildActivity(com.tencent.android.pad.mail.QQMailViewContentActivity.class,
					Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			view.findViewById(R.id.mail_content_delete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			DesktopJobsTest.waitFor(() -> view.isFinishing());
			assertTrue(servers.mail.inbox(10001).stream().noneMatch(m -> m.subject.equals(subject))
					&& row(DesktopJobsTest.decor(a, mail), subject) == null);
		} finally {
			synchronized (servers.mail) {
				servers.mail.inbox(10001).removeIf(m -> m.subject.equals(subject));
			}
		}
	}

	@Test
	public void feedTimesAreTheTimesOfThePosts() throws Exception {
		FeedService.Post share = null;
		for (FeedService.Post p : StandInServers.start().feed.posts) {
			share = p.kind.equals("202") ? p : share;
		}
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		try {
			// a zone where the share was posted in the hour after noon: a 12-hour clock reads 12 as midnight
			long utcHour = share.time / 3600 % 24;
			java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((int) ((12 - utcHour) * 3600000), "12h"));
			com.tencent.android.pad.appselector.QZoneWidget.qzoneLoader = new com.tencent.android.pad.feed.FeedParser(); // none read before
			a = AppWidgetsTest.loggedIn(desktop, "10001", "pass1001");
			final long shared = share.time * 1000;
			final com.tencent.android.pad.feed.FeedParser feed = com.tencent.android.pad.appselector.QZoneWidget.qzoneLoader;
			DesktopJobsTest.waitFor(() -> {
				for (int i = 0; i < feed.size(); i++) {
					if (feed.getItem(i).getDate().getTime() == shared) {
						return true;
					}
				}
				return false;
			});
		} finally {
			ImJobsTest.endProcesses(); // before the clock's zone changes back under the signed-in session
			java.util.TimeZone.setDefault(zone);
		}
	}

	@Test
	public void registrationButtonsOpenTheirPages() throws Exception {
		a = desktop.launch();
		View button = new View(a);
		((com.tencent.android.pad.appselector.QMailWidget) a.getLocalActivityManager()
				.getActivity("com.tencent.android.pad.appselector.QMailWidget")).goRegistration(button);
		Intent mail = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		((com.tencent.android.pad.appselector.WblogWidget) a.getLocalActivityManager()
				.getActivity("com.tencent.android.pad.appselector.WblogWidget")).goRegistration(button);
		Intent wblog = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("QQ邮箱/utf-8", mail.getStringExtra(TTBrowserActivity.EXTRA_TITLE) + "/" + mail.getStringExtra(TTBrowserActivity.EXTRA_ENCODING));
		assertEquals("腾讯微博/null", wblog.getStringExtra(TTBrowserActivity.EXTRA_TITLE) + "/" + wblog.getStringExtra(TTBrowserActivity.EXTRA_ENCODING));
		for (Intent started : new Intent[] { mail, wblog }) {
			TTBrowserActivity browser = Robolectric.buildActivity(TTBrowserActivity.class, started).setup().get();
			android.webkit.WebView web = (android.webkit.WebView) find(browser.getWindow().getDecorView(), android.webkit.WebView.class);
			assertTrue(new HostMapping().getForString(Shadows.shadowOf(web).getLastLoadedUrl()).contains("<h1>开通"));
		}
	}
}
