package com.tencent.android.pad;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopJobsTest;
import com.tencent.android.pad.stock.StockInfo;
import com.tencent.standin.StandInServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The content widgets of the desktop load their data from the stand-in servers at the start (logged out). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w1024dp-h600dp-land-mdpi")
public class AppWidgetsTest {
	final DesktopJobsTest desktop = new DesktopJobsTest();

	@After
	public void reset() {
		desktop.reset();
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
		servers.wblog.post("10003", text, 1, null);
		final DesktopActivity a = desktop.launch();
		DesktopJobsTest.waitFor(() -> shows(DesktopJobsTest.decor(a, "com.tencent.android.pad.appselector.WblogWidget"), text));
		assertTrue(shows(DesktopJobsTest.decor(a, "com.tencent.android.pad.appselector.WblogWidget"), "卡罗尔"));
	}
}
