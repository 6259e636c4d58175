/*
 * Desktop activity that shows stocks from the static StockListParser through a StockListAdapter.
 * onCreate builds the frame, registers for session changes and starts periodic refresh from the
 * stored interval. It then loads default stocks when the session status is below 30, and the
 * user's own stocks otherwise. Every request goes through StockRequests with a StockLoadCallback,
 * which hands results to handleLoaded or handleLoadFailure to choose between the list and the
 * error page. StockRefreshTask reposts itself while delay is not -1, so delay is the shared switch
 * for periodic refresh.
 */
package com.tencent.android.pad.appselector;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.stock.StockInfo;
import com.tencent.android.pad.stock.StockListAdapter;
import com.tencent.android.pad.stock.StockListParser;
import com.tencent.android.pad.stock.StockRequests;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback.ProcessTask;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.im.SessionListener;
import com.tencent.qplus.task.MainHandler;

import java.util.ArrayList;

public class StockWidget extends DesktopWidgetActivity implements
		SessionListener {
	private static final String TAG = "StockWidget";
	private ExpandableListView stockList;
	private LinearLayout stockListLayout;
	private Frame homePage;
	/**
	 * Delay handed to MainHandler.postDelayed; -1 disables periodic refresh and also stops a
	 * running StockRefreshTask chain.
	 */
	public int delay = -1;
	public final int defaultMode = 1;
	/**
	 * Static, so every instance of this activity and any other class reach the same stock data.
	 */
	public static StockListParser stockData = new StockListParser();
	private StockListAdapter stockAdapter;
	private ViewGroup statButtonContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homePage = (Frame) LayoutInflater.from(this).inflate(
				R.layout.stock_home_page, null);
		setContentView(homePage);
		statButtonContainer = (ViewGroup) homePage.getStatusBar();
		getWindow().getLayoutInflater().inflate(R.layout.stock_stat_button,
				statButtonContainer);
		super.setFullScreenButton((ImageButton) statButtonContainer
				.findViewById(R.id.fullScreenButton));
		stockList = (ExpandableListView) findViewById(R.id.stock_list);

		stockAdapter = new StockListAdapter(stockData);

		stockList.setAdapter(stockAdapter);
		stockListLayout = (LinearLayout) findViewById(R.id.stock_list_layout);
		ImClient.getInstance().addStatusListener(this);
		delay = readRefreshDelay();
		// Scheduled before the first load starts, so the first automatic refresh is timed from
		// creation, not from when loading finishes.
		scheduleRefresh();
		if (ImClient.getInstance().getImStatus() < 30) {
			loadOffline();
		} else {
			loadOnline();
		}
	}

	// Refresh interval from the preferences; -1 turns periodic refresh off
	private int readRefreshDelay() {
		SharedPreferences prefs = getSharedPreferences(
				getPackageName() + "_preferences", 0);
		String delay = prefs.getString("stock_refresh", "-1");
		return Integer.parseInt(delay);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// -1 ends the StockRefreshTask chain on its next run.
		delay = -1;
		ImClient.getInstance().removeStatusListener(this);
		super.onDestroy();
	}

	private void loadOffline() {
		if (!AndroidUtils.isNetworkAvailable(this)) {
			stockData.clear();
			stockAdapter.notifyDataSetChanged();
		}
		showProgress();
		Logger2.d(TAG, "Inside offLine State Method");
		StockRequests.loadDefaultStocks(ImBusiness.getMyInfo(), new StockLoadCallback(false), stockData);
	}

	private void loadOnline() {
		showProgress();
		StockRequests.loadMyStocks(ImBusiness.getMyInfo(), new StockLoadCallback(true), stockData);
		Logger2.d(TAG, ""
				+ stockData.getDisplaySnapshot().size());
		Logger2.d(TAG, "" + stockData.pairs.size());
	}

	public void showProgress() {
		ProgressBar progress = new ProgressBar(this);
		FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		homePage.setContent(progress, ps);
	}

	public void showLoadError() {
		homePage.setContentLayout(R.layout.load_error);
	}

	public void config(View v) {
		reportKey((short) 81);
		Intent intent = new Intent();
		intent.setClassName("com.tencent.android.pad.iphone5",
				"com.tencent.android.pad.stock.StockPreferenceActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Code 1 is the one config() uses for the preference screen.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Logger2.d(TAG, "onActivityResult");

			int oldInterval = delay;
			int interval = readRefreshDelay();
			// A chain that is already running reads delay at its next repost. It therefore adopts
			// the new interval, or stops on -1, without being rescheduled.
			delay = interval;
			// Periodic refresh was off before, so it has to be started now
			if (oldInterval == -1) {
				scheduleRefresh();
			}
		}

		// Runs on every result while logged in, unless exactly 3 entries are displayed with no
		// pairs. It redraws the list and requests default stocks if nothing is displayed.
		if ((BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN)
				&& ((stockData.getDisplaySnapshot().size() == 3 && (stockData.pairs
						.size() == 0)) == false)) {

			stockAdapter.notifyDataSetChanged();

			if (stockData.getDisplaySnapshot().size() == 0) {

				StockRequests.loadDefaultStocks(ImBusiness.getMyInfo(), new StockLoadCallback(false),
						stockData);
			}
		}
	}

	public void refresh(View v) {
		refresh();
	}

	/**
	 * Reports key 80. With no network it empties the data and shows a toast asking the user to
	 * connect; otherwise it shows progress and reloads.
	 */
	private void refresh() {
		reportKey((short) 80);
		if (!AndroidUtils.isNetworkAvailable(this)) {
			stockData.clear();
			stockAdapter.notifyDataSetChanged();
			Toast.makeText(this, "没有寻找到可用网络，请先连接上网络", Toast.LENGTH_SHORT)
					.show();
		} else {
			showProgress();
			StockRequests.reload(ImBusiness.getMyInfo(), new StockLoadCallback(false),
					stockData);
		}
	}

	/**
	 * Called by StockRefreshTask on each tick; the spinner replaces the list until the callback
	 * shows content again.
	 */
	final void refreshStocks() {
		showProgress();
		StockRequests.autoRefresh(ImBusiness.getMyInfo(), new StockLoadCallback(false), stockData);
	}

	/**
	 * Posts a new StockRefreshTask, which then reposts itself at whatever delay holds at each run.
	 */
	private void scheduleRefresh() {
		if (delay != -1) {
			MainHandler.postDelayed(new StockRefreshTask(this), delay);
		}
	}

	public void goRefresh(View v) {
		showProgress();

		StockRequests.reload(ImBusiness.getMyInfo(), new StockLoadCallback(false), stockData);
	}

	public void showContent() {
		homePage.setContent(stockListLayout);
	}

	/**
	 * The size check skips expansion for an empty adapter; otherwise groups 0 through
	 * getGroupCount minus 1 are expanded.
	 */
	public void showExpandedContent() {
		homePage.setContent(stockListLayout);
		if (stockAdapter.getGroups().size() != 0) {
			for (int pos = 0; pos < stockAdapter.getGroupCount(); pos++) {
				stockList.expandGroup(pos);
			}
		}
	}

	private class StockLoadCallback extends
			ProcessTask<ArrayList<StockInfo>, Void> {
		/**
		 * True only for loadOnline, where success shows the expanded list; every other load shows
		 * the plain list.
		 */
		private boolean forceRefresh = false;

		public StockLoadCallback(boolean forceRefresh) {
			this.forceRefresh = forceRefresh;
		}

		@Override
		public void onSuccess(AsyncResult<ArrayList<StockInfo>> result) {
			StockWidget.this.handleLoaded(forceRefresh);
		}

		@Override
		public void onFailure(AsyncResult<Throwable> failureMsg) {
			StockWidget.this.handleLoadFailure();
		}
	}

	/**
	 * Falls back to the default stocks when nothing is displayed and fewer stocks were parsed than
	 * pairs exist. For example, 0 displayed, 2 stocks and 5 pairs clears both and requests
	 * defaults. The list is shown right away, before that fallback completes.
	 */
	private void handleLoaded(boolean forceRefresh) {
		stockAdapter.notifyDataSetChanged();
		final int size = stockData.getAllStocks().size();
		final int size2 = stockData.pairs.size();
		boolean needRefresh = size < size2;
		if (stockData.getDisplaySnapshot().size() == 0 && needRefresh) {
			stockData.clear();
			stockData.pairs.clear();
			StockRequests.loadDefaultStocks(ImBusiness.getMyInfo(), new StockLoadCallback(false),
					stockData);
		}
		if (forceRefresh) {
			showExpandedContent();
		} else {
			showContent();
		}
	}

	private void handleLoadFailure() {
		// && binds tighter than ||, which gives two error cases: no data and no displayed rows, or
		// no pairs and exactly 3 displayed entries. Anything else keeps the list, expanded.
		if (stockData.size() == 0
				&& stockData.getDisplaySnapshot().size() == 0
				|| (stockData.pairs.size() == 0 && stockData.getDisplaySnapshot()
						.size() == 3)) {
			showLoadError();
		} else {
			showExpandedContent();
		}
	}

	@Override
	public void onStatusChanged(int error, int rStatus) {
		// A status of 30 or higher without error loads the user's stocks, and any exception from
		// that call is caught and dropped. A status of 0 wipes data and pairs, then loads the
		// defaults.
		if (rStatus >= 30 && error == 0) {
			try {
				loadOnline();
			} catch (Exception e) {

			}
		} else if (rStatus == 0) {
			stockData.clear();
			stockData.pairs.clear();
			loadOffline();
		}
	}
}
