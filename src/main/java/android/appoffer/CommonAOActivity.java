package android.appoffer;

import android.app.Activity;
import android.os.Bundle;

import java.io.File;

/**
 * The offer wall screen (AppConnect.showAppOffers): extra "offers" true shows the point offers
 * and sign-in apps (OfferListPage), false the recommended apps (AppListPage).
 */
public class CommonAOActivity extends Activity implements InstallFileListener {
	AppListBase offerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("offers", true)) {
			offerView = new OfferListPage(this);
		} else {
			offerView = new AppListPage(this);
		}
		offerView.initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DownloadManager.getInstanse(this).addRefreshListener(this);
		offerView.loadInstalledApps();
	}

	@Override
	protected void onPause() {
		DownloadManager.getInstanse(this).removeRefreshListener(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		offerView.stop();
		super.onDestroy();
	}

	public void onRefresh() {
		offerView.onRefresh();
	}

	/** A downloaded (or already present) apk: hand it to the package installer. */
	public void onInstallFileReady(DownloadTask task, File f) {
		DownloadManager.install(this, f);
	}
}
