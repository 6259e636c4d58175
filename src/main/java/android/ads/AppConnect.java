package android.ads;

import android.app.Activity;
import android.appoffer.CommonAOActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Entry of the ad SDK. The first getInstance starts the startup check on its own thread
 * (ConnectThread/ConnectTask), which fetches the offer list from the ad server and caches its ads
 * for the banner. State kept here: prefs "AdConfig" (adfree, openType, pushed).
 */
public final class AppConnect {
	private static AppConnect instance;

	final Context context;
	/** Set when the server offers a newer version of the host app; read by UpdateDialogRunnable. */
	UpdateInfo updateInfo;
	private final AdCacheDatabase adCache;
	private final SharedPreferences prefs;
	private AdManager adManager;
	private ImageManager imageManager;

	private AppConnect(Context context) {
		this.context = context;
		this.adCache = new AdCacheDatabase(context);
		this.prefs = context.getSharedPreferences("AdConfig", Context.MODE_PRIVATE);
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			Context app = context.getApplicationContext();
			instance = new AppConnect(app != null ? app : context);
			ConnectThread thread = new ConnectThread(instance, "AppConnect",
					new ConnectTask(instance, instance.context, (byte) 0));
			thread.setDaemon(true);
			thread.start();
		}
		return instance;
	}

	/**
	 * Fetches the offer list (OfferDownloadTask, run on this thread); when a new list came, its ads
	 * replace the banner's cache.
	 */
	static void runStartupCheck(AppConnect connect, Context context) {
		if (context == null) {
			return;
		}
		Boolean updated = (Boolean) new OfferDownloadTask(connect).doInBackground(new Object[0]);
		if (updated == null || !updated.booleanValue()) {
			return;
		}
		try {
			FileInputStream in = new FileInputStream(connect.context.getFileStreamPath("offers.json"));
			String json = Tools.toString(in);
			in.close();
			AdInfoParser parser = new AdInfoParser();
			parser.parseJson(json);
			if (parser.loaded) {
				connect.adCache.clearAds();
				connect.adCache.saveAds(parser.adList);
			}
		} catch (FileNotFoundException e) {
			Logger.e(e.getMessage());
		} catch (java.io.IOException e) {
			Logger.e(e.getMessage());
		}
	}

	/** A fresh list of the cached ads (AdInfo); the caller may change it. */
	public final List getAdInfos() {
		return adCache.loadAds();
	}

	/** Create the first one on the UI thread (its handler belongs to the calling thread). */
	public final synchronized ImageManager getImageManager() {
		if (imageManager == null) {
			imageManager = new ImageManager(context);
		}
		return imageManager;
	}

	public final synchronized AdManager getAdManager(Context context) {
		if (adManager == null) {
			adManager = new AdManager(this.context, adCache);
		}
		return adManager;
	}

	/** Opens the offer wall (offers true: point offers and sign-in; false: recommended apps). */
	public final void showAppOffers(Context context, boolean offers) {
		Intent intent = new Intent(context, CommonAOActivity.class);
		intent.putExtra("offers", offers);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public final void setAdFree(boolean adFree) {
		prefs.edit().putBoolean("adfree", adFree).commit();
	}

	public final boolean isAdFree() {
		return prefs.getBoolean("adfree", false);
	}

	/** 1: push ads open their link in the browser; 0: they download directly. */
	public final int getOpenType() {
		return prefs.getInt("openType", 0);
	}

	/** Records that the push ad of this package was shown and acted on. */
	public final void setPushed(String packageName) {
		Set pushed = new HashSet(prefs.getStringSet("pushed", new HashSet()));
		pushed.add(packageName);
		prefs.edit().putStringSet("pushed", pushed).commit();
	}

	/**
	 * Push ads: the server's push request is not known (no push url or caller in this build;
	 * ConnectTask never takes this branch), so nothing is fetched.
	 */
	final void pushAdMsg(Context context) {
		Logger.d("push ads are not fetched in this build");
	}
}
