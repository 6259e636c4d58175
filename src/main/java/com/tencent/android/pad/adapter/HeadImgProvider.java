/*
 * Builds and caches rounded avatar drawables for the current user, buddies and groups, loading
 * each image from one of nine face servers with the user's ptuin and skey attached, a per-id cache
 * file, and a default image until it arrives. A single instance comes from getInstance; its
 * constructor prepares the shared status overlay and default images. Buddy and self avatars are
 * stored in headViewCache, group avatars in drawableCache, and clear empties both.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.drawable.IndexedStateDrawable;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.HeadDrawable;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.qplus.log.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Holds its caches in plain maps with no locking; only getInstance is synchronized.
 */
public class HeadImgProvider {

	private static final String TAG = "HeadImgProvider";
	
	private static final String SOURCE_TYPE = "qq";

	//自己及好友头像
	private static final String userFaceUrlFormat = "http://face%d.avatars.example/cgi/svr/face/getface?type=1&uin=%s";
	
	//群头像
	private static final String groupFaceUrlFormat = "http://face%d.avatars.example/cgi/svr/face/getface?type=4&uin=%s";

	// state ids matching the busy and hidden status icons
	private static final int[] statusIconStates = new int[] {
			101, 102 };

	
	

	/**
	 * Both maps only ever receive HeadDrawable values, which is why the getters can cast what they
	 * read back.
	 */
	private Map<String, HeadDrawable> headViewCache = new HashMap<String, HeadDrawable>();
	private Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();

	/**
	 * RoundRectShape reads these as x/y radius pairs for the four corners, so eight threes give
	 * every corner a 3-pixel radius; every shape built here shares this one array.
	 */
	float[] cornerRadii = new float[] { 3, 3, 3, 3, 3, 3, 3, 3};
	/**
	 * Read as a field initializer before the constructor body runs, so
	 * BaseDesktopApplication.instance must already be set when getInstance is first called.
	 */
	private Context appContext = BaseDesktopApplication.instance;
	private Drawable statusDrawable;

	private Drawable defaultHeadDrawable;
	private Drawable defaultGroupHeadDrawable;

	private HeadImgProvider() {
		Resources res = appContext.getResources();
		// Icon order must match statusIconStates: index 0 goes with the first state id and index 1
		// with the second.
		Drawable[] statusIcons = new Drawable[] {
				res.getDrawable(R.drawable.head_icon_busy),
				res.getDrawable(R.drawable.head_icon_hidden) };
		IndexedStateDrawable statusIconDrawable = new IndexedStateDrawable(
				statusIconStates, statusIcons);
		statusDrawable = statusIconDrawable;

		defaultHeadDrawable = appContext.getResources().getDrawable(
				R.drawable.dface);
		defaultGroupHeadDrawable = appContext.getResources().getDrawable(
				R.drawable.dgface);
		// Runs once per process, on the first getInstance call.
		BuddyHeadDrawable.loadClientIcons();
	}
	
	public Drawable getDefaultHeadDrawable(){
		return defaultHeadDrawable;
	}
	
	public Drawable getDefaultGroupHeadDrawable(){
		return defaultGroupHeadDrawable;
	}

	private static HeadImgProvider sInstance;

	public synchronized static HeadImgProvider getInstance() {
		if (sInstance == null) {
			sInstance = new HeadImgProvider();
		}
		return sInstance;
	}
	
	
	/**
	 * On a miss, the server number comes from nextInt(9) + 1, giving 1 to 9: a draw of 0 formats
	 * face1 and 8 formats face9. The default group image is passed both while loading and on
	 * failure, and the wrapper is stored under the bare id.
	 */
	public Drawable getGroupHead(String id){
		HeadDrawable drawable = (HeadDrawable)drawableCache
		.get(id);
		if (drawable == null) {
			ImageDrawable imgDrawable = ImageDrawable
					.create(String.format(groupFaceUrlFormat, new Random(System.currentTimeMillis()).nextInt(9) + 1,
							id),
							defaultGroupHeadDrawable,
							defaultGroupHeadDrawable,
							appContext);
			File types = FileHelper.getFile(SOURCE_TYPE, id);
			imgDrawable.setCacheFile(true, types);
			imgDrawable.setParam("uin", ImBusiness.getMyInfo().getPtuin());
			imgDrawable.setParam("skey", ImBusiness.getMyInfo().getSkey());
			drawable = new HeadDrawable(imgDrawable);
			drawable.setShape(new RoundRectShape(cornerRadii, null, null));
			drawableCache.put(id, drawable);
		}
		return drawable;
	}
	
