package android.appoffer;

import android.ads.AdInfo;
import android.ads.AppConnect;
import android.ads.InstalledAppInfo;
import android.ads.Tools;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A list page shown inside CommonAOActivity (offer wall or recommend list): layout and views are
 * looked up by name and tag, and the install button goes through startDownload.
 */
public abstract class AppListBase {
	final Activity activity;
	/** Orders ads: not-hidden first by points, then not-installed before installed. */
	final Comparator comparator = new RecommendComparator(this);
	private Set signPackages;

	AppListBase(Activity activity) {
		this.activity = activity;
	}

	/** Builds the page (sets the activity's content). */
	public abstract void initViews();

	/** Called on resume: installed apps may have changed. */
	public abstract void loadInstalledApps();

	/** Cancels any running load. */
	public abstract void stop();

	public abstract void refreshAdapter();

	/** Download state changed: refresh the rows of running downloads. */
	public abstract void onRefresh();

	final void reload() {
		signPackages = null;
		loadInstalledApps();
		refreshAdapter();
	}

	final int getResourceId(String name, String type) {
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	final void setContentLayout(int layoutId) {
		activity.setContentView(layoutId);
	}

	final View findViewByTag(String tag) {
		return activity.getWindow().getDecorView().findViewWithTag(tag);
	}

	final Context getAppContext() {
		return activity.getApplicationContext();
	}

	/** The list could not be loaded and nothing is cached. */
	void showNoInternetTips() {
		if (activity.isFinishing()) {
			return;
		}
		if (this instanceof OfferListPage) {
			OfferListPage.showLoadFailedDialog((OfferListPage) this);
		} else {
			showToast("获取列表数据失败，请检查网络");
		}
	}

	final void finishActivity() {
		activity.finish();
	}

	final void showToast(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	/** Whether the package is installed now. */
	final boolean isInstalled2(String packageName) {
		if (packageName == null) {
			return false;
		}
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Installed now, or installed before through the offer wall (a sign-in app). */
	final boolean isHiddenPackage(String packageName) {
		if (isInstalled2(packageName)) {
			return true;
		}
		if (signPackages == null) {
			Set set = new HashSet();
			for (Iterator it = AppConnect.getInstance(activity).getAdManager(activity)
					.getSignApps().iterator(); it.hasNext();) {
				set.add(((InstalledAppInfo) it.next()).packageName);
			}
			signPackages = set;
		}
		return signPackages.contains(packageName);
	}

	/** Offers of apps the user already has earn nothing, so they are not listed. */
	final boolean shouldShowAd(AdInfo info) {
		return !isHiddenPackage(info.packageName);
	}

	/** Opens the app when installed; otherwise downloads it (asking first when the apk is already there). */
	final void startDownload(DownloadParams params) {
		if (isInstalled2(params.packageName)) {
			if (!Tools.startActivitySafe(activity, params.packageName)) {
				showToast("无法打开该应用");
			}
			return;
		}
		DownloadManager manager = DownloadManager.getInstanse(activity);
		File apk = params.getFile();
		if (!manager.isDownloading(params.getKey()) && apk.exists()
				&& activity instanceof CommonAOActivity) {
			activity.runOnUiThread(new InstallExistsDialogTask((CommonAOActivity) activity, null, apk));
			return;
		}
		manager.download(activity, params,
				activity instanceof InstallFileListener ? (InstallFileListener) activity : null);
		refreshAdapter();
	}
}
