/*
 * Desktop widget activity showing the user's nickname, signature and head image, a weather panel,
 * and a popup for online status, profile, signature editing and logout. onCreate builds and finds
 * the views, fills the user panel, loads weather for the selector's current city and registers a
 * status listener that onDestroy removes. refreshUserInfo switches the panel between logged-in and
 * logged-out looks. When logged out, showStatusPopup opens the login activity instead of a popup.
 * The status popup and the weather popup are built anew on each show and closed on configuration
 * changes.
 */
package com.tencent.android.pad.im.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Process;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableRow;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tencent.android.pad.drawable.BuddyHeadDrawable;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.utils.RequestFactory;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.skin.LinearLayout;
import com.tencent.android.pad.paranoid.skin.QQEditText;
import com.tencent.android.pad.paranoid.skin.TextView;
import com.tencent.android.pad.paranoid.ui.FlipperNotificator;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.log.Logger2;

import java.io.IOException;
import java.util.List;

public class UserWidget extends DesktopWidgetActivity {
	private static final String TAG = "UserWidget";

	public static final String WEATHER_URL = "http://cgi.web2.example/cgi/web/weather/wth/weather.do?retype=1&t=";

	private LinearLayout weatherLayout;
	private LinearLayout nickLayout;
	URLImageView avatarImage;
	String headUrl;
	ImageView weatherImage;
	Drawable cloudDrawable;
	private TextView nickText;
	private TextView signatureText;
	/**
	 * Registered with ImClient in onCreate and removed in onDestroy; both calls must get this same
	 * instance.
	 */
	private UserWidgetStatusListener statusListener;
	private FlipperNotificator scrollNotificator;

	TextView cityText;
	TextView tempText;
	float[] cornerRadii = new float[] { 3, 3, 3, 3, 3, 3, 3, 3 };
	/**
	 * onActivityResult acts only on results that carry this code, 1.
	 */
	private int requestCode = 1;

	CitySelector weatherHelper;
	/**
	 * Signature text when the signature field gained focus; SignatureFocusListener compares against it.
	 */
	String cityName;
	/**
	 * Replaced by each showStatusPopup call and null before the first one, so refreshUserInfo and
	 * onDesktopConfigurationChanged check for null before dismissing it.
	 */
	PopupWindow statusPopup;

	// user status popup view
	private ImageView onlineCheck;

	private ImageView awayCheck;
	private ImageView hiddenCheck;
	private ImageView offlineCheck;
	/**
	 * Receives the network location updates asked for in requestLocation.
	 */
	private final LocationListener locationListener = new UserWidgetLocationListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout userWidget = (LinearLayout) inflater.inflate(
				R.layout.user_widget, null);

		// The inflated layout sits inside a frame with 5 px padding on every side, sized to fill
		// its parent.
		FrameLayout wrapper = new FrameLayout(this);

		ViewGroup.LayoutParams params = wrapper.getLayoutParams();
		// If the new frame has no layout params yet, fill-parent ones are made; otherwise the
		// existing ones are stretched to fill.
		if (null == params) {
			params = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		} else {
			params.height = ViewGroup.LayoutParams.FILL_PARENT;
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
		}
		wrapper.setLayoutParams(params);
		wrapper.setPadding(5, 5, 5, 5);
		wrapper.addView(userWidget, FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);

		// The content view must be set before assignViews, because findViewById searches it.
		// assignViews must in turn run before refreshUserInfo and loadWeather, which write into
		// the found views.
		setContentView(wrapper);
		assignViews();
		weatherHelper = new CitySelector();

		refreshUserInfo();
		nickLayout.setOnClickListener(new UserWidgetSecondClickListener(this));

