package android.appoffer;

import android.ads.AdInfoParser;
import android.ads.Tools;
import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Iterator;

/**
 * The recommended apps list (RecommendItemView rows), built from apprecommend.json in the app's
 * files directory, which RecommendLoadTask refreshes from the ad server.
 */
public final class AppListPage extends AppListBase {
	ProgressBar loadingBar;
	boolean loaded = false;
	private ListView appListView;
	private AdListAdapter adapter;
	private RecommendLoadTask loadTask;

	public AppListPage(Activity activity) {
		super(activity);
	}

	@Override
	public final void initViews() {
		setContentLayout(getResourceId("android_ad_appoffer_layout", "layout"));
		Button backButton = (Button) findViewByTag("btnBack");
		findViewByTag("txtPoints").setVisibility(View.GONE);
		appListView = (ListView) findViewByTag("appList");
		loadingBar = (ProgressBar) findViewByTag("loadingBar");
		adapter = new AdListAdapter(this, activity);
		appListView.setAdapter(adapter);
		backButton.setOnClickListener(new HostRefreshClickListener(this));
		loadFromCache();
		startLoadTask();
	}

	@Override
	public final void loadInstalledApps() {
		loadFromCache();
	}

	@Override
	public final void stop() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	@Override
	public final void refreshAdapter() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onRefresh() {
		for (Iterator it = DownloadManager.getInstanse(activity).getTaskMap().keySet().iterator(); it.hasNext();) {
			View row = appListView.findViewWithTag(it.next());
			if (row instanceof RecommendItemView) {
				((RecommendItemView) row).refresh();
			}
		}
	}

	/** Fills the list from apprecommend.json, when there is one. */
	final void loadFromCache() {
		try {
			String json = Tools.toString(new FileInputStream(activity.getFileStreamPath("apprecommend.json")));
			if (TextUtils.isEmpty(json)) {
				return;
			}
			AdInfoParser parser = new AdInfoParser();
			parser.parseJson(json);
			if (parser.adList.size() == 0) {
				return;
			}
			adapter.setNotifyOnChange(false);
			adapter.clear();
			for (Iterator it = parser.adList.iterator(); it.hasNext();) {
				adapter.add(it.next());
			}
			adapter.sort(comparator);
			adapter.notifyDataSetChanged();
			loaded = true;
			loadingBar.setVisibility(View.GONE);
		} catch (FileNotFoundException e) {
		}
	}

	final void startLoadTask() {
		stop();
		loadTask = new RecommendLoadTask(this);
		loadTask.execute();
	}

	@Override
	final void showNoInternetTips() {
		if (activity.isFinishing()) {
			return;
		}
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle("提示");
		b.setMessage("获取列表数据失败，请重试!");
		b.setPositiveButton("重试", new RefreshClickListener2(this));
		b.setNegativeButton("取消", new HostFinishDialogListener(this));
		b.show();
	}
}
