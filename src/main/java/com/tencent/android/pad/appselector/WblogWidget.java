/*
 * Microblog desktop activity whose views are driven by the WblogViewController singleton, which
 * onCreate initialises with this activity and its frame. The two static lists, wblogList and
 * wblogRegistry, hold shared state, and every load clears both before asking the controller for
 * new data. Each show method releases the controller's views, sets the status-bar buttons and
 * swaps the frame content. A WblogStatusListener, registered in onCreate and removed in onDestroy,
 * reloads on session changes. The posting and rebroadcast screens return through onActivityResult.
 */
package com.tencent.android.pad.appselector;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.android.pad.wblog.HomeMessageList;
import com.tencent.android.pad.wblog.PublicMessageList;
import com.tencent.android.pad.wblog.WblogInputActivity;
import com.tencent.android.pad.wblog.WblogRebroadcastActivity;
import com.tencent.android.pad.wblog.WblogViewController;
import com.tencent.qplus.log.Logger2;

public class WblogWidget extends DesktopWidgetActivity {
	/**
	 * Shared request code for the input and rebroadcast screens; onActivityResult reacts only to
	 * this code together with RESULT_OK.
	 */
	public static final int REQUEST_CODE_DEFAULT = 0;
	public static PublicMessageList wblogList = new PublicMessageList();
	public static HomeMessageList wblogRegistry = new HomeMessageList();
	public final int pageSize = 20;
	View statButtonBar;
	private Frame homePage;
	/**
	 * Set when the registration page is opened and consumed in onResume, so returning from that
	 * page triggers one online reload.
	 */
	private boolean pendingRegistration = false;
	private WblogStatusListener statusListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homePage = (Frame) LayoutInflater.from(this).inflate(
				R.layout.wblog_home_page, null);
		setContentView(homePage);
		statButtonBar = getWindow().getLayoutInflater().inflate(
				R.layout.wblog_stat_button, (ViewGroup) homePage.getStatusBar());
		WblogViewController.getInstance().init(this, homePage);
		super.setFullScreenButton((ImageButton) statButtonBar
				.findViewById(R.id.fullScreenButton));
		statusListener = new WblogStatusListener(this);
		ImClient.getInstance().addStatusListener(statusListener);
		// Login state picks the initial load here, while later reloads in goRefresh and onResume
		// instead check whether the session status is at least 30.
		if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
			loadOnline();
		} else {
			loadOffline();
		}
	}

	@Override
	protected void onResume() {
		// Reload once the user comes back from the registration page
		if (!wblogRegistry.isRegistered()
				&& ImClient.getInstance().getImStatus() >= 30
				&& pendingRegistration) {
			// Cleared before loading so later resumes don't reload again. The reload happens only
			// while the account is still unregistered and the session status is at least 30.
			pendingRegistration = false;
			loadOnline();
		}
		super.onResume();
	}

	/**
	 * loadOffline and loadOnline differ only in the controller call, loadNewer offline and
	 * refreshFirstPage online; both show progress and empty both static lists first.
	 */
	final void loadOffline() {
		showProgress();
		wblogRegistry.clear();
		wblogList.clear();
		WblogViewController.getInstance().loadNewer();
	}

	final void loadOnline() {
		showProgress();
		wblogRegistry.clear();
		wblogList.clear();
		WblogViewController.getInstance().refreshFirstPage();
	}

	@Override
	public void getMore(View v) {
		if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {

		}
	}

	public void goInput(View v) {
		reportKey((short) 52);
		Intent intent = new Intent(this, WblogInputActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent, REQUEST_CODE_DEFAULT);
	}

	/**
	 * Opens the rebroadcast screen as type 0 with the current message's id and text. getId must
	 * hold a decimal number, or parseLong throws NumberFormatException.
	 */
	public void goResponse(View v) {
		reportKey((short) 53);
		Intent intent = new Intent(this, WblogRebroadcastActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putLong(
				"parentId",
				Long.parseLong(WblogViewController.getInstance().currentMessage
						.getId()));
		bundle.putString(
				"content",
				WblogViewController.getInstance().currentMessage
						.getContentAsStringWithoutSource(null).toString());
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent, REQUEST_CODE_DEFAULT);
	}

	/**
	 * Same as goResponse but with type 1. When the message has a source, it adds the source's
	 * count and the message's name; otherwise it adds a count of 0.
	 */
	public void goRebroadcast(View v) {
		reportKey((short) 54);
		Intent intent = new Intent(this, WblogRebroadcastActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		bundle.putLong(
				"parentId",
				Long.parseLong(WblogViewController.getInstance().currentMessage
						.getId()));
		bundle.putString(
				"content",
				WblogViewController.getInstance().currentMessage
						.getContentAsStringWithoutSource(null).toString());
		if (WblogViewController.getInstance().currentMessage.getSource() != null) {
			Logger2.v(
					"rebroadcast count",
					""
							+ WblogViewController.getInstance().currentMessage
									.getSource().getCount());
			bundle.putInt(
					"count",
					WblogViewController.getInstance().currentMessage.getSource()
							.getCount());
			bundle.putString("name",
					WblogViewController.getInstance().currentMessage.getName());
		} else {
			bundle.putInt("count", 0);
		}
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivityForResult(intent, REQUEST_CODE_DEFAULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful post it returns to the list view and shows a toast saying the post
		// was published and the list is updating. It then asks the controller to load more.
		if (requestCode == REQUEST_CODE_DEFAULT && resultCode == RESULT_OK) {
			WblogViewController.getInstance().goBack();
			Toast.makeText(this, "发表成功,更新列表...",
					Toast.LENGTH_SHORT).show();
			WblogViewController.getInstance().loadMore();
		}
	}

	public void goBack(View v) {
		WblogViewController.getInstance().goBack();
	}

	/**
	 * A status of at least 30 picks the online reload; showProgress runs here and again inside
	 * either load.
	 */
	public void goRefresh(View v) {
		reportKey((short) 50);
		showProgress();
		if (ImClient.getInstance().getImStatus() >= 30) {
			loadOnline();
		} else {
			loadOffline();
		}
	}

	/**
	 * The error, progress, unregistered and empty-home states share one pattern: release the
	 * controller's views, hide back and show more. Only the empty home page also shows the input
	 * button.
	 */
	public void showLoadError() {
		reportKey((short) 13);
		WblogViewController.getInstance().releaseViews();
		statButtonBar.findViewById(R.id.button_back).setVisibility(View.INVISIBLE);
		statButtonBar.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
		statButtonBar.findViewById(R.id.button_input).setVisibility(View.INVISIBLE);
		homePage.setContentLayout(R.layout.load_error);
	}

	public void showProgress() {
		WblogViewController.getInstance().releaseViews();
		statButtonBar.findViewById(R.id.button_back).setVisibility(View.INVISIBLE);
		statButtonBar.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
		statButtonBar.findViewById(R.id.button_input).setVisibility(View.INVISIBLE);
		ProgressBar progress = new ProgressBar(this);
		FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		homePage.setContent(progress, ps);
	}

	public void showUnregistered() {
		WblogViewController.getInstance().releaseViews();
		statButtonBar.findViewById(R.id.button_back).setVisibility(View.INVISIBLE);
		statButtonBar.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
		statButtonBar.findViewById(R.id.button_input).setVisibility(View.INVISIBLE);
		homePage.setContentLayout(R.layout.wblog_unregist);
	}

	public void goRegistration(View v) {
		// The flag is read in onResume once the user comes back from the browser activity.
		pendingRegistration = true;
		TTBrowserActivity.launchWithTitle(this,
				"http://t.qq.com",
				"腾讯微博", null, false);
	}

	public void showEmptyHome() {
		WblogViewController.getInstance().releaseViews();
		statButtonBar.findViewById(R.id.button_back).setVisibility(View.INVISIBLE);
		statButtonBar.findViewById(R.id.button_more).setVisibility(View.VISIBLE);
		statButtonBar.findViewById(R.id.button_input).setVisibility(View.VISIBLE);
		homePage.setContentLayout(R.layout.wblog_home_page_empty);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the add in onCreate, so the ImClient singleton no longer holds this
		// activity's listener.
		ImClient.getInstance().removeStatusListener(statusListener);
		super.onDestroy();
	}
}