	/**
	 * Has the same body and the same drawableCache as getGroupHead, so for a given id both methods
	 * return the same instance, whichever was called first.
	 */
	public Drawable getGroupHeadFallback(String id){
		HeadDrawable drawable = (HeadDrawable)drawableCache
		.get(id);
		if (drawable == null) {
			ImageDrawable imgDrawable = ImageDrawable
					.create(String.format(groupFaceUrlFormat, new Random(System.currentTimeMillis()).nextInt(9) + 1,
							id),
							defaultGroupHeadDrawable,
							defaultGroupHeadDrawable,
							appContext);
			File types = FileHelper.getFile(SOURCE_TYPE, id);
			imgDrawable.setCacheFile(true, types);
			imgDrawable.setParam("uin", ImBusiness.getMyInfo().getPtuin());
			imgDrawable.setParam("skey", ImBusiness.getMyInfo().getSkey());
			drawable = new HeadDrawable(imgDrawable);
			drawable.setShape(new RoundRectShape(cornerRadii, null, null));
			drawableCache.put(id, drawable);
		}
		return drawable;
	}

	/**
	 * Keys the cache with "my_" plus the uin, so the user's own avatar and getHeadView for that
	 * same uin keep separate HeadDrawable entries.
	 */
	public BuddyHeadDrawable getSelfHeadView() {
		String uin = ImBusiness.getMyInfo().getUin();
		HeadDrawable drawable = (HeadDrawable) headViewCache.get("my_" + uin);
		if (drawable == null) {
			String url = String.format(userFaceUrlFormat, new Random(System.currentTimeMillis()).nextInt(9) + 1,
							uin);
			Logger2.d(TAG, "get head from net: " + url);
			ImageDrawable imgDrawable = ImageDrawable
					.create(url,
							defaultHeadDrawable, defaultHeadDrawable,
							appContext); 
			File types = FileHelper.getFile(SOURCE_TYPE, uin);
			imgDrawable.setCacheFile(true, types);
			imgDrawable.setParam("uin", ImBusiness.getMyInfo().getPtuin());
			imgDrawable.setParam("skey", ImBusiness.getMyInfo().getSkey());
			drawable = new HeadDrawable(imgDrawable);
			drawable.setShape(new RoundRectShape(cornerRadii, null, null));
			headViewCache.put("my_" + uin, drawable);
		}
		// The cached HeadDrawable is shared, but each call wraps it in a new BuddyHeadDrawable
		// over the one shared status overlay.
		BuddyHeadDrawable buddyImg = new BuddyHeadDrawable(drawable,
				statusDrawable);
		return buddyImg;
	}

	/**
	 * Keyed by the bare uin; the first request for a uin fixes its server number, cache file and
	 * shape until clear.
	 */
	public BuddyHeadDrawable getHeadView(String uin) {
		HeadDrawable drawable = (HeadDrawable) headViewCache.get(uin);
		if (drawable == null) {
			String url = String.format(userFaceUrlFormat, new Random(System.currentTimeMillis()).nextInt(9) + 1,
							uin);
			Logger2.d(TAG, "get head from net: " + url);
			ImageDrawable imgDrawable = ImageDrawable
					.create(url,
							defaultHeadDrawable, defaultHeadDrawable,
							appContext);
			File types = FileHelper.getFile(SOURCE_TYPE, uin);
			imgDrawable.setCacheFile(true, types);

			imgDrawable.setParam("uin", ImBusiness.getMyInfo().getPtuin());
			imgDrawable.setParam("skey", ImBusiness.getMyInfo().getSkey());

			drawable = new HeadDrawable(imgDrawable);
			drawable.setShape(new RoundRectShape(cornerRadii, null, null));
			headViewCache.put(uin, drawable);
		}
		BuddyHeadDrawable buddyImg = new BuddyHeadDrawable(drawable,
				statusDrawable);
		return buddyImg;
	}

	/**
	 * Only forgets the map entries; drawables already returned stay usable, and the next request
	 * builds new ones.
	 */
	public void clear() {
		headViewCache.clear();
		drawableCache.clear();
	}

}