		weatherLayout.setOnClickListener(new UserWidgetFirstClickListener(this));
		// Loads weather for the selector's stored city; a null or empty city makes loadWeather
		// send its request without a city.
		loadWeather(weatherHelper.getCurrentCity());
		NotificatorHelper.attach(scrollNotificator);
		statusListener = new UserWidgetStatusListener(this);
		ImClient.getInstance().addStatusListener(statusListener);
		createShortcutIfNeeded();

	}

	/**
	 * Offers a desktop shortcut at most once per version code of the hard-coded package. If that
	 * package is not found, the error is logged and no dialog appears.
	 */
	private void createShortcutIfNeeded() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					"com.tencent.android.pad.iphone5", 0);

			int versionCode = info.versionCode;
			String appName = getPackageName();
			SharedPreferences sp = getSharedPreferences("default", 0);
			// The stored flag defaults to -1, so the first run always prompts. Example: stored -1
			// and version 7 prompt and store 7; the next launch reads 7 and skips.
			if (sp.getInt("SHORTCUT_CREATE_FLAG", -1) != versionCode) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(this)
						.setMessage("是否要在桌面创建快捷方式").setTitle("提示");
				builder.setPositiveButton("确定",
						new UserWidgetShortCutConfirmListener(this));
				builder.setNegativeButton("取消",
						new EmptyDialogClickListener(this)).show();
				// The version is saved as soon as the dialog is shown, whichever button is
				// pressed, so cancelling does not bring the prompt back until the version code
				// changes.
				sp.edit().putInt("SHORTCUT_CREATE_FLAG", versionCode).commit();
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.error(TAG, e);
		}
	}

	/**
	 * First shows the last cached network-provider location, or the no-location message if there
	 * is none. It then asks for updates spaced at least 2000 ms and 10 m apart, delivered to
	 * locationListener.
	 */
	private void requestLocation() {
		// Get the location manager
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		showLocationInfo(location);

		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 2000, 10, locationListener);
	}

	/**
	 * Always ends in a toast. It shows the coordinates plus the country and locality of the
	 * geocoder match, or the coordinates alone if no address comes back. One message replaces this
	 * when the geocoder throws, and another when location is null.
	 */
	void showLocationInfo(Location location) {
		String resultInfo = null;
		if (location != null) {

			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			resultInfo = "纬度:" + latitude + ";" + "经度:" + longitude + ":";
			Geocoder g = new Geocoder(this);
			List<Address> addressList = null;
			try {
				addressList = g.getFromLocation(latitude, longitude, 1);
			} catch (IOException e) {
				// The error text replaces the coordinates; addressList stays null, so nothing is
				// appended below.
				resultInfo = "无法获取地理信息0";
			}
			if (addressList != null && addressList.size() > 0) {
				// getFromLocation was asked for at most one result, so this loop appends at most
				// one country;locality pair.
				for (int i = 0; i < addressList.size(); i++) {
					Address address = addressList.get(i);
					resultInfo += address.getCountryName() + ";";
					resultInfo += address.getLocality();
				}
			}

		} else {
			resultInfo = "无法获取地理信息1";
		}
		Toast.makeText(this, resultInfo, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Looks up each widget view once after setContentView; later methods rely on these fields.
	 * cloudDrawable is loaded from resources here, not found in the layout.
	 */
	private void assignViews() {
		nickLayout = (LinearLayout) findViewById(R.id.user_widget_nick_layout);
		nickText = (TextView) findViewById(R.id.user_widget_TextView01);
		signatureText = (TextView) findViewById(R.id.user_widget_TextView02);
		avatarImage = (URLImageView) findViewById(R.id.user_widget_ImageView01);
		weatherLayout = (LinearLayout) findViewById(R.id.weatherLayout);

		weatherImage = (ImageView) findViewById(R.id.weatherImg);
		cloudDrawable = getResources().getDrawable(R.drawable.wether_cloud);
		cityText = (TextView) findViewById(R.id.cityTxt);
		tempText = (TextView) findViewById(R.id.tempTxt);
		scrollNotificator = (FlipperNotificator) findViewById(R.id.ScrollerNotificator);
	}

	/**
	 * Fills the popup header from the user's own info and maps the status code to a label: 100
	 * online, 101 away, 102 hidden. Every other code, including the offline row's 30, shows as
	 * offline.
	 */
	final void bindPopupHeader(View view, int status) {
		TextView tvNickName = (TextView) view
				.findViewById(R.id.user_widget_pop_nick);
		TextView tvAccount = (TextView) view
				.findViewById(R.id.user_widget_pop_uin);
		QQEditText tvSignature = (QQEditText) view
				.findViewById(R.id.user_widget_pop_sig);
		TextView tvOnlineStatus = (TextView) view
				.findViewById(R.id.user_widget_pop_online);

		tvNickName.setText(ImBusiness.getMyQQInfo().getShowName());
		tvAccount.setText(ImBusiness.getMyQQInfo().getUin());
		tvSignature.setText(ImBusiness.getMyQQInfo().getSignature());
		switch (status) {
		case 100:
			tvOnlineStatus.setText("在线");
			break;
		case 101:
			tvOnlineStatus.setText("离开");
			break;
		case 102:
			tvOnlineStatus.setText("隐身");
			break;
		default:
			tvOnlineStatus.setText("离线");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger2.v("result code ", requestCode + ";" + resultCode + ";"
				+ data);
		if (this.requestCode == requestCode
				&& RESULT_OK == resultCode
				&& data.getBooleanExtra("quitApp", false)) {
			exitApp();
		}
	}

	/**
	 * Wires the whole status popup: the header, the logout and desktop buttons, and a back button
	 * and key listener that drive the two-page flipper. It also sets up the four status rows and
	 * the profile page. It is the only place that assigns the four check images used by
	 * updateOnlineStatusCheck.
	 */
	private void setupPopupView(View view) {
		bindPopupHeader(view, ImClient.getInstance().getImStatus());
		final ViewFlipper flipper = (ViewFlipper) view
				.findViewById(R.id.user_widget_pop_flipper);
		final Button backButton = (Button) view
				.findViewById(R.id.user_widget_pop_back);
		TableRow changeOnlineStatusTable = (TableRow) view
				.findViewById(R.id.user_widget_pop_sigrow);
		TableRow myOnlineStatusTable = (TableRow) view
				.findViewById(R.id.user_widget_pop_onlinerow);
		TableRow myProfileTable = (TableRow) view
				.findViewById(R.id.user_widget_pop_profilerow);
		Button logoutButton = (Button) view
				.findViewById(R.id.user_widget_pop_logoutbutton);
		Button buttonOut = (Button) view
				.findViewById(R.id.user_widget_pop_logoutbutton_out);

		logoutButton
				.setOnClickListener(new LogoutClickListener(this));
		buttonOut.setOnClickListener(new DesktopClickListener(this));

		backButton
				.setOnClickListener(new ButtonHideClickListener(this, backButton, flipper));
		flipper.setOnKeyListener(new BackKeyListener(this, flipper));

		onlineCheck = (ImageView) view
				.findViewById(R.id.user_widget_pop_online_gou);
		awayCheck = (ImageView) view
				.findViewById(R.id.user_widget_pop_away_gou);
		hiddenCheck = (ImageView) view
				.findViewById(R.id.user_widget_pop_hidden_gou);
		offlineCheck = (ImageView) view
				.findViewById(R.id.user_widget_pop_offline_gou);

		LinearLayout onlineLayout = (LinearLayout) view
				.findViewById(R.id.user_widget_pop_online_online_layout);
		LinearLayout awayLayout = (LinearLayout) view
				.findViewById(R.id.user_widget_pop_online_away_layout);
		LinearLayout hiddenLayout = (LinearLayout) view
				.findViewById(R.id.user_widget_pop_online_hidden_layout);
		LinearLayout offlineLayout = (LinearLayout) view
				.findViewById(R.id.user_widget_pop_online_offline_layout);

		// Each row's tag holds its status code, the same codes bindPopupHeader and
		// updateOnlineStatusCheck map; offline uses 30, the bound the add-buddy button treats as
		// offline.
		onlineLayout.setTag(Integer.valueOf(100));
		awayLayout.setTag(Integer.valueOf(101));
		hiddenLayout.setTag(Integer.valueOf(102));
		offlineLayout.setTag(Integer.valueOf(30));

		View.OnClickListener statusSelector = new OnlineStatusSelectListener(this, view, backButton, flipper);

		onlineLayout.setOnClickListener(statusSelector);
		awayLayout.setOnClickListener(statusSelector);
		hiddenLayout.setOnClickListener(statusSelector);
		offlineLayout.setOnClickListener(statusSelector);

		// my profile page
		TextView profile_nick = (TextView) view
				.findViewById(R.id.user_widget_pop_profile_nick);
		TextView profile_sex = (TextView) view
				.findViewById(R.id.user_widget_pop_profile_sex);
		TextView profile_birthday = (TextView) view
				.findViewById(R.id.user_widget_pop_profile_birthday);
		TextView profile_country = (TextView) view
				.findViewById(R.id.user_widget_pop_profile_country);
		TextView profile_province = (TextView) view
				.findViewById(R.id.user_widget_pop_profile_province);
		TextView profile_city = (TextView) view
				.findViewById(R.id.user_widget_pop_profile_city);
		TextView profile_cellphone = (TextView) view
				.findViewById(R.id.user_widget_pop_profile_cellphone);
		TextView profile_phone = (TextView) view
				.findViewById(R.id.user_widget_pop_profile_phone);
		TextView profile_email = (TextView) view
				.findViewById(R.id.user_widget_pop_profile_email);
		TextView profile_homepage = (TextView) view
				.findViewById(R.id.user_widget_pop_profile_homepage);
		TextView profile_personal_statement = (TextView) view
				.findViewById(R.id.user_widget_pop_profile_personal_statement);

		// The profile page is filled once here, from getMyQQInfo, at the time the popup is built.
		// The cellphone row gets getMobile and the phone row gets getPhone.
		profile_nick.setText(ImBusiness.getMyQQInfo().getShowName());
		profile_sex.setText(ImBusiness.getMyQQInfo().getGenderAsString());
		profile_birthday.setText(ImBusiness.getMyQQInfo().getBirthdayAsString());
		profile_country.setText(ImBusiness.getMyQQInfo().getCountry());
		profile_province.setText(ImBusiness.getMyQQInfo().getProvince());
		profile_city.setText(ImBusiness.getMyQQInfo().getCity());
		profile_cellphone.setText(ImBusiness.getMyQQInfo().getMobile());
		profile_email.setText(ImBusiness.getMyQQInfo().getEmail());
		profile_phone.setText(ImBusiness.getMyQQInfo().getPhone());
		profile_homepage.setText(ImBusiness.getMyQQInfo().getHomepage());
		profile_personal_statement.setText(ImBusiness.getMyQQInfo()
				.getPersonal());
		myOnlineStatusTable.setOnClickListener(new ShowFirstPanelListener(
				this, flipper, backButton));
		myProfileTable.setOnClickListener(new ShowSecondPanelListener(
				this, backButton, flipper));
	}

	/**
	 * Shows exactly one tick: 100 online, 101 away, 102 hidden, and any other code offline. The
	 * check fields are set only in setupPopupView, so this needs a status popup to have been built
	 * first.
	 */
	final void updateOnlineStatusCheck(int onlineStatus) {
		if (100 == onlineStatus) {
			onlineCheck.setVisibility(View.VISIBLE);
			awayCheck.setVisibility(View.INVISIBLE);
			hiddenCheck.setVisibility(View.INVISIBLE);
			offlineCheck.setVisibility(View.INVISIBLE);
		} else if (101 == onlineStatus) {
			onlineCheck.setVisibility(View.INVISIBLE);
			awayCheck.setVisibility(View.VISIBLE);
			hiddenCheck.setVisibility(View.INVISIBLE);
			offlineCheck.setVisibility(View.INVISIBLE);
		} else if (102 == onlineStatus) {
			onlineCheck.setVisibility(View.INVISIBLE);
			awayCheck.setVisibility(View.INVISIBLE);
			hiddenCheck.setVisibility(View.VISIBLE);
			offlineCheck.setVisibility(View.INVISIBLE);
		} else {
			onlineCheck.setVisibility(View.INVISIBLE);
			awayCheck.setVisibility(View.INVISIBLE);
			hiddenCheck.setVisibility(View.INVISIBLE);
			offlineCheck.setVisibility(View.VISIBLE);
		}
	}

	private PopupWindow weatherPopup;

	/**
	 * Builds a popup from the city selector on every call and drops it below the weather layout.
	 * Portrait uses an offset of 5, 5.
	 */
	final void showWeatherPopup() {

		weatherPopup = weatherHelper.createPopup(this);

		boolean isLanscape = AndroidUtils.isLandscape(this);
		if (!weatherPopup.isShowing()) {
			if (isLanscape) {
				View weathImage = weatherLayout
						.findViewById(R.id.weatherImg);
				int[] location = new int[2];
				weathImage.getLocationInWindow(location);
				// In landscape the x offset is 5 px minus 210 dp converted to pixels, shifting the
				// popup left. For example, at density 1.5, 210 dp is 315 px and the offset is
				// -310.
				int longEdgeStart = 210;
				int longEdgeStartDip = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, longEdgeStart,
						getResources().getDisplayMetrics());
				int leftHeight = weatherLayout.getHeight();
				weatherPopup.showAsDropDown(weatherLayout,
						(5 - longEdgeStartDip), 5);
			} else {
				weatherPopup.showAsDropDown(weatherLayout, 5, 5);
			}

		}
	}

	/**
	 * Each request puts the current time in milliseconds after t=, so every URL differs. With a
	 * null or empty city, the request has no city parameter and uses WeatherErrorTask and
	 * CityWeatherCallback.
	 */
	public void loadWeather(String city) {

		if (city == null || "".equals(city)) {
			StringBuilder builder = new StringBuilder(WEATHER_URL);
			builder.append(System.currentTimeMillis());

			RequestFactory.createTask(
					new WeatherErrorTask(this), builder.toString(),
					ImBusiness.getMyInfo(), new CityWeatherCallback(this))
					.execute();
		} else {
			// With a city, the name is shown at once and appended as &city=. For example, time
			// 1700 and city X end the URL in t=1700&city=X. WeatherCallback handles the reply,
			// with no error task.
			cityText.setText(city);
			StringBuilder builder = new StringBuilder(WEATHER_URL);
			builder.append(System.currentTimeMillis()).append("&city=")
					.append(city);
			RequestFactory.createTask(null, builder
					.toString(), ImBusiness.getMyInfo(),
					new WeatherCallback(this), new String[0]).execute();
		}

	}

	/**
	 * When logged in, builds a fresh status popup on each call and anchors it 5 px right of and
	 * below the head image. When logged out, it opens login instead. In any other login state it
	 * does nothing.
	 */
	final void showStatusPopup() {
		if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
			LayoutInflater inflater = LayoutInflater.from(this);

			LinearLayout popupView = (LinearLayout) inflater.inflate(
					R.layout.user_widget_popup, null);
			setupPopupView(popupView);
			QQEditText signatureEditText = (QQEditText) popupView
					.findViewById(R.id.user_widget_pop_sig);
			signatureEditText
					.setOnFocusChangeListener(new SignatureFocusListener(
							this, signatureEditText));

			signatureEditText
					.setOnEditorActionListener(new EditorDoneListener(
							this, signatureEditText));

			signatureEditText
					.setOnTouchListener(new OfflineTouchListener(
							this));

			popupView.setOnTouchListener(new ClearFocusTouchListener(this,
					signatureEditText));
			statusPopup = new PopupWindow(popupView);
			// A non-null background lets this focusable, outside-touchable popup close on taps
			// outside it; color 0 keeps it fully transparent.
			statusPopup.setBackgroundDrawable(new ColorDrawable(0));
			// An animation style of 0 turns off the show and hide animations.
			statusPopup.setAnimationStyle(0);
			statusPopup.setWindowLayoutMode(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			statusPopup.setFocusable(true);
			statusPopup.setOutsideTouchable(true);
			statusPopup.showAsDropDown(avatarImage, 5, 5);
		} else if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.UNLOGIN) {
			// If startLoginActivity throws ImException, the error is only logged and the widget
			// stays as it is.
			reportKey((short) 1);
			try {
				ImClient.getInstance().startLoginActivity();
			} catch (ImException e) {
				Logger2.error(TAG, e);
			}
		}
	}

	@Override
	public void onResume() {

		super.onResume();

	}

	/**
	 * Switches the panel between logged-in and logged-out looks; any other login state leaves it
	 * untouched.
	 */
	public void refreshUserInfo() {
		if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {

			nickText.setVisibility(View.VISIBLE);
			signatureText.setVisibility(View.VISIBLE);
			nickText.setText(ImBusiness.getMyQQInfo().getShowName());
			signatureText.setText(ImBusiness.getMyQQInfo().getSignature());

			BuddyHeadDrawable drawable = HeadImgProvider.getInstance().getSelfHeadView();
			drawable.setProgress(ImClient.getInstance().getImStatus());
			// Logged in, the head image is fixed at 40 by 40 pixels, since LayoutParams takes
			// pixels. Logged out, it wraps the face resource. Both keep 10 px side margins and 4
			// px top and bottom margins.
			android.widget.LinearLayout.LayoutParams avatarParams = new android.widget.LinearLayout.LayoutParams(
					40, 40);
			avatarParams.leftMargin = 10;
			avatarParams.bottomMargin = 4;
			avatarParams.topMargin = 4;
			avatarParams.rightMargin = 10;
			avatarImage.setLayoutParams(avatarParams);
			avatarImage.setImageDrawable(drawable);
			avatarImage.invalidate();
		} else if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.UNLOGIN) {
			// Any open status popup is closed on logout before the text is cleared and hidden.
			if (null != statusPopup) {
				if (statusPopup.isShowing()) {
					statusPopup.dismiss();
				}
			}
			signatureText.setText("");
			nickText.setText("");
			nickText.setVisibility(View.GONE);
			signatureText.setVisibility(View.GONE);
			android.widget.LinearLayout.LayoutParams avatarParams = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			avatarParams.leftMargin = 10;
			avatarParams.bottomMargin = 4;
			avatarParams.topMargin = 4;
			avatarParams.rightMargin = 10;
			avatarImage.setLayoutParams(avatarParams);
			avatarImage.setImageResource(R.drawable.unloginface);
			avatarImage.invalidate();

		}

	}

	/**
	 * Always finishes the activity. Only when there is no reporter, or it is disabled, does it
	 * also kill the package's background processes and its own process. With an enabled reporter,
	 * the process is left running.
	 */
	public void exitApp() {
		finish();
		if (null == reporter || !reporter.isEnabled()) {
			try {
				ActivityManager mActivityManager = (ActivityManager) this
						.getSystemService(Context.ACTIVITY_SERVICE);
				mActivityManager.killBackgroundProcesses(UserWidget.this
						.getPackageName());

				Process.killProcess(Process.myPid());
				return;
			} catch (Throwable throwable) {
				Logger2.e("DeviceAdapter", "exit error", throwable);
			} finally {
				// The finally block calls System.exit(9) on every path out of the try, whether
				// killProcess returned or something threw.
				System.exit(9);
			}
		}
	}

	/**
	 * Both popups are closed on a configuration change; the weather popup's offset was worked out
	 * for the orientation at the time it was shown.
	 */
	@Override
	public void onDesktopConfigurationChanged(Configuration newConfig) {

		if (weatherHelper.isShowing()) {
			weatherHelper.dismiss();
		}
		if (null != statusPopup) {
			if (statusPopup.isShowing()) {
				statusPopup.dismiss();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener added in onCreate before the base class tears down.
		ImClient.getInstance().removeStatusListener(statusListener);
		super.onDestroy();
	}
}
