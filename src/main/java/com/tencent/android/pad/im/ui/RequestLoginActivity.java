/*
 * Runs a login dialog: it picks an account from stored history, fills in that account's saved
 * settings and runs an asynchronous LoginTask whose callbacks come back to this activity. onCreate
 * does one of three things. It closes at once when the IM service already reports a status of at
 * least 100, logs in again from intent extras, or auto-logs in with a stored hash. doLogin and
 * startLogin pass credentials to LoginTask. onLoginComplete places the results in static fields of
 * ImManagerService, starts PadImManagerService, and saves the account and preferences.
 * loginSettings is the per-account state shared by fillAccount, doLogin and onLoginComplete, and
 * passwordFilled records whether the password box holds a placeholder for a stored hash.
 */
package com.tencent.android.pad.im.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.tencent.android.pad.drawable.UacInfo;
import com.tencent.android.pad.im.utils.LoginTask;
import com.tencent.android.pad.imservice.PadImManagerService;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.service.BaseQQInfoExt;
import com.tencent.qplus.service.BuddyListExt;
import com.tencent.qplus.service.DiscussListExt;
import com.tencent.qplus.service.GroupListExt;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.task.MainHandler;

import java.util.List;

/**
 * Acts as its own drawable callback, text watcher, click, focus, touch, checkbox and editor
 * listener, and as the LoginTask callback, so every event lands on the one shared set of fields.
 */
