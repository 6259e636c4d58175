/*
 * Places and restores desktop items in a DesktopActivity: hosted app widgets, in-app components
 * run as local activities, and a tips view. The constructor loads the in-app component providers
 * from an XML resource chosen by screen size. pickWidget offers the tips entry and any provider
 * not yet on the desktop next to system widgets, and onWidgetResult sends the picker's answer to
 * the matching add method. Each add method sizes the view, asks the activity to accept it, then
 * saves its tag through DesktopModel; the restore methods rebuild views from saved tags. The
 * components list is shared state: adds and restores append to it, removeComponent prunes it, and
 * pickWidget reads it.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.app.LocalActivityManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.qplus.log.Logger2;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Launcher {

	/**
	 * These extra keys and values mark the custom picker entries built in pickWidget, so
	 * onWidgetResult can tell them apart from system widgets.
	 */
	private static final String DESKTOP_WIDGET = "desktop_widget";
	private static final String TIPS_WIDGET = "tips_widget";
	private static final String CUSTOM_WIDGET = "custom_widget";
	private static final String CUSTOM_WIDGET_INFO = "custom_widget_info";

	static final int HOST_ID = 1024;

	private static final String TAG = "Pandroid.AndroidWidgetMananger";

	// {width ratio, height ratio} of the workspace for each screen type
	private static final float SIZE_FACTORS[][] = {
			{ 4.0f / 5, 0.30f },
			{ 3.0f / 4, 0.24f }, { 3.0f / 5, 0.18f }, { 9.0f / 20, 0.13f } };

	private AppWidgetManager appWidgetManager;
	private AppWidgetHost widgetHost;

	private DesktopActivity activity;
	private Display display;

	/**
	 * Components currently launched on the desktop or title bar; appended on add and restore,
	 * pruned in removeComponent, and checked by hasComponent.
	 */
	private ArrayList<DesktopComponent> components = new ArrayList<DesktopComponent>();

	/**
	 * In-app component providers parsed from XML in the constructor; their minWidth and minHeight
	 * hold workspace ratios times 100, not pixels.
	 */
	private ArrayList<AppWidgetProviderInfo> providers = new ArrayList<AppWidgetProviderInfo>(
			10);

	public Launcher(DesktopActivity activity) {
		this.activity = activity;
		appWidgetManager = AppWidgetManager.getInstance(activity);
		widgetHost = new DesktopWidgetHost(this, activity, HOST_ID);
		display = activity.getWindowManager().getDefaultDisplay();
		loadProviders();
	}

	public void start() {
		widgetHost.startListening();
	}

	public void stop() {
		widgetHost.stopListening();
	}

	private void loadProviders() {
		// PHONE and any other screen type keep this default; the switch overrides it only for the
		// three pad sizes.
		int r = com.tencent.android.pad.iphone5.R.xml.toosmall_workspace;
		try {
			switch (BaseDesktopApplication.screenType) {
			case SMALL_PAD:
				r = com.tencent.android.pad.iphone5.R.xml.normal_workspace;
				break;
			case PAD:
				r = com.tencent.android.pad.iphone5.R.xml.big_workspace;
				break;
			case BIG_PAD:
				r = com.tencent.android.pad.iphone5.R.xml.toobig_workspace;
				break;
			}
			XmlResourceParser parser = activity.getResources().getXml(r);
			AttributeSet attrs = Xml.asAttributeSet(parser);
			// Throws unless the first start tag is favorites; the catch blocks below then only
			// log, and providers stays empty.
			seekStartTag(parser, "favorites");
			int depth = parser.getDepth();
			int type;
			// Reads until the end tag at the depth of favorites or the end of the document, so
			// nested children are visited; only start tags are handled.
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser
					.getDepth() > depth)
					&& type != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				// A TypedArray is obtained for every start tag and recycled below, even when the
				// tag is not desktopWidget.
				TypedArray a = activity.obtainStyledAttributes(attrs,
						ResourceIds.Styleable.Favorite);
				if ("desktopWidget".equals(tag)) {
					float minHRatio = a.getFloat(4, 0);
					float minVRatio = a.getFloat(5, 0);
					AppWidgetProviderInfo info = new AppWidgetProviderInfo();
					info.provider = new ComponentName(activity.getPackageName(),
							a.getString(0));
					// Ratios are stored as hundredths, truncated toward zero; for example, 0.45
					// becomes 45, and addDesktopWidget divides by 100 to get 0.45 back.
					info.minWidth = (int) (minHRatio * 100);
					info.minHeight = (int) (minVRatio * 100);
					info.label = a.getString(6);
					info.icon = a.getResourceId(7, 0);
					// A missing icon attribute reads as 0, so the stock desktop icon is used
					// instead.
					if (info.icon == 0) {
						info.icon = R.drawable.desktop_icon;
					}
					providers.add(info);
				}
				a.recycle();
			}
		} catch (XmlPullParserException e) {
			Logger2.logException(TAG, e);
		} catch (IOException e) {
			Logger2.logException(TAG, e);
		}
	}

	private final void seekStartTag(XmlPullParser parser, String tag)
			throws XmlPullParserException, IOException {
		int type;
		// Skips text, comments and other events until the first start tag or the end of the
		// document.
		while (((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT)) {
		}
		if (type != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}
		if (!parser.getName().equals(tag)) {
			throw new XmlPullParserException("Unexpected start tag: found "
					+ parser.getName() + ", expected " + tag);
		}
	}

	void onWidgetResult(Intent data) {
		int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				-1);
		String customType = data.getStringExtra(CUSTOM_WIDGET);
		// Custom picker entries don't use the widget id allocated in pickWidget, so that id is
		// released before the custom item is added.
		if (TIPS_WIDGET.equals(customType)) {
			widgetHost.deleteAppWidgetId(appWidgetId);
			addTipsWidget();
		} else if (DESKTOP_WIDGET.equals(customType)) {
			widgetHost.deleteAppWidgetId(appWidgetId);
			addDesktopWidget(data);
		} else {
			AppWidgetProviderInfo info = appWidgetManager
					.getAppWidgetInfo(appWidgetId);
			// A system widget with a configure activity is configured first under request code 2.
			// Otherwise the result goes straight back with request code 2 and result -1, the
			// platform's RESULT_OK.
			if (info.configure != null) {
				Intent intent = new Intent(
						AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				intent.setComponent(info.configure);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						appWidgetId);

				activity.startActivitySafely(intent, 2);
			} else {
				activity.onActivityResult(2, -1, data);
			}
		}
	}

	private void addTipsWidget() {
		View tips = createTipsView();
		float[] range = null;
		// Picks the width and height ratio pair from SIZE_FACTORS; any unlisted screen type falls
		// back to the SMALL_PAD pair.
		switch (BaseDesktopApplication.screenType) {
		case PHONE:
			range = SIZE_FACTORS[0];
			break;
		case SMALL_PAD:
			range = SIZE_FACTORS[1];
			break;
		case PAD:
			range = SIZE_FACTORS[2];
			break;
		case BIG_PAD:
			range = SIZE_FACTORS[3];
			break;
		default:
			range = SIZE_FACTORS[1];
			break;
		}
		int w = 0, h = 0;
		// The workspace size for the current orientation is scaled. For example, a 1280x720
		// landscape workspace on SMALL_PAD gives w 960 and h 172 (0.24 x 720 = 172.8, truncated).
		if (display.getWidth() > display.getHeight()) {
			int[] landRange = activity.getLandscapeWorkspaceSize();
			w = (int) (landRange[0] * range[0]);
			h = (int) (landRange[1] * range[1]);
		} else {
			int[] portraitRange = activity.getPortraitWorkspaceSize();
			w = (int) (portraitRange[0] * range[0]);
			h = (int) (portraitRange[1] * range[1]);
		}
		DragTag tag = new DragTag();
		tag.itemType = 5;
		tag.container = -100;
		tips.setTag(R.id.drag_tag, tag);
		// acceptDrop decides whether the view fits. Only on success is the event recorded and the
		// tag's position taken from the view's layout params and saved.
		if (!activity.acceptDrop(tips, w, h)) {
			Toast.makeText(activity, R.string.out_of_space, Toast.LENGTH_SHORT)
					.show();
		} else {
			DeviceAdapter.getInstance().recordEvent((short) 161);
			DesktopModel.updateItemFromLayout(tag, tips.getLayoutParams(),
					activity.getCurrentScreen());
			DesktopModel.addItemToDatabase(activity, tag, false);
		}
	}

	private View createTipsView() {
		return new TipsView(activity).view;
	}

	private void addDesktopWidget(Intent data) {
		AppWidgetProviderInfo providerInfo = data
				.getParcelableExtra(CUSTOM_WIDGET_INFO);
		int minWidth = providerInfo.minWidth;
		int minHeight = providerInfo.minHeight;
		// Turns the hundredths stored by loadProviders back into workspace ratios; for example, 30
		// becomes 0.30.
		float minHRatio = minWidth / 100f;
		float minVRatio = minHeight / 100f;
		DesktopComponent component = activity
				.launchComponent(providerInfo.provider);
		if (component == null) {
			return;
		}
		// Ratios at or below 0.00001 count as zero, so a provider without a size is not placed.
		if (minHRatio - 0.00001 <= 0 || minVRatio - 0.00001 <= 0) {
			return;
		}
		ViewGroup view = (ViewGroup) component.getWindow().getDecorView();
		// On success the content frame's foreground is cleared. The decor view then carries both
		// the component and its ComponentTag, which removeComponent later reads back for the toast
		// title.
		if (activity.addToCurrentWorkspace(view, minHRatio, minVRatio)) {
			FrameLayout content = (FrameLayout) view
					.findViewById(android.R.id.content);
			content.setForeground(null);
			view.setTag(R.id.tag_desktop_component, component);
			ComponentTag tag = new ComponentTag(providerInfo.provider
					.getClassName());
			tag.title = providerInfo.label;
			tag.className = providerInfo.provider.getClassName();
			tag.container = -100;
			// Adding to components here makes pickWidget hide this provider from then on.
			components.add(component);
			DesktopModel.updateItemFromLayout(tag, view.getLayoutParams(),
					activity.getCurrentScreen());
			DesktopModel.addItemToDatabase(activity, tag, false);
			view.setTag(R.id.drag_tag, tag);
			recordWidgetEvent(component.getClass().getName(), true);
		} else {
			// If the view doesn't fit, the local activity just launched, keyed by class name, is
			// destroyed before the out-of-space toast.
			activity.getLocalActivityManager().destroyActivity(providerInfo.provider.getClassName(), true);
			Toast.makeText(activity, R.string.out_of_space, Toast.LENGTH_SHORT)
					.show();
		}
	}

	WidgetTag addAppWidget(Intent data) {
		int appWidgetId = data.getExtras().getInt(
				AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

		AppWidgetProviderInfo appWidget = appWidgetManager
				.getAppWidgetInfo(appWidgetId);
		int[] size = cellAlignedSize(appWidget.minWidth, appWidget.minHeight);
		// adjust widget size to current screen mode if needed
		int[] ls = activity.getLandscapeWorkspaceSize();
		int[] ps = activity.getPortraitWorkspaceSize();
		// Only one axis is rescaled, with integer math that multiplies first. For example, width
		// 148 with landscape width 1280 and portrait width 800 gives 148*1280/800 = 236.
		if (display.getWidth() > display.getHeight()) {
			size[0] = size[0] * ls[0] / ps[0];
		} else {
			size[1] = size[1] * ps[1] / ls[1];
		}
		AppWidgetHostView hostView = widgetHost.createView(activity,
				appWidgetId, appWidget);
		WidgetTag tag = new WidgetTag(appWidgetId);
		Logger2.e("add widget:", "provider:" + appWidget.provider + ",config:"
				+ appWidget.configure);
		tag.container = -100;
		tag.hostView = hostView;
		hostView.setTag(R.id.drag_tag, tag);
		// If the view doesn't fit, the allocated widget id is released, and null tells the caller
		// nothing was added.
		if (!activity.acceptDrop(hostView, size[0], size[1])) {
			deleteWidgetId(appWidgetId);
			Toast.makeText(activity, R.string.out_of_space, Toast.LENGTH_SHORT)
					.show();
			return null;
		}
		DesktopModel.updateItemFromLayout(tag, hostView.getLayoutParams(),
				activity.getCurrentScreen());
		DesktopModel.addItemToDatabase(activity, tag, false);
		return tag;
	}

	void restoreWidget(WidgetTag tag) {
		int appWidgetId = tag.appWidgetId;
		AppWidgetProviderInfo appWidget = appWidgetManager
				.getAppWidgetInfo(appWidgetId);
		// Rebuilds the host view for a widget id saved earlier, tags it with its WidgetTag, and
		// hands it to placeItem with that tag.
		tag.hostView = widgetHost.createView(activity, appWidgetId, appWidget);
		tag.hostView.setAppWidget(appWidgetId, appWidget);
		tag.hostView.setTag(R.id.drag_tag, tag);
		activity.placeItem(tag.hostView, tag);
	}

	void restoreTipsView(DragTag tag) {
		// Only tags with item type 5, the type addTipsWidget assigns, are rebuilt; all others are
		// ignored.
		if (tag.itemType == 5) {
			View tips = createTipsView();
			tips.setTag(R.id.drag_tag, tag);
			activity.placeItem(tips, tag);
		}
	}

	DesktopComponent restoreComponent(ComponentTag tag) {
		DesktopComponent component = activity.launchComponent(new ComponentName(
				activity.getPackageName(), tag.className));
		if (component == null) {
			return null;
		}
		// The title comes from the providers list and is null if the class is no longer listed
		// there.
		tag.title = findLabel(tag.className);
		ViewGroup view = (ViewGroup) component.getWindow().getDecorView();
		FrameLayout content = (FrameLayout) view
				.findViewById(android.R.id.content);
		content.setForeground(null);
		view.setTag(R.id.tag_desktop_component, component);
		view.setTag(R.id.drag_tag, tag);
		// Screen -1 puts the view in the title bar. Otherwise it is placed only if the saved width
		// and height are above 0.00001, but the component is tracked either way.
		if (tag.screen == -1) {
			activity.addToTitleBar(view);
		} else if (tag.width - 0.00001 > 0 && tag.height - 0.00001 > 0) {
			activity.placeItem(view, tag);
		}
		components.add(component);
		return component;
	}

	void deleteWidgetId(int appWidgetId) {
		// -1 is the default used when the id extra is missing, so it is never passed to the host.
		if (appWidgetId != -1) {
			widgetHost.deleteAppWidgetId(appWidgetId);
		}
	}

	void removeComponent(String className) {
		// Only the first component with a matching class name is removed, and then the method
		// returns; with no match it does nothing.
		for (int i = 0; i < components.size(); i++) {
			DesktopComponent component = components.get(i);
			if (component.getComponentName().getClassName().equals(className)) {
				components.remove(i);
				activity.getLocalActivityManager().destroyActivity(className,
						true /* finish */);
				try {
					// Also removes the class-name entry from the manager's private mActivities map
					// by reflection; any failure is logged and the removal goes on.
					Field mActivities = LocalActivityManager.class
							.getDeclaredField("mActivities");
					mActivities.setAccessible(true);
					Map mActs = (Map) mActivities.get(activity
							.getLocalActivityManager());
					mActs.remove(className);
				} catch (Exception e) {
					Logger2.logException(TAG, e);
				}
				ComponentTag tag = (ComponentTag) component.getWindow()
						.getDecorView().getTag(R.id.drag_tag);
				String info = activity.getString(
						R.string.widget_deleted_text, tag.title);
				Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
				recordWidgetEvent(component.getClass().getName(), false);
				return;
			}
		}
	}

	public void onItemRemoved(DragTag tag) {
		if (tag.itemType == 5) {
			DeviceAdapter.getInstance().recordEvent((short) 169);
		}
	}

	private int[] cellAlignedSize(int originalWidth, int originalHeight) {
		// Rounds each size up to a multiple of 74dp in pixels. For example, with a 74px cell, 100
		// becomes 148, and an exact 148 becomes 222, because one cell is added before dividing.
		int factor = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 74.0f, activity.getResources()
						.getDisplayMetrics());
		int nw = originalWidth;
		int mw = (nw + factor) / factor;
		int rw = factor * mw;

		int nh = originalHeight;
		int mh = (nh + factor) / factor;
		int rh = factor * mh;
		return new int[] { rw, rh };
	}

	public void pickWidget(String packageName) {
		// This id is released in onWidgetResult for custom entries, or by deleteWidgetId when an
		// app widget does not fit.
		int appWidgetId = widgetHost.allocateAppWidgetId();
		Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		ArrayList<AppWidgetProviderInfo> customInfo = new ArrayList<AppWidgetProviderInfo>();
		ArrayList<Bundle> customExtras = new ArrayList<Bundle>();
		// The tips entry goes first, with a placeholder provider; its bundle carries only the
		// TIPS_WIDGET marker.
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		info.provider = new ComponentName(packageName, "XXX.YYY");
		info.label = activity.getResources().getString(R.string.widget_lb_tips);
		info.icon = R.drawable.desktop_icon;
		customInfo.add(info);
		Bundle extra = new Bundle();
		extra.putString(CUSTOM_WIDGET, TIPS_WIDGET);
		customExtras.add(extra);
		// Each provider not already shown gets an entry whose bundle carries the DESKTOP_WIDGET
		// marker and the provider info. The info and extras lists stay index-aligned.
		for (AppWidgetProviderInfo provider : providers) {
			if (hasComponent(provider.provider.getClassName())) {
				continue;
			}
			customInfo.add(provider);
			extra = new Bundle();
			extra.putString(CUSTOM_WIDGET, DESKTOP_WIDGET);
			extra.putParcelable(CUSTOM_WIDGET_INFO, provider);
			customExtras.add(extra);
		}

		pickIntent
				.putParcelableArrayListExtra(
						AppWidgetManager.EXTRA_CUSTOM_INFO,
						customInfo);
		pickIntent.putParcelableArrayListExtra(
				AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
		activity.startActivityForResult(pickIntent, 1);

	}

	private boolean hasComponent(String className) {
		for (DesktopComponent component : components) {
			if (component.getComponentName().getClassName()
					.equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the list itself, so callers see and can change the state this class keeps.
	 */
	ArrayList<DesktopComponent> getComponents() {
		return components;
	}

	private String findLabel(String className) {
		// Returns the first matching provider's label, or null when none matches.
		for (AppWidgetProviderInfo provider : providers) {
			if (provider.provider.getClassName().equals(className)) {
				return provider.label;
			}
		}
		return null;
	}

	private void recordWidgetEvent(String className, boolean add) {
		// Class names without an event code get 0, which is not recorded.
		short event = eventCodeFor(className, add);
		if (event > 0) {
			DeviceAdapter.getInstance().recordEvent(event);
		}
	}

	private short eventCodeFor(String className, boolean add) {
		// Each of the listed classes maps to one code when added and to a different code when
		// removed; any other class name yields 0.
		if (add) {
			if ("com.tencent.android.pad.appselector.WblogWidget".equals(className)) {
				return 154;
			} else if ("com.tencent.android.pad.appselector.QMailWidget".equals(className)) {
				return 155;
			} else if ("com.tencent.android.pad.appselector.StockWidget".equals(className)) {
				return 156;
			} else if ("com.tencent.android.pad.soso.Soso".equals(className)) {
				return 157;
			} else if ("com.tencent.android.pad.appselector.QZoneWidget".equals(className)) {
				return 158;
			} else if ("com.tencent.android.pad.news.News".equals(className)) {
				return 159;
			} else if ("com.tencent.android.pad.music.QQMusicWidget".equals(className)) {
				return 160;
			}
		} else {
			if ("com.tencent.android.pad.appselector.WblogWidget".equals(className)) {
				return 162;
			} else if ("com.tencent.android.pad.appselector.QMailWidget".equals(className)) {
				return 163;
			} else if ("com.tencent.android.pad.appselector.StockWidget".equals(className)) {
				return 164;
			} else if ("com.tencent.android.pad.soso.Soso".equals(className)) {
				return 165;
			} else if ("com.tencent.android.pad.appselector.QZoneWidget".equals(className)) {
				return 166;
			} else if ("com.tencent.android.pad.news.News".equals(className)) {
				return 167;
			} else if ("com.tencent.android.pad.music.QQMusicWidget".equals(className)) {
				return 168;
			}
		}
		return 0;
	}

	static class WidgetHostView extends AppWidgetHostView {
		public WidgetHostView(Context context) {
			super(context);
		}

		public WidgetHostView(Context context, int animationIn,
				int animationOut) {
			super(context, animationIn, animationOut);
		}

		@Override
		protected View getErrorView() {
			return LayoutInflater.from(getContext()).inflate(
					R.layout.appwidget_error, null);
		}
	}
}
