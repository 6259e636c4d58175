/*
 * Builds a focusable popup for choosing a weather city from three lists: recent history, fixed hot
 * cities and a searchable list of all cities. The popup is built lazily and reused until
 * selectCity clears it, so the next createPopup inflates a fresh view and rereads the history.
 * Preferences are keyed by the current user's uin plus a suffix, so each account keeps its own
 * values. Search filtering matches each city by case-insensitive substring or, failing that, by
 * PinyinUtil.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.QQEditText;
import com.tencent.android.pad.paranoid.utils.PinyinUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CitySelector {
	public static final String HISTORY_CITIES_KEY = "weather_hisCities";
	public static final String CURRENT_CITY_KEY = "weather_curCity";
	public static final String NO_RESULT_MESSAGE = "没有符合的搜索结果";
	/**
	 * Static and shared by every instance. It is loaded from the cities resource array on the
	 * first createPopup, which happens before any CityAdapter reads it.
	 */
	public static String[] cities = null;

	private Context context;
	private LayoutInflater inflater;

	private PopupWindow popup;

	QQEditText searchEditText;
	String historyCities = null;
	CityAdapter cityAdapter;

	ViewFlipper cityFlipper = null;

	/**
	 * Returns null when no city has been saved for the current uin.
	 */
	public String getCurrentCity() {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(BaseDesktopApplication.instance);
		return sharedPrefs.getString(ImBusiness.getMyInfo().getUin()
				+ CURRENT_CITY_KEY, null);
	}

	/**
	 * A new popup is built only on the first call or after selectCity set popup to null; otherwise
	 * the existing instance is returned with its lists as first built. The drawable background is
	 * set because PopupWindow needs one to react to outside touches and the back key.
	 */
	public PopupWindow createPopup(final UserWidget widget) {
		if (popup == null) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(BaseDesktopApplication.instance);
			context = widget;
			inflater = LayoutInflater.from(widget);
			FrameLayout windowView = (FrameLayout) inflater.inflate(
					R.layout.city_selector, null);
			popup = new PopupWindow(windowView);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setAnimationStyle(0);
			popup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);

			if (CitySelector.cities == null)
				cities = widget.getResources().getStringArray(R.array.cities);

			historyCities = prefs.getString(ImBusiness.getMyInfo().getUin()
					+ HISTORY_CITIES_KEY, "");

			cityFlipper = (ViewFlipper) windowView
					.findViewById(R.id.city_selector_vf);
			final ListView historyCityList = (ListView) windowView
					.findViewById(R.id.history_city_list);
			final ListView hotCityList = (ListView) windowView
					.findViewById(R.id.hot_city_list);
			final ListView searchCityList = (ListView) windowView
					.findViewById(R.id.search_city_list);

			// History is stored space-separated. For example, " 上海  杭州 " is trimmed and split into
			// 上海, an empty piece and 杭州; the empty piece is skipped. With no history, 北京 is shown.
			ArrayList<String> historyCitiesList = new ArrayList<String>();
			for (String city : historyCities.trim().split(" ")) {
				if (city.trim().length() != 0)
					historyCitiesList.add(city);
			}
			if (historyCitiesList.isEmpty())
				historyCitiesList.add("北京");
			historyCityList.setAdapter(new ArrayAdapter<String>(widget,
					R.layout.city_selector_list_item, historyCitiesList));

			final String hotCities[] = new String[] { "北京", "上海", "深圳", "广州",
					"杭州", "济南" };

			hotCityList.setAdapter(new ArrayAdapter<String>(widget,
					R.layout.city_selector_list_item, hotCities));

			cityAdapter = new CityAdapter();

			searchCityList.setAdapter(cityAdapter);

			bindListeners(windowView);

			// All three item listeners receive the same historyCitiesList instance.
			historyCityList
					.setOnItemClickListener(new HistoryCityItemClickListener(
							this, widget, historyCitiesList));
			hotCityList.setOnItemClickListener(new CityItemClickListener(this,
					hotCities, widget, historyCitiesList));
			if (searchEditText == null)
				searchEditText = (QQEditText) windowView.findViewById(R.id.et_search_city);
			searchCityList.setOnItemClickListener(new CitySearchItemClickListener(
					this, widget, historyCitiesList));
			return popup;
		}
		return popup;
	}

	/**
	 * Requires popup to be non-null, since dismiss is called on it. Clearing popup and
	 * searchEditText makes the next createPopup rebuild everything, including a new search field
	 * and its listeners. The chosen city is then loaded and saved under uin plus CURRENT_CITY_KEY.
	 */
	final void selectCity(UserWidget widget, String city) {
		widget.reportKey((short) 64);
		popup.dismiss();
		searchEditText = null;
		popup = null;
		widget.loadWeather(city);
		savePreference(new StringBuilder().append(ImBusiness.getMyInfo().getUin())
				.append(CURRENT_CITY_KEY).toString(), city);
	}

	/**
	 * Each button listener receives this selector. The text watcher and key listener attach to the
	 * search field found here, which createPopup later reuses instead of looking it up again.
	 */
	private void bindListeners(final FrameLayout windowView) {
		android.widget.Button homeBackBtn = (android.widget.Button) windowView
				.findViewById(R.id.button_back);
		homeBackBtn.setOnClickListener(new WeatherHomeClickListener(this));
		ImageView homeSearchBtn = (ImageView) windowView
				.findViewById(R.id.button_home_search);
		homeSearchBtn.setOnClickListener(new WeatherDetailClickListener(this));
		ImageView searchBackBtn = (ImageView) windowView
				.findViewById(R.id.button_hot_search);
		searchBackBtn.setOnClickListener(new WeatherTabTwoClickListener(this));
		android.widget.Button searchCancelBtn = (android.widget.Button) windowView
				.findViewById(R.id.button_cancel);
		searchCancelBtn.setOnClickListener(new WeatherBackClickListener(this));
		TextView recentCityTv = (TextView) windowView.findViewById(R.id.t_hot_city);
		recentCityTv.setOnClickListener(new WeatherTabOneClickListener(this));
		if (searchEditText == null)
			searchEditText = (QQEditText) windowView.findViewById(R.id.et_search_city);
		searchEditText.addTextChangedListener(new CitySearchWatcher(this));
		searchEditText.setOnKeyListener(new SearchKeyListener(this));
	}

	/**
	 * commit writes synchronously on the calling thread.
	 */
	final void savePreference(String key, String value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(BaseDesktopApplication.instance);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns false before the first createPopup and after selectCity, when popup is null.
	 */
	public boolean isShowing() {
		if (popup == null)
			return false;
		return popup.isShowing();
	}

	public void dismiss() {
		if (popup != null)
			popup.dismiss();
	}

	/**
	 * Backs the search list. visibleCities is what the list shows, and allCities is a master copy
	 * taken on the first filter run.
	 */
	class CityAdapter extends BaseAdapter implements Filterable {
		private ArrayList<String> allCities;
		private CityFilter cityFilter;
		private final Object filterLock = new Object();
		/**
		 * Arrays.asList throws if cities is still null, so the adapter must be created after
		 * createPopup loads the array.
		 */
		private List<String> visibleCities = Arrays.asList(CitySelector.cities);

		public CityAdapter() {
		}

		public int getCount() {
			return this.visibleCities.size();
		}

		public Object getItem(int paramInt) {
			return this.visibleCities.get(paramInt);
		}

		public long getItemId(int paramInt) {
			return paramInt;
		}

		/**
		 * Reuses the recycled row when given one. The row layout's root must be a TextView because
		 * of the cast.
		 */
		public View getView(int paramInt, View paramView,
				ViewGroup paramViewGroup) {
			View localView = paramView;
			if (paramView == null)
				localView = CitySelector.this.inflater.inflate(
						R.layout.city_selector_list_item, paramViewGroup, false);
			TextView localTextView = (TextView) localView;
			localTextView.setText((String) getItem(paramInt));
			return localView;
		}

		/**
		 * One filter is created lazily and then reused for every query.
		 */
		public Filter getFilter() {
			if (this.cityFilter == null)
				this.cityFilter = new CityFilter();
			return this.cityFilter;
		}

		class CityFilter extends Filter {
			CityFilter() {
			}

			/**
			 * Runs on the Filter's worker thread. The first run copies visibleCities, still the
			 * full array at that point, into allCities. An empty or null query returns a copy of
			 * all cities.
			 */
			protected FilterResults performFiltering(
					CharSequence paramCharSequence) {
				FilterResults localFilterResults = new FilterResults();
				if (CityAdapter.this.allCities == null)
					synchronized (CityAdapter.this.filterLock) {
						CityAdapter.this.allCities = new ArrayList(
								CityAdapter.this.visibleCities);
					}
				if ((paramCharSequence == null)
						|| (paramCharSequence.length() == 0)) {
					synchronized (CityAdapter.this.filterLock) {
						ArrayList localArrayList2 = new ArrayList(
								CityAdapter.this.allCities);
						localFilterResults.values = localArrayList2;
						localFilterResults.count = localArrayList2.size();
						return localFilterResults;
					}
				}
				// Matching is case-insensitive. For example, "上" matches "上海" by substring without
				// consulting pinyin. A pinyin result of -1 or Integer.MAX_VALUE counts as no
				// match.
				String str = paramCharSequence.toString().toLowerCase();
				ArrayList localArrayList1 = CityAdapter.this.allCities;
				int j = localArrayList1.size();
				ArrayList localArrayList3 = new ArrayList(j);
				PinyinUtil localPinyinUtil = new PinyinUtil(
						CitySelector.this.context);
				for (int i = 0;; i++) {
					if (i >= j) {
						localPinyinUtil.close();
						// When nothing matches, a single NO_RESULT_MESSAGE row is returned, so
						// count is never zero in this branch.
						if (localArrayList3.isEmpty())
							localArrayList3
									.add(CitySelector.NO_RESULT_MESSAGE);
						localFilterResults.values = localArrayList3;
						localFilterResults.count = localArrayList3.size();
						break;
					}
					String src = (String) localArrayList1.get(i);
					String srcStr = src.toString().toLowerCase();
					if (srcStr.contains(str)) {
						localArrayList3.add(src);
						continue;
					}
					int k = localPinyinUtil.indexOfPinyin(str, srcStr);
					if ((k != -1) && (k != 2147483647))
						localArrayList3.add(src);
				}
				return localFilterResults;
			}

			/**
			 * Runs on the UI thread and replaces visibleCities with the result list.
			 * notifyDataSetInvalidated is reached only when the result is empty, which requires
			 * allCities to be empty.
			 */
			protected void publishResults(CharSequence paramCharSequence,
					FilterResults paramFilterResults) {
				CityAdapter.this.visibleCities = ((List) paramFilterResults.values);
				if (paramFilterResults.count > 0) {
					CityAdapter.this.notifyDataSetChanged();
				} else {
					CityAdapter.this.notifyDataSetInvalidated();
				}
			}
		}
	}
}