public class RequestLoginActivity extends Activity implements Drawable.Callback, TextWatcher, View.OnClickListener,
		View.OnFocusChangeListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener,
		TextView.OnEditorActionListener, LoginTask.LoginCallback {
	/**
	 * Preferred dialog width in dp; adjustDialogWidth clamps it to the shorter screen side.
	 */
	private static final int DIALOG_WIDTH_DP = 320;
	private static final String TAG = "RequestLoginActivity";
	/**
	 * Shown in the password box in place of a saved hash; it is never hashed itself because
	 * passwordFilled marks it.
	 */
	private static final String HIDDEN_PASSWORD = "**********";
	/**
	 * Extras read by onCreate on the relogin path; a missing login status defaults to 100.
	 */
	public static final String RELOGIN_EXTRA = "relogin";
	public static final String LOGIN_STATUS_EXTRA = "loginStatus";
	public static final String USER_INFO_EXTRA = "userinfo";

	// 下拉列表的数据
	String[] accountList;
	// 登录设置
	UacInfo loginSettings;
	ViewFlipper accountFlipper;
	ViewSwitcher loginSwitcher;
	private Button loginButton;
	// 面板上的控件
	AutoCompleteTextView usernameInput;
	EditText passwordInput;
	CheckBox rememberPasswordBox;
	CheckBox autoLoginBox;
	private ImageButton closeButton;
	private AnimationDrawable loadingAnimation;
	private View loadingView;

	private PopupWindow accountPopup;
	private Handler handler;
	private LoginTask loginTask;

	// 存储登录数据源的帮助类
	UinHistoryStore accountStore = new UinHistoryStore();

	/**
	 * Pixel width set by adjustDialogWidth. createAccountSelector reads it, so it must run after
	 * adjustDialogWidth, as onCreate orders it.
	 */
	private int dialogWidth = 0;
	// 是否已经在密码输入框中填入了密码
	private boolean passwordFilled = false;
	// 在线状态
	private int onlineStatus = 0;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger2.d(getClass().getSimpleName(), "onCreate: " + getClass().getName());
		super.onCreate(savedInstanceState);

		// Checked before setContentView, so no views are bound when the screen closes here.
		if (isImServiceRunning()) {
			// Already signed in: only this screen closes (this class's finish() quits the service).
			super.finish();
			return;
		}
		// 初始化登录用户设置
		loginSettings = new UacInfo();
		// 布局文件
		setContentView(R.layout.login_dialog);

		adjustDialogWidth();
		bindViews();
		// A null history means no popup is created; accountPopup then stays null and the account
		// button does nothing.
		accountList = accountStore.getUinList();
		if (accountList != null) {
			createAccountSelector();
		}
		String lastUin = accountStore.getLastUseUin();
		// An empty last uin leaves the form blank.
		if (!lastUin.equals("")) {
			fillAccount(lastUin);
		}

		Intent intent = getIntent();
		// 接收从IM进程发来的信息
		if (intent.getBooleanExtra(RELOGIN_EXTRA, false)) {
			int loginStatus = intent.getIntExtra(LOGIN_STATUS_EXTRA, 100);
			UserInfo userInfo = (UserInfo) intent.getParcelableExtra(USER_INFO_EXTRA);
			if (userInfo != null) {
				startLogin(userInfo.getUin(), userInfo.getPass_md5_1(), loginStatus, true);
			} else {
				finish();
			}
		} else if (loginSettings.isAutoLogin()) {
			// Auto-login needs a non-empty stored hash; otherwise the password box is cleared and
			// the user logs in by hand.
			if (loginSettings.getMd5Pwd() != null && !loginSettings.getMd5Pwd().equals("")) {
				startLogin(loginSettings.getUin(), loginSettings.getMd5Pwd(), loginSettings.getOnlineStatus(),
						false);
			} else {
				passwordInput.setText("");
			}
		}
	}

	private boolean isImServiceRunning(){
		// A status of 100 or more counts as running; the null checks cover both an unset reference
		// and an empty one.
		return ImManagerService.instanceRef != null
		&& ImManagerService.instanceRef.get() != null
		&& ImManagerService.instanceRef.get().getImStatus() >= 100;
	}

	@Override
	public void finish() {
		// Besides closing the screen, this quits the running service instance, or kills the whole
		// process when there is none. Paths that must only close the screen call super.finish()
		// directly.
		super.finish();
		if(ImManagerService.instanceRef != null && ImManagerService.instanceRef.get() != null){
			ImManagerService.instanceRef.get().quit();
		}else{
			AndroidUtils.killApp();
		}
	}

	/**
	 * 根据屏幕大小重新设置窗口大小。
	 */
	private void adjustDialogWidth() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		View scrollView = findViewById(R.id.login_scrollview01);
		RelativeLayout.LayoutParams params;
		// 是否有合适的屏幕这么窄?
		if ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DIALOG_WIDTH_DP, dm) > Math.min(
				dm.widthPixels, dm.heightPixels)) {
			params = new RelativeLayout.LayoutParams(Math.min(dm.widthPixels, dm.heightPixels),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			dialogWidth = Math.min(dm.widthPixels, dm.heightPixels);
		} else {
			params = new RelativeLayout.LayoutParams((int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, DIALOG_WIDTH_DP, dm),
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DIALOG_WIDTH_DP,
					dm);
		}
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		scrollView.setLayoutParams(params);
	}

	/**
	 * 绑定一些控件.
	 */
	private void bindViews() {
		loginSwitcher = (ViewSwitcher) findViewById(R.id.logindialog_view_switcher);
		accountFlipper = (ViewFlipper) findViewById(R.id.choice_account_btn_vf);

		closeButton = (ImageButton) findViewById(R.id.close_button);
		closeButton.setVisibility(View.VISIBLE);
		closeButton.setOnClickListener(this);
		usernameInput = (AutoCompleteTextView) findViewById(R.id.e_username);
		usernameInput.addTextChangedListener(this);
		usernameInput.setSelectAllOnFocus(true);
		usernameInput.setOnEditorActionListener(this);
		passwordInput = (EditText) findViewById(R.id.e_password);
		passwordInput.setOnFocusChangeListener(this);
		passwordInput.setOnEditorActionListener(this);
		loginButton = (Button) findViewById(R.id.btn_login);
		loginButton.setOnClickListener(this);
		autoLoginBox = (CheckBox) findViewById(R.id.c_box_autoLogin);
		autoLoginBox.setOnCheckedChangeListener(this);
		rememberPasswordBox = (CheckBox) findViewById(R.id.c_box_rememberPW);
		rememberPasswordBox.setOnCheckedChangeListener(this);
		findViewById(R.id.login_scrollview01).setOnTouchListener(this);
		// 选择帐号下拉按钮.
		findViewById(R.id.choice_account_btn).setOnClickListener(this);
		findViewById(R.id.btn_reg).setOnClickListener(this);
		findViewById(R.id.login_frame_space).setOnClickListener(this);
		// 选择在线状态按钮
		findViewById(R.id.e_status).setOnClickListener(this);
		// 等待正在登录.
		loadingView = findViewById(R.id.login_loading);
		// The background must be an AnimationDrawable. Its frames are scheduled through this
		// activity's Drawable.Callback methods on the handler created just above.
		loadingAnimation = (AnimationDrawable) loadingView.getBackground();
		handler = new Handler();
		loadingAnimation.setCallback(this);
	}

	/**
	 * 创建曾经登录成功过的帐号列表.
	 */
	private void createAccountSelector() {
		View content = LayoutInflater.from(this).inflate(R.layout.login_account_list, null);
		ListView listView = (ListView) content.findViewById(R.id.account_list_view);
		DisplayMetrics dm = getApplication().getResources().getDisplayMetrics();
		// The list is 75 dp narrower than the dialog; e.g. 480 - 112.5 at density 1.5 gives 367
		// after the int cast.
		int width = ((int) (dialogWidth - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 75, dm)));
		Logger2.v("createAccountSelector", "width = " + width);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		listView.setLayoutParams(lp);
		listView.setAdapter(new AccountListAdapter());
		accountPopup = new PopupWindow(content);
		accountPopup.setContentView(content);
		accountPopup.setAnimationStyle(0);
		accountPopup.setWindowLayoutMode(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes touches and keys; touches on its content go to
		// LoginOutsideTouchListener.
		accountPopup.setFocusable(true);
		content.setOnTouchListener(new LoginOutsideTouchListener(this, content));
	}

	/**
	 * 隐藏帐号列表.
	 */
	final void hideAccountSelector() {
		// Keeps the drop-down button's flipper in step with the popup: child 0 while hidden, child
		// 1 while shown. Both methods need accountPopup, which exists only when a history was
		// loaded.
		accountFlipper.setDisplayedChild(0);
		accountPopup.dismiss();
	}

	/**
	 * 显示帐号列表
	 */
	final void showAccountSelector() {
		accountFlipper.setDisplayedChild(1);
		accountPopup.showAsDropDown(findViewById(R.id.uin_layout));
	}

	private void savePreferences() {
		// Copies the account's skin and font size into default shared preferences under the keys
		// "skin" and "font"; commit writes synchronously.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		int skin = loginSettings.getSkin();
		int textSize = loginSettings.getTextSize();
		SharedPreferences.Editor prefsPrivateEditor = settings.edit();
		prefsPrivateEditor.putInt("font", textSize);
		prefsPrivateEditor.putInt("skin", skin);
		prefsPrivateEditor.commit();
	}

	/**
	 * 载入该帐号的设置并填到面板上.
	 */
	void fillAccount(String currentUin) {
		loginSettings.load(this, currentUin);
		// The text is only replaced when it differs, so typing a uin leaves the cursor alone. A
		// replaced text gets its cursor moved to the end.
		if (!currentUin.equals(usernameInput.getText().toString())) {
			usernameInput.setText(loginSettings.getUin());
			Editable editable = usernameInput.getText();
			Selection.setSelection(editable, usernameInput.getText().length());
		}
		// The placeholder appears only when saving is on and a non-empty hash exists;
		// passwordFilled follows that choice.
		if (loginSettings.isSavedPwd() && loginSettings.getMd5Pwd() != null
				&& !"".equals(loginSettings.getMd5Pwd())) {
			passwordInput.setText(HIDDEN_PASSWORD);
			passwordFilled = true;
		} else {
			passwordInput.setText("");
			passwordFilled = false;
		}
		changeOnlineStatus(loginSettings.getOnlineStatus());
		autoLoginBox.setChecked(loginSettings.isAutoLogin());
		rememberPasswordBox.setChecked(loginSettings.isSavedPwd());
	}

	final void changeOnlineStatus(int loginStatus) {
		String[] statusList = getResources().getStringArray(R.array.status_choices);
		int position;
		// Maps a status to a row of status_choices: 101 gives row 1, 102 gives row 2, anything
		// else row 0. The array therefore needs at least three entries.
		if (loginStatus == 101) {
			position = 1;
		} else if (loginStatus == 102) {
			position = 2;
		} else {
			position = 0;
		}
		TextView txtStatus = (TextView) findViewById(R.id.e_status);
		txtStatus.setText(statusList[position]);
		onlineStatus = loginStatus;
	}

	/**
	 * @param index
	 *            在下拉选框的位置，从０开始．
	 */
	final void selectAccount(int index) {
		// Setting the text fires afterTextChanged, which loads and fills that account's settings.
		usernameInput.setText(accountList[index]);
		usernameInput.setSelection(usernameInput.getText().length());
	}

	// 隐藏软键盘
	private void hideSoftInput() {
		// Does nothing when no view has focus or the focused view has no window token.
		if (getCurrentFocus() != null && getSystemService(INPUT_METHOD_SERVICE) != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击“x”不需要对线程做任何相关操作
		case R.id.close_button:
			// Goes through this class's finish(), so the service is quit or the process killed.
			finish();
			break;
		case R.id.login_frame_space:
			// While a login runs, a tap here cancels it without interrupting; with no task it
			// closes like the close button.
			if (loginTask != null) {
				loginTask.cancel(false);
			} else {
				finish();
			}
			break;
		case R.id.choice_account_btn:
			if (accountList != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 是否弹出输入法
				if (imm.isActive()) {
					Logger2.v("hideSoftInput", "hideSoftInput");
					hideSoftInput();
				}
				// 延时
				MainHandler.postDelayed(new LoginRetryTask(this), 200);
			}
			break;
		case R.id.e_status:
			AlertDialog.Builder onlineStatusSelector = new AlertDialog.Builder(this);
			// Each pick goes to OnlineStatusChoiceListener.
			onlineStatusSelector.setItems(R.array.status_choices, new OnlineStatusChoiceListener(this));
			onlineStatusSelector.show();
			break;
		case R.id.btn_reg:
			// 注册按钮
			TTBrowserActivity.launchUrl(this, "zc.qq.com");
			break;
		case R.id.btn_login:
			doLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * 显示正在登录的进度条.
	 */
	private void showLoginProgress() {
		AndroidUtils.hideKeyboardInActivity(this);
		closeButton.setVisibility(View.INVISIBLE);

		loginSwitcher.setVisibility(View.VISIBLE);
		// Child 1 of the switcher is the loading view; the close button stays hidden while it
		// shows.
		loginSwitcher.setDisplayedChild(1);
		loadingAnimation.start();
	}

	final void showLoginForm() {
		loginSwitcher.setVisibility(View.VISIBLE);
		// Returns to child 0, the form, and stops the loading animation.
		loginSwitcher.setDisplayedChild(0);
		closeButton.setVisibility(View.VISIBLE);
		loadingAnimation.stop();
	}

	/**
	 * 隐藏正在登录的进度条.
	 */
	private void hideLoginProgress() {
		AndroidUtils.hideKeyboardInActivity(this);
		closeButton.setVisibility(View.INVISIBLE);
		// Hides the whole switcher, form and loading view alike.
		loginSwitcher.setVisibility(View.INVISIBLE);
		loadingAnimation.stop();
	}

	private void doLogin() {
		if (!AndroidUtils.isNetworkAvailable(this)) {
			showLoginError(getResources().getString(R.string.login_no_network));
		} else {
			String username = usernameInput.getEditableText().toString();
			String password = passwordInput.getEditableText().toString();
			if (username == null || username.trim().length() == 0) {
				Toast.makeText(this, "请输入帐号", Toast.LENGTH_SHORT).show();
			} else if (password == null || password.trim().length() == 0) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			} else {
				String hashedPassword;
				// With the placeholder shown, the hash comes from loginSettings as filled for the
				// shown account. Otherwise the typed text is MD5-hashed. The hash is taken before
				// load below replaces loginSettings.
				if (passwordFilled) {
					hashedPassword = loginSettings.getMd5Pwd();
				} else {
					hashedPassword = FileHashUtils.md5(password);
				}
				// Reloads settings for the typed username so the checkbox flags and status apply
				// to that account.
				loginSettings.load(this, username);
				boolean rememberPassword = rememberPasswordBox.isChecked();
				boolean autoLogin = autoLoginBox.isChecked();
				loginSettings.setAutoLogin(autoLogin);
				loginSettings.setSavedPwd(rememberPassword);
				loginSettings.setOnlineStatus(onlineStatus);
				// A new hash is stored only when remembering a freshly typed password; with the
				// placeholder the loaded settings already hold it. Nothing is written until
				// onLoginComplete saves.
				if (rememberPassword && !passwordFilled) {
					loginSettings.setMd5Pwd(hashedPassword);
				}
				startLogin(username, hashedPassword, onlineStatus, false);
			}
		}
	}

	private void startLogin(String username, String hashedPassword, int onlineStatus, boolean reLogin) {
		AndroidUtils.hideKeyboardInActivity(this);
		// Each call replaces loginTask, which onFinish clears. The activity serves as both context
		// and callback.
		loginTask = new LoginTask(this, username, hashedPassword, onlineStatus, reLogin, this);
		loginTask.execute();
	}

	private void showLoginError(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The positive button opens wireless settings through OpenWirelessSettingsListener; the
		// negative one goes to LoginCancelListener.
		builder.setTitle("登录失败").setMessage(message).setPositiveButton("设置网络",
				new OpenWirelessSettingsListener(this)).setNegativeButton("取消", new LoginCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 横竖屏时如果已经显示了账号列表，则取消.
		if (accountPopup != null && accountPopup.isShowing()) {
			hideAccountSelector();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// GO from either input field starts a login; returning false lets the default handling run
		// as well.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			// 登录
			doLogin();
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Consuming touches on the scroll view keeps them from reaching its own handling.
		return v.getId() == R.id.login_scrollview01;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * 帐号输入框内文字改变时的回调.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		Logger2.d("login", "afterTextChanged : " + s);
		String uin = s.toString();
		// Each edit of the username loads settings for the current text and refills the password,
		// status and checkboxes.
		loginSettings.load(this, uin);
		fillAccount(uin);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps auto-login implying remember-password: checking auto-login checks remember, and
		// unchecking remember unchecks auto-login.
		if (buttonView.getId() == R.id.c_box_autoLogin) {
			if (isChecked) {
				rememberPasswordBox.setChecked(isChecked);
			}
		} else if (buttonView.getId() == R.id.c_box_rememberPW) {
			if (!isChecked) {
				autoLoginBox.setChecked(isChecked);
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 如果在密码输入框处,清除密码
		if (hasFocus && passwordFilled) {
			passwordInput.setText("");
			passwordFilled = false;
		}
	}

	class AccountListAdapter extends BaseAdapter {
		final RequestLoginActivity activity = RequestLoginActivity.this;

		@Override
		public int getCount() {
			// An empty count when there is no history.
			return accountList != null ? accountList.length : 0;
		}

		@Override
		public Object getItem(int position) {
			return accountList != null ? accountList[position] : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View result = convertView != null ? convertView : LayoutInflater.from(RequestLoginActivity.this)
					.inflate(R.layout.login_account_item, null);
			// Listeners are attached on every bind, so a reused row gets the position it now
			// shows.
			result.setOnClickListener(new TabClickListener(this, position));
			TextView accountTxt = (TextView) result.findViewById(R.id.account_item_uin);
			accountTxt.setText(accountList[position]);
			ImageView close = (ImageView) result.findViewById(R.id.account_item_delete);
			close.setOnClickListener(new RemoveItemClickListener(this, position));
			return result;
		}
	}

	@Override
	public void showLoading() {
		hideLoginProgress();
	}

	@Override
	public void hideLoading() {
		showLoginProgress();
	}

	@Override
	public void onLoginComplete(LoginUser login, UserInfo userInfo, BaseQQInfoExt qqInfoExt,
			Bitmap userHead, BuddyListExt buddylist, GroupListExt grouplist, DiscussListExt discusslist,
			boolean reportVersion, boolean relogin) {

		DeviceAdapter.getInstance().sendVersionReport(userInfo.getUin(), reportVersion);

		// Copies the launching intent so its extras travel on to PadImManagerService.
		Intent intent = new Intent(getIntent());
		intent.setClassName(this, PadImManagerService.class.getName());
		
		ImManagerService.userInfo = userInfo;
		// A relogin only replaces userInfo and keeps the stored profile and lists.
		if (!relogin) {
			ImManagerService.myQQInfo = qqInfoExt;
			ImManagerService.buddyList = buddylist;
			ImManagerService.groupList = grouplist;
			ImManagerService.discussList = discusslist;
			ImManagerService.hasDiscussList = discusslist != null;
		}
		intent.putExtra("head", userHead);
		intent.putExtra("relogin", relogin);
		intent.putExtra("loginStatus", LoginFacade.fromLoginStatus(login.status));
		startService(intent);
		// Only a first login saves settings, records the uin in history as the last used, and
		// saves preferences.
		if (!relogin) {
			String uin = loginSettings.getUin();
			loginSettings.save(this);
			accountStore.addUin(uin);
			accountStore.setLastUseUin(uin);
			savePreferences();
		}
		// super.finish closes the screen and leaves the started service running.
		super.finish();
	}

	@Override
	public void onCancel(AsyncResult<Void> asyncResult) {
		// Reached when the task is cancelled, for example from login_frame_space.
		Toast.makeText(this, "取消登录", Toast.LENGTH_SHORT).show();
		showLoginForm();
	}

	@Override
	public void onStart(AsyncResult<Void> asyncResult) {
	}

	@Override
	public void onError(AsyncResult<Throwable> asyncResult) {
		// cmwap and 3gwap connections get the network dialog. Otherwise a LoginException with a
		// non-zero code shows its own message, any other failure a fixed text, and the form
		// returns.
		if (AndroidUtils.isCmwap(this)) {
			showLoginError(getResources().getString(R.string.login_cmwap_network));
		} else if (AndroidUtils.is3gwap(this)) {
			showLoginError(getResources().getString(R.string.login_3gwap_network));
		} else {
			Throwable t = asyncResult.getValue();
			Logger2.i("test", "t class:" + t.getClass());
			if (t instanceof LoginTask.LoginException) {
				if ((((LoginTask.LoginException) t).getErrorCode()) != 0) {
					Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, "未知错误113", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, "未知错误114", Toast.LENGTH_LONG).show();
			}
			showLoginForm();
		}
	}

	@Override
	public void onProgress(AsyncResult<List<Integer>> asyncResult) {
	}

	@Override
	public void onFinish(AsyncResult<Void> asyncResult) {
		// Clearing the task makes login_frame_space close the screen instead of cancelling.
		loginTask = null;
	}

	@Override
	public void onInterrupted(AsyncResult<InterruptedException> asyncResult) {
		Toast.makeText(this, "未知错误115", Toast.LENGTH_LONG).show();
		showLoginForm();
	}

	@Override
	public void onSuccess(AsyncResult<Void> asyncResult) {
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		// Redraws the view whose background is the loading animation.
		loadingView.invalidate();
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		// The drawable is the token, so unscheduleDrawable removes only that drawable's pending
		// frames.
		handler.postAtTime(what, who, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		handler.removeCallbacks(what, who);
	}
}
