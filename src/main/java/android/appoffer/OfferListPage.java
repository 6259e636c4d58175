/*
 * Offer wall page that reads cached offers from the private file offers.json and builds one list
 * of sign-in apps, headers and point-paying offers, sorted by EntryTypeComparator. OffersLoadTask
 * is started from initViews, and points are refreshed through PointHelper. On refresh, visible
 * offer rows are updated from the DownloadManager's task map. When the cache is missing, empty or
 * has no offers, the loading bar is shown and offersLoaded stays false.
 */
package android.appoffer;

import android.ads.AdInfo;
import android.ads.AdInfoParser;
import android.ads.AppConnect;
import android.ads.InstalledAppInfo;
import android.ads.Tools;
import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.AbstractMap;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class OfferListPage extends AppListBase {
	TextView pointsText;

	private Button backButton;
	private OfferListAdapter adapter;
	private ListView appListView;
	ProgressBar loadingBar;
	private OffersLoadTask loadTask;
	private List offers;
	/**
	 * Set true only after reloadOffers fills the adapter from the cache; reset to false when that
	 * fails.
	 */
	boolean offersLoaded = false;
	/**
	 * Serialises reloadOffers so two reloads never rebuild the adapter at once.
	 */
	private Object lock = new Object();

	public OfferListPage(final Activity activity) {
	    super(activity);
    }

	// 列表加载失败时提示重试
	static void showLoadFailedDialog(OfferListPage page) {
		AlertDialog.Builder b = new AlertDialog.Builder(page.activity);
		b.setTitle("提示");
		b.setMessage("获取列表数据失败，请重试!");
		b.setPositiveButton("重试", new ConfirmDialogListener(page));
		b.setNegativeButton("取消", new ActivityExitDialogListener(page));
		b.show();
	}

	final void loadPoints() {
		PointHelper.getInstanse(activity).getPoints(
				new PointsUpdateWithFailureListener(this));
	}

	final void startLoad() {
		// An earlier load task is cancelled and dropped before a new one is created.
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new OffersLoadTask(this);
		loadTask.execute();
	}

	@Override
	public final void initViews() {
		setContentLayout(getResourceId("android_ad_appoffer_layout", "layout"));

		backButton = (Button) findViewByTag("btnBack");
		pointsText = (TextView) findViewByTag("txtPoints");
		appListView = (ListView) findViewByTag("appList");
		loadingBar = (ProgressBar) findViewByTag("loadingBar");
		adapter = new OfferListAdapter(this, activity);
		appListView.setAdapter(adapter);
		backButton.setOnClickListener(new RefreshClickListener(this));

		// Cached offers are shown first; startLoad then launches a fresh load.
		reloadOffers();

		startLoad();
	}

	@Override
	public final void loadInstalledApps() {
		this.loadPoints();
		reloadOffers();
	}

	@Override
	public final void stop() {
		if (loadTask != null && loadTask.isCancelled() == false) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	/**
	 * Orders the adapter's rows after each reload; its rule lives in EntryTypeComparator.
	 */
	private Comparator comparator2 = new EntryTypeComparator(this);

	@Override
	public final void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	// 重新加载广告列表
	public final void reloadOffers() {
		synchronized (lock) {
			try {
				String str = Tools.toString(new FileInputStream(activity
						.getFileStreamPath("offers.json")));
				// An empty file falls through to the failure path below, like a missing one.
				if (!TextUtils.isEmpty(str)) {
					AdInfoParser parser = new AdInfoParser();
					parser.parseJson(str);
					// A parse with no ads also counts as a failure, so the old list stays
					// untouched.
					if (parser.adList != null && parser.adList.size() > 0) {
						offers = parser.adList;

						PointHelper.getInstanse(activity).getPoints(
								new PointsUpdateListener(this));

						// Auto-notify is turned off so the add calls below don't each redraw the
						// list; the single notifyDataSetChanged after the sort turns it back on.
						adapter.setNotifyOnChange(false);
						adapter.clear();

						List apps = AppConnect.getInstance(activity)
								.getAdManager(activity).getSignApps();
						boolean hasInstalledApps = false;
						for (Iterator it = apps.iterator(); it.hasNext();) {
							InstalledAppInfo packageInfo = (InstalledAppInfo) it
									.next();
							if (packageInfo.loadFromPackage(activity)) {
								hasInstalledApps = true;
								OfferListItem item = new OfferListItem(adapter.owner);
								item.type = 1;
								item.content = packageInfo;
								adapter.add(item);
							}
						}
						// The sign-in header is added only when at least one sign-in row exists;
						// the main header below is always added.
						if (hasInstalledApps) {
							OfferListItem header = new OfferListItem(adapter.owner);
							header.type = 0;
							header.content = "签到任务";
							adapter.add(header);
						}

						int count = offers.size();
						for (int i = 0; i < count; i++) {
							AdInfo ai = (AdInfo) offers.get(i);
							if (ai == null) {
								continue;
							}
							// Offers paying zero or fewer points, and those shouldShowAd rejects,
							// get no row. Example: of three offers where one pays 0, at most two
							// rows are added.
							if (ai.point.intValue() <= 0) {
								continue;
							}
							if (!shouldShowAd(ai)) {
								continue;
							}
							OfferListItem item = new OfferListItem(adapter.owner);
							item.type = 3;
							item.content = (AdInfo) offers.get(i);
							adapter.add(item);
						}
						OfferListItem mainHeader = new OfferListItem(adapter.owner);
						mainHeader.type = 2;
						mainHeader.content = "主线任务";
						adapter.add(mainHeader);

						adapter.sort(comparator2);
						adapter.notifyDataSetChanged();
						offersLoaded = true;
						return;
					}
				}
			} catch (FileNotFoundException e) {
			}
		}
		// Reached when the file is missing, empty or yields no ads.
		offersLoaded = false;
		loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onRefresh() {
		Iterator it = ((AbstractMap) DownloadManager.getInstanse(activity)
				.getTaskMap()).keySet().iterator();
		while (it.hasNext()) {
			String id = (String) it.next();
			// Offer rows are found by a view tag equal to the download task's key; keys with no
			// visible row are skipped.
			View offerItem = appListView.findViewWithTag(id);
			if (offerItem != null) {
				((OfferItemView) offerItem).refresh();
			}
		}
	}
}
