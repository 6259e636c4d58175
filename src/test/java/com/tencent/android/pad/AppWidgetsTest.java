package com.tencent.android.pad;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tencent.android.pad.im.ImJobsTest;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.ui.RequestLoginActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopJobsTest;
import com.tencent.android.pad.stock.StockInfo;
import com.tencent.standin.StandInServers;
import com.tencent.standin.im.ServiceHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The content widgets of the desktop load their data from the stand-in servers at the start (logged out). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AppWidgetsTest {
	final DesktopJobsTest desktop = new DesktopJobsTest();

	@org.junit.BeforeClass
	public static void endProcesses() {
		ImJobsTest.endProcesses();
	}

	@org.junit.Before
	public void streams() {
		com.tencent.standin.MediaStreams.install();
	}

	@After
	public void reset() {
		desktop.reset();
		ImJobsTest.endProcesses();
	}

	/** Launches the desktop and signs in through the contacts widget's login dialog, as a user does. */
	static DesktopActivity loggedIn(DesktopJobsTest desktop, String uin, String password) throws Exception {
		ServiceHost.install(RuntimeEnvironment.getApplication());
		final DesktopActivity a = desktop.launch();
		// an account left with auto-login on by earlier tests signs in by itself
		DesktopJobsTest.waitFor(() -> ImClient.getInstance().getImStatus() >= 30
				|| tap(DesktopJobsTest.decor(a, "com.tencent.android.pad.im.ui.QQWidget"), "登录"));
		if (ImClient.getInstance().getImStatus() >= 30) {
			return a;
		}
		final Intent[] started = new Intent[1];
		DesktopJobsTest.waitFor(() -> {
			for (Intent i; started[0] == null && (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				started[0] = RequestLoginActivity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
			}
			// the first tap may come before the widget's IM client is bound: tap again
			return started[0] != null || !tap(DesktopJobsTest.decor(a, "com.tencent.android.pad.im.ui.QQWidget"), "登录");
		});
		RequestLoginActivity dialog = Robolectric.buildActivity(RequestLoginActivity.class, started[0]).setup().get();
		((EditText) dialog.findViewById(com.tencent.android.pad.iphone5.R.id.e_username)).setText(uin);
		((EditText) dialog.findViewById(com.tencent.android.pad.iphone5.R.id.e_password)).setText(password);
		((CheckBox) dialog.findViewById(com.tencent.android.pad.iphone5.R.id.c_box_autoLogin)).setChecked(false);
		dialog.findViewById(com.tencent.android.pad.iphone5.R.id.btn_login).performClick();
		return a;
	}

	static boolean tap(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (tap(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void mailShowsTheInboxWithAMailSentToIt() throws Exception {
		StandInServers servers = StandInServers.start();
		servers.mail.inbox(10002);
		final String subject = "周末见 " + System.nanoTime();
		servers.mail.send(10002, "小明<10001@mail.example>", "", subject, "周六上午十点");
		try {
			final DesktopActivity a = loggedIn(desktop, "10001", "pass1001");
			final String mail = "com.tencent.android.pad.appselector.QMailWidget";
			DesktopJobsTest.waitFor(() -> shows(DesktopJobsTest.decor(a, mail), subject));
			assertTrue(shows(DesktopJobsTest.decor(a, mail), "欢迎使用邮箱") && shows(DesktopJobsTest.decor(a, mail), "小红"));
		} finally {
			synchronized (servers.mail) {
				servers.mail.inbox(10001).removeIf(m -> m.subject.equals(subject));
			}
		}
	}

	static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void newsShowsTheHeldArticles() throws Exception {
		final DesktopActivity a = desktop.launch();
		final String headline = StandInServers.start().news.articles.get(0).title;
		final String second = StandInServers.start().news.articles.get(3).title;
		DesktopJobsTest.waitFor(() -> shows(DesktopJobsTest.decor(a, "com.tencent.android.pad.news.News"), headline));
		View news = DesktopJobsTest.decor(a, "com.tencent.android.pad.news.News");
		assertTrue(shows(news, second) && !shows(news, "数据加载失败"));
	}

	@Test
	public void stockShowsIndexQuotesComputedFromHeldPrices() throws Exception {
		final DesktopActivity a = desktop.launch();
		StandInServers servers = StandInServers.start();
		final ExpandableListView list = (ExpandableListView) DesktopJobsTest
				.decor(a, "com.tencent.android.pad.appselector.StockWidget").findViewById(com.tencent.android.pad.iphone5.R.id.stock_list);
		DesktopJobsTest.waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
				&& list.getExpandableListAdapter().getChildrenCount(0) > 0);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		boolean hsi = false;
		for (int i = 0; i < adapter.getChildrenCount(0); i++) {
			StockInfo info = (StockInfo) adapter.getChild(0, i);
			if (info != null && "hkHSI".equals(info.getCode())) {
				// held 22800.40 against a close of 22700.00
				hsi = info.getName().equals(servers.stock.quotes.get("hkHSI").name) && info.getChange().equals("+100.40")
						&& info.getChangePercent().equals("+0.44%");
			}
		}
		assertTrue(hsi);
	}

	@Test
	public void microblogShowsThePublicTimelineWithANewPost() throws Exception {
		StandInServers servers = StandInServers.start();
		final String text = "刚刚发布 " + System.nanoTime();
		com.tencent.standin.apps.WblogService.Post post = servers.wblog.post("10003", text, 1, null);
		try {
			final DesktopActivity a = desktop.launch();
			DesktopJobsTest.waitFor(() -> shows(DesktopJobsTest.decor(a, "com.tencent.android.pad.appselector.WblogWidget"), text));
			assertTrue(shows(DesktopJobsTest.decor(a, "com.tencent.android.pad.appselector.WblogWidget"), "卡罗尔"));
		} finally {
			synchronized (servers.wblog) {
				servers.wblog.posts.remove(post);
			}
		}
	}

	@Test
	public void qzoneShowsThePostsOfTheUserAndBuddies() throws Exception {
		StandInServers servers = StandInServers.start();
		final String text = "刚写的心情 " + System.nanoTime();
		com.tencent.standin.apps.FeedService.Post post = servers.feed.post(10002, text);
		try {
			final DesktopActivity a = loggedIn(desktop, "10001", "pass1001");
			final String qzone = "com.tencent.android.pad.appselector.QZoneWidget";
			DesktopJobsTest.waitFor(() -> shows(DesktopJobsTest.decor(a, qzone), text));
			assertTrue(shows(DesktopJobsTest.decor(a, qzone), "我的读书笔记") && shows(DesktopJobsTest.decor(a, qzone), "小红"));
		} finally {
			synchronized (servers.feed) {
				servers.feed.posts.remove(post);
			}
		}
	}

	@Test
	public void musicPreviousButtonLoadsTheMostPlayedSongsAndPlays() throws Exception {
		StandInServers servers = StandInServers.start();
		final DesktopActivity a = desktop.launch();
		final com.tencent.android.pad.music.MusicAdapter list = com.tencent.android.pad.music.MusicAdapter.getInstance();
		list.resetList();
		DesktopJobsTest.decor(a, "com.tencent.android.pad.music.QQMusicWidget").findViewById(com.tencent.android.pad.iphone5.R.id.mp_btnPreSong)
				.performClick();
		android.app.AlertDialog wifi = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		if (wifi != null && wifi.isShowing()) {
			wifi.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		}
		DesktopJobsTest.waitFor(() -> list.getActiveSize() == servers.music.songs.size()
				&& com.tencent.android.pad.music.MusicPlayer.getInstance().getMediaPlayer().isPlaying());
		// 1250 plays: the most of the held songs
		assertTrue(((com.tencent.android.pad.music.SongInfo) list.getItem(0)).artist.equals("海边的风"));
		a.getLocalActivityManager().destroyActivity("com.tencent.android.pad.music.QQMusicWidget", true); // stops the player
	}
}
