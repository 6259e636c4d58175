/*
 * Activity that offers three text sizes in one grid and saves the tapped one. onCreate reads the
 * saved index under the font key, sizes the panel, builds the grid with its adapter and item click
 * handler, and registers itself on the default preferences. When the font key changes it
 * invalidates the whole window, and this package's TextView reapplies skin and font on invalidate;
 * onDestroy detaches the icons and undoes the registration.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;

import java.lang.reflect.Field;

public class TextSizeSelectorActivity extends SkinActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Fixed three-item adapter whose icons and label string ids come by reflection from fields
	 * textsize_icon_N and textsize_text_N, N being the position; a missing field leaves a null
	 * icon and a zero label id.
	 */
	public class TextSizeAdapter extends BaseAdapter {

		private int selectedSize;
		private Drawable[] icons;
		private int[] labelIds;

		public TextSizeAdapter(Context context, int selectedSkin) {
			this.selectedSize = selectedSkin;

			// getCount is a constant, so it can size the arrays here before any other adapter
			// state exists.
			icons = new Drawable[getCount()];
			labelIds = new int[getCount()];

			for (int i = 0; i < getCount(); i++) {
				int skinId = i;
				String fieldName = "textsize_icon_" + skinId;
				try {
					Field field = ResourceIds.Drawable2.class.getField(fieldName);
					int resourceId = (Integer) field.get(null);
					icons[i] = context.getResources().getDrawable(resourceId);

					field = ResourceIds.Str.class.getField("textsize_text_" + skinId);
					labelIds[i] = (Integer) field.get(null);
				} catch (Exception ignored) {
				}
			}
		}

		public int getCount() {
			return 3;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public boolean isSelected(int position) {
			// Compares against the index captured at construction; later taps change backgrounds
			// through highlightSelected, not through this value.
			return position == selectedSize;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View retval = convertView;
			if (retval == null) {
				retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_selector, null);
				int padding = 10;
				int numOfCols = 3;
				// Three icons give four 10-pixel gaps, so a 640 pixel panel yields (640 - 40) / 3
				// = 200 pixel square cells.
				int itemLength = (panelWidth - (icons.length + 1) * padding) / numOfCols;
				retval.setLayoutParams(new AbsListView.LayoutParams(itemLength, itemLength));
			}

			ImageView icon = (ImageView) retval.findViewById(R.id.bg_icon);
			icon.setImageDrawable(icons[position]);
			android.widget.TextView label = (android.widget.TextView) retval.findViewById(R.id.Text);
			label.setText(labelIds[position]);

			if (isSelected(position)) {
				retval.setBackgroundResource(R.drawable.s0_selector_over);
			} else {
				retval.setBackgroundResource(R.drawable.s0_selector_nor);
			}

			return retval;
		}
	}

	GridView sizeGrid;
	TextSizeAdapter sizeAdapter;

	int selectedSize;

	int panelWidth;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		skinEnabled = false;

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Falls back to SkinManager's current font size index when nothing has been saved yet.
		selectedSize = preferences.getInt("font", SkinManager.getFontSize());

		setContentView(R.layout.textsize_selector_layout);

		// initViews sets panelWidth before the adapter exists, so cells are sized from a real
		// width.
		initViews();

		FrameLayout gridViewLayout = (FrameLayout) findViewById(R.id.textsizeChangeGridView);

		sizeGrid = new GridView(this);
		sizeGrid.setNumColumns(3);

		sizeAdapter = new TextSizeAdapter(this, selectedSize);
		sizeGrid.setAdapter(sizeAdapter);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		sizeGrid.setLayoutParams(lp);

		gridViewLayout.addView(sizeGrid);
		sizeGrid.setOnItemClickListener(new TextSizeItemClickListener(this));

		findViewById(R.id.appmarket_full_frame).setOnClickListener(new TextSizeFrameClickListener(this));

		findViewById(R.id.selector_page_root).setOnTouchListener(new TextSizeTouchConsumer(this));

		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Clears the selected background from every cell on screen, then sets it on the tapped view.
	 */
	final void highlightSelected(View view) {
		for (int i = 0; i < sizeGrid.getChildCount(); i++) {
			View child = sizeGrid.getChildAt(i);
			child.setBackgroundResource(R.drawable.s0_selector_nor);
		}

		view.setBackgroundResource(R.drawable.s0_selector_over);
	}

	private void initViews() {
		View btnClose = findViewById(R.id.close_button);
		btnClose.setOnClickListener(new TextSizeCloseListener(this));

		sizePanel();
	}

	DisplayMetrics metrics;

	private void sizePanel() {
		metrics = getApplicationContext().getResources().getDisplayMetrics();
		panelWidth = (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.8);
		View panel = findViewById(R.id.selector_page_main);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) panel.getLayoutParams();
		lp.width = panelWidth;
	}

	@Override
	public void onDestroy() {
		// Clearing each icon's callback drops the drawable's reference to the view that last
		// showed it.
		for (int i = 0; i < sizeAdapter.getCount(); i++) {
			sizeAdapter.icons[i].setCallback(null);
		}

		super.onDestroy();

		// Pairs with the registration in onCreate, so no preference change reaches this activity
		// after it is destroyed.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// equalsIgnoreCase also matches other casings of the key, and a null key gives false
		// instead of throwing.
		if ("font".equalsIgnoreCase(key)) {
			// Invalidate up the view tree of this activity to ensure that all
			// child view is redrawn.
			AndroidUtils.invalidateAllChild(getWindow().getDecorView());
		}
	}
}
