/*
 * Stock settings screen. Preferences from stock_setting are moved into the news frame layout, a
 * refresh choice is reported as a stat code, and the manage entry opens StockManageActivity in a
 * new task. loadSource starts true and turns false on the first pause. The first manage launch
 * therefore asks for the snapshot lists, and later launches from the same instance ask for the
 * per-market lists.
 */
package com.tencent.android.pad.stock;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinPreferenceActivity;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.log.Logger2;

public class StockPreferenceActivity extends SkinPreferenceActivity implements Preference.OnPreferenceChangeListener {

	private static final String LOAD_SOURCE_KEY = "loadSource";

	public static final String REFRESH_KEY = "stock_refresh";

	public static final String MANAGE_KEY = "stock_manage";

	private String TAG = "StockPreferenceActivity";

	private boolean loadSource = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinEnabled = false;
		loadSource = true;
		addPreferencesFromResource(R.xml.stock_setting);
		ListView listView = getListView();
		listView.setBackgroundColor(0);
		listView.setCacheColorHint(0);
		((ViewGroup) listView.getParent()).removeView(listView);
		ViewGroup v = (ViewGroup) getLayoutInflater().inflate(R.layout.news_frame, null);
		((TextView) v.findViewById(R.id.title_text)).setText("股票设置");
		((ViewGroup) v.findViewById(R.id.content)).addView(listView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		setContentView(v);
		Preference stockRefreshPref = findPreference(REFRESH_KEY);
		Preference stockManagePref = findPreference(MANAGE_KEY);
		// Checked only once here, so a login change while the screen is open does not update it.
		if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
			stockManagePref.setEnabled(false);
		} else {
			stockManagePref.setEnabled(true);
		}
		stockRefreshPref.setOnPreferenceChangeListener(this);
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void finish() {
		// Every finish, including one through back, reports RESULT_OK.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Returning true lets the preference store the new value, which happens only for the
		// refresh key.
		boolean b = false;
		Logger2.d(TAG, "preference name : " + preference.getPreferenceManager().getSharedPreferencesName());
		Logger2.d(TAG, "preference mode : " + preference.getPreferenceManager().getSharedPreferencesMode());
		if (REFRESH_KEY.equals(preference.getKey())) {
			b = true;
			Logger2.d(TAG, "new value : " + newValue);
			// newValue must be a numeric string or parseInt throws. Each listed value reports its
			// own stat code, and any other value reports the same code as -1.
			switch (Integer.parseInt(newValue.toString())) {
			case -1:
				reportStat((short) 83);
				break;
			case 5000:
				reportStat((short) 84);
				break;
			case 10000:
				reportStat((short) 85);
				break;
			case 30000:
				reportStat((short) 86);
				break;
			case 60000:
				reportStat((short) 87);
				break;
			case 300000:
				reportStat((short) 88);
				break;
			default:
				reportStat((short) 83);
			}
		}
		Logger2.d(TAG, "finish onPreferenceChange");
		return b;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		if (MANAGE_KEY.equals(preference.getKey())) {
			reportStat((short) 89);
			Logger2.d(TAG, "start manage stock");
			Intent intent = new Intent(this, StockManageActivity.class);
			intent.putExtra(LOAD_SOURCE_KEY, loadSource);
			AndroidUtils.startActivityInNewTask(this, intent);
		}
		// Returns true for every preference, marking each click as handled.
		return true;
	}

	@Override
	protected void onPause() {
		// Cleared on the first pause and never set back while this instance lives, since only
		// onCreate sets it to true.
		loadSource = false;
		super.onPause();
	}

}
