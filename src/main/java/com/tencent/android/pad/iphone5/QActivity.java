/*
 * Runs up to five independent web logins side by side, one hidden WebView per slot, each opening
 * the same mobile login page. Tapping a slot button either shows that slot's saved account fields,
 * when its WebView has no history yet, or reveals the slot's already-loaded page. Logging in saves
 * the typed account under keys suffixed by the slot number, then injects JavaScript that fills the
 * page form and clicks an element. The static nowWebId ties the button handler, login handler and
 * back key together. A points balance fetched through AppConnect gates a paid feature offered in a
 * dialog.
 */
package com.tencent.android.pad.iphone5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.util.Util;
import com.tencent.android.pad.iphone5.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.xp.controller.ExchangeDataService;
import com.umeng.xp.view.ExchangeViewManager;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

/**
 * Implements UpdatePointsNotifier so AppConnect can report the point total back through
 * getUpdatePoints and getUpdatePointsFailed.
 */
public class QActivity extends Activity implements UpdatePointsNotifier {
	private static final String TAG = "QQassistantActivity";
	public static final String QQ3GURL = "http://pt.3g.qq.com/s?aid=nLogin3gqq";
	/**
	 * Static, so every instance of this activity shares the same five views; init replaces them
	 * each time onCreate runs.
	 */
	public static WebView web1, web2, web3, web4, web5;
	private EditText et_user, et_pwd;
	private Button btn_login;
	/**
	 * Slot 1 to 5 currently in front; it selects which WebView the login, back-key and form-fill
	 * code act on, and it is reset to 1 in init.
	 */
	private static int nowWebId = 1;
	private WebViewClient webViewClient;
	private static final boolean DEBUG = true;

	/**
	 * The same id is used to post and to cancel, so onDestroy removes exactly the notification
	 * shown by the start button.
	 */
	private int NOTIFICATION_ID = 886;
	private int score = 0;// 积分
	/**
	 * Default cost, replaced in the more-button handler by the online config value "requirescore"
	 * when that value is greater than zero.
	 */
	private int requirescore = 65;// 开通IP等在线所需积分

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.onError(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		// 初始化页面及加载全局变量
		init();
		// The rating dialog is offered only while the stored "isAppMark" flag is false, the
		// network is up, and the online "needSupport" value is present and is neither empty nor
		// "-1".
		if (!Utils.readXmlBooleanByKey("isAppMark", this)) {
			String needSupport = MobclickAgent.getConfigParams(this, "needSupport");
			if (Utils.isNetworkAvailable(this) && needSupport != null && !needSupport.equals("") && !needSupport.equals("-1")) {
				Utils.markDialog(this);
			}
		}

	}

	/**
	 * 初始化页面及加载全局变量
	 */
	private void init() {

		//显示小图标广告
		ExchangeDataService exService = new ExchangeDataService();
		ImageView iv_ad = (ImageView) findViewById(R.id.imageview_ad);
		ExchangeViewManager mExchangeViewManager = new ExchangeViewManager(this, exService);
        // Fills the small image view with an exchange ad, using the bundled robot drawable as the
        // placeholder.
        mExchangeViewManager.addView(7, iv_ad, getResources().getDrawable(R.drawable.android_robot));
		

		et_user = (EditText) findViewById(R.id.user);
		et_pwd = (EditText) findViewById(R.id.pwd);
		btn_login = (Button) findViewById(R.id.login_btn);

		web1 = (WebView) findViewById(R.id.webView1);
		web2 = (WebView) findViewById(R.id.webView2);
		web3 = (WebView) findViewById(R.id.webView3);
		web4 = (WebView) findViewById(R.id.webView4);
		web5 = (WebView) findViewById(R.id.webView5);
		// All pages start hidden so the login fields are what the user sees first; each page still
		// loads in the background below.
		web1.setVisibility(View.GONE);
		web2.setVisibility(View.GONE);
		web3.setVisibility(View.GONE);
		web4.setVisibility(View.GONE);
		web5.setVisibility(View.GONE);
		web1.getSettings().setJavaScriptEnabled(true);
		web2.getSettings().setJavaScriptEnabled(true);
		web3.getSettings().setJavaScriptEnabled(true);
		web4.getSettings().setJavaScriptEnabled(true);
		web5.getSettings().setJavaScriptEnabled(true);
		webViewClient = new webViewClient();
		web1.setWebViewClient(new webViewClient());
		web2.setWebViewClient(new webViewClient());
		web3.setWebViewClient(new webViewClient());
		web4.setWebViewClient(new webViewClient());
		web5.setWebViewClient(new webViewClient());
		// Every slot opens the same login page, so each WebView keeps its own separate session
		// once logged in.
		web1.loadUrl(QQ3GURL);
		web2.loadUrl(QQ3GURL);
		web3.loadUrl(QQ3GURL);
		web4.loadUrl(QQ3GURL);
		web5.loadUrl(QQ3GURL);
		
		
		// Checked after the loads start, so the warning only informs the user; the pages are
		// requested either way.
		if (!isNetworkConnected(getBaseContext()) && DEBUG) {
			Toast.makeText(getBaseContext(), "网络貌似不通哟!", Toast.LENGTH_SHORT).show();
		}
		nowWebId = 1;
		Log.v(TAG, "" + web1.getUrl());
		// Puts slot 1's saved account, if any, into the fields so the first screen matches
		// nowWebId.
		fillLoginViewData(nowWebId);

	}

	@Override
	protected void onResume() {
		if (DEBUG) {
			Log.d(TAG, "onResume() ");
		}
		super.onResume();
		MobclickAgent.onResume(this);
		// Asks AppConnect for the current balance on each resume; the answer arrives
		// asynchronously in getUpdatePoints and updates score.
		AppConnect.getInstance(this).getPoints(this);// 读取已获取的积分

	}

	@Override
	protected void onPause() {
		if (DEBUG) {
			Log.d(TAG, "onPause() ");
		}
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Click handler for the slot, settings, start and more buttons. canGoBack serves as a "has
	 * this slot navigated past its first page" test: without history the saved credentials are
	 * shown for login, otherwise the page is shown and the others are hidden.
	 */
	public void AssistantOnclick(View v) {

		switch (v.getId()) {
		case R.id.btn1:
			nowWebId = 1;
			if (!web1.canGoBack()) {
				setLoginViewVisibility(View.VISIBLE);
				fillLoginViewData(nowWebId);
				HideAllWebView();
			} else {
				setLoginViewVisibility(View.GONE);
				web1.setVisibility(View.VISIBLE);
				web1.requestFocus();
				web2.setVisibility(View.GONE);
				web3.setVisibility(View.GONE);
				web4.setVisibility(View.GONE);
				web5.setVisibility(View.GONE);
			}
			break;
		case R.id.btn2:
			nowWebId = 2;
			if (!web2.canGoBack()) {
				setLoginViewVisibility(View.VISIBLE);
				fillLoginViewData(nowWebId);
				HideAllWebView();
			} else {
				setLoginViewVisibility(View.GONE);
				web1.setVisibility(View.GONE);
				web2.setVisibility(View.VISIBLE);
				web2.requestFocus();
				web3.setVisibility(View.GONE);
				web4.setVisibility(View.GONE);
				web5.setVisibility(View.GONE);
			}
			break;
		case R.id.btn3:
			nowWebId = 3;
			if (!web3.canGoBack()) {
				setLoginViewVisibility(View.VISIBLE);
				fillLoginViewData(nowWebId);
				HideAllWebView();
			} else {
				setLoginViewVisibility(View.GONE);
				web1.setVisibility(View.GONE);
				web2.setVisibility(View.GONE);
				web3.setVisibility(View.VISIBLE);
				web3.requestFocus();
				web4.setVisibility(View.GONE);
				web5.setVisibility(View.GONE);
			}
			break;
		case R.id.btn4:
			nowWebId = 4;
			if (!web4.canGoBack()) {
				setLoginViewVisibility(View.VISIBLE);
				fillLoginViewData(nowWebId);
				HideAllWebView();
			} else {
				setLoginViewVisibility(View.GONE);
				web1.setVisibility(View.GONE);
				web2.setVisibility(View.GONE);
				web3.setVisibility(View.GONE);
				web4.setVisibility(View.VISIBLE);
				web4.requestFocus();
				web5.setVisibility(View.GONE);
			}
			break;
		case R.id.btn5:
			nowWebId = 5;
			if (!web5.canGoBack()) {
				setLoginViewVisibility(View.VISIBLE);
				fillLoginViewData(nowWebId);
				HideAllWebView();
			} else {
				setLoginViewVisibility(View.GONE);
				web1.setVisibility(View.GONE);
				web2.setVisibility(View.GONE);
				web3.setVisibility(View.GONE);
				web4.setVisibility(View.GONE);
				web5.setVisibility(View.VISIBLE);
				web5.requestFocus();
			}
			break;
		case R.id.openset:
			Intent setting = new Intent(QActivity.this, QUserS.class);
			startActivity(setting);
			break;

		// Disables the start button so the background service and ongoing notification are started
		// only once per screen.
		case R.id.start:
			((Button) findViewById(R.id.start)).setText("已运行");
			((Button) findViewById(R.id.start)).setEnabled(false);
			sendMsgToNotification(getBaseContext(), true);
			Intent qqService = new Intent(getBaseContext(), QService.class);
			startService(qqService);
			break;
		case R.id.more:
			String netScore_str = MobclickAgent.getConfigParams(this, "requirescore");
			// An empty, missing or non-positive config value leaves requirescore unchanged; for
			// example "80" sets it to 80, while "0" keeps 65.
			if (netScore_str != null && !netScore_str.equals("") && Integer.valueOf(netScore_str) > 0) {
				requirescore = Integer.valueOf(netScore_str);
			}
			// score shown here is whatever the last points callback delivered, so it may be 0
			// until the first getPoints reply arrives.
			Dialog dialog = new AlertDialog.Builder(QActivity.this).setIcon(android.R.drawable.btn_star)
					.setTitle("您的积分为:" + score).setMessage("只要" + requirescore + "积分就能终身开启苹果在线功能！")
					.setPositiveButton("免费获取积分", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// 显示Offer列表
							AppConnect.getInstance(QActivity.this).showOffers(QActivity.this);
						}
					})
					.setNegativeButton("开启Iphone在线", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// 消耗积分
							if (score >= requirescore) {
								AppConnect.getInstance(QActivity.this).spendPoints(requirescore, QActivity.this);
								dialog.dismiss();
							} else {
								Toast.makeText(getBaseContext(), "你的分不够呀，快去赚分吧！", Toast.LENGTH_LONG).show();
							}
						}
					}).create();
			dialog.show();
			break;

		}
	}

	/**
	 * 隐藏所有Web页面
	 */
	private void HideAllWebView() {
		web1.setVisibility(View.GONE);
		web2.setVisibility(View.GONE);
		web3.setVisibility(View.GONE);
		web4.setVisibility(View.GONE);
		web5.setVisibility(View.GONE);
	}

	/**
	 * 填补登陆框信息
	 * 
	 * @param nowWebId
	 */
	private void fillLoginViewData(int nowWebId) {
		// Keys are built from the slot number, so slot 3 reads "qq_user_3" and "qq_pass_3"; a slot
		// never saved yields empty strings.
		et_user.setText(readXmlByKey("qq_user_" + nowWebId));
		et_pwd.setText(readXmlByKey("qq_pass_" + nowWebId));
	}

	/**
	 * 设置登陆框信息
	 * 
	 * @param nowWebId
	 * @param user
	 * @param pwd
	 */
	private void setLoginViewData(int nowWebId, String user, String pwd) {
		// Written before any injection, so the values are stored even if the page's login does not
		// go through.
		writeXmlBykey("qq_user_" + nowWebId, user);
		writeXmlBykey("qq_pass_" + nowWebId, pwd);
	}

	/**
	 * 转义字符串，使其可安全放入单引号JavaScript字符串中
	 */
	private static String escapeJs(String s) {
		// Backslashes are doubled before quotes are escaped; reversing the order would double the
		// backslash just added in front of each quote. For example a'b\c becomes a\'b\\c.
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Reads the two fields, rejects the attempt when either is empty, stores them for the current
	 * slot, then sends three javascript: URLs to that slot's page: set the field named "qq", set
	 * the field named "pwd", then click element 35 of document.all.
	 */
	public void OnLoginBtnClick(View v) {

		String user;

		user = et_user.getText().toString();
		String pass = et_pwd.getText().toString();

		if (user.length() == 0 || pass.length() == 0) {
			Toast.makeText(getBaseContext(), "您的账号或密码为空!", Toast.LENGTH_SHORT).show();
		} else {
			setLoginViewData(nowWebId, user, pass);

			StringBuilder qq_str = new StringBuilder("javascript:document.getElementsByName('qq')[0].value='");
			// The value is placed inside single quotes, which is why escapeJs handles quotes and
			// backslashes.
			String sumbit_user = qq_str + escapeJs(user) + "'";
			StringBuilder pwd_str = new StringBuilder("javascript:document.getElementsByName('pwd')[0].value='");
			String sumbit_pass = pwd_str + escapeJs(pass) + "'";

			// The three loads go to the same view in sequence; the click comes last so that it
			// runs after both fields have been filled.
			switch (nowWebId) {
			case 1:
				web1.loadUrl(sumbit_user);
				web1.loadUrl(sumbit_pass);
				web1.loadUrl("javascript:document.all[35].click()");
				setLoginViewVisibility(View.GONE);
				web1.setVisibility(View.VISIBLE);
				web1.requestFocus();
				break;
			case 2:
				web2.loadUrl(sumbit_user);
				web2.loadUrl(sumbit_pass);
				web2.loadUrl("javascript:document.all[35].click()");
				setLoginViewVisibility(View.GONE);
				web2.setVisibility(View.VISIBLE);
				web2.requestFocus();
				break;
			case 3:
				web3.loadUrl(sumbit_user);
				web3.loadUrl(sumbit_pass);
				web3.loadUrl("javascript:document.all[35].click()");
				setLoginViewVisibility(View.GONE);
				web3.setVisibility(View.VISIBLE);
				web3.requestFocus();
				break;
			case 4:
				web4.loadUrl(sumbit_user);
				web4.loadUrl(sumbit_pass);
				web4.loadUrl("javascript:document.all[35].click()");
				setLoginViewVisibility(View.GONE);
				web4.setVisibility(View.VISIBLE);
				web4.requestFocus();
				break;
			case 5:
				web5.loadUrl(sumbit_user);
				web5.loadUrl(sumbit_pass);
				web5.loadUrl("javascript:document.all[35].click()");
				setLoginViewVisibility(View.GONE);
				web5.setVisibility(View.VISIBLE);
				web5.requestFocus();
				break;
			}

		}
	}

	/**
	 * Returns true after loading the URL itself, so links followed inside a page stay in the same
	 * WebView instead of opening an outside browser.
	 */
	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			Log.v(TAG, url);
			return true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds only item ids 2 (feedback) and 4 (exit), which onOptionsItemSelected matches by id.
		menu.add(0, 2, 3, "反馈");
		menu.add(1, 4, 5, "退出程序");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of zero limits the step back to the first event of a key press, so
		// holding the key does not walk back through history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			switch (nowWebId) {
			case 1:
				web1.goBack();
				break;
			case 2:
				web2.goBack();
				break;
			case 3:
				web3.goBack();
				break;
			case 4:
				web4.goBack();
				break;
			case 5:
				web5.goBack();
				break;
			default:
				break;
			}
		}
		// The toast appears on every back event, including repeats, telling the user to leave
		// through the menu.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(getBaseContext(), "退出选择菜单退出!", Toast.LENGTH_SHORT).show();
		}

		// Returns false for all keys without calling the superclass, so Activity's own onKeyDown
		// back handling is not run here.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Switches on item ids; case 2 returns true at once, while the others end by calling the
		// superclass.
		switch (item.getItemId()) {
		case 0:
			Util.openAppShare(this);
			break;
		case 1:
			Util.openAppInMarket(getPackageName(), this);
			break;
		case 2:
			 UMFeedbackService.openUmengFeedbackSDK(this);
			return true;
		case 3:
			// --设置
			Intent setting = new Intent(QActivity.this, QUserS.class);
			startActivity(setting);
			break;
		case 4:
			// The exit confirmation is shown while the "isExitTip" flag read through Util is
			// false; once it is true the activity finishes directly.
			if (!Util.readXmlBooleanByKey("isExitTip", this)) {
				Util.exitDialog(this);
			} else {
				finish();
			}
			break;
		case 5:
			// 关于
			AlertDialog.Builder aboutBuilder = new AlertDialog.Builder(this);
			aboutBuilder
					.setMessage(
							"“苹果QQ在线”是一款基于Android系统的本土化应用，可以通过苹果QQ在线来挂QQ达到升级的目地，让您一个手机同时挂多个QQ，共同升级。升级过程非常简单、安全、快捷。\n我们将为广大安卓爱好者提供更好的应用！\n我们还很年经，离不开您的支持！\n如果您有好的建议请反馈给我们!")
					.setTitle("关于软件");
			aboutBuilder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			aboutBuilder.create().show();
			break;
		case 6:
			// 使用说明
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(
					"软件功能：\n  1.号外,号外,上5个QQ,有木有！\n  2.本应用有IPHONE在线功能,可以让电脑上网友看到你IPHONE在线！\n  3.本应用启用页面缓存技术,同时挂5个QQ使用流量等于挂2个QQ的流量！\n4.占用资源很少，不掉线，支持群，空间，校友等， 一起挂Q吧~\n\n使用说明：\n    QQ1,QQ2,QQ3,QQ4,QQ5可以登录五个不同的QQ，登录后点启动即可实现五个QQ永不掉线，按HOME键（房子）可以最小化本应用，但QQ不会掉线，同时你还可以很方便的在五个QQ中自由切换，想聊哪个就聊哪个！")
					.setTitle("苹果QQ在线--使用说明");
			builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Teardown mirrors the start button: the notification is cancelled, AppConnect is finalized
	 * and the service is stopped, whether or not start was ever pressed.
	 */
	@Override
	protected void onDestroy() {
		// 关闭通知栏
		sendMsgToNotification(getBaseContext(), false);
		// 释放AppConnect
		AppConnect.getInstance(this).finalize();
		// 关闭服务
		Intent qqService = new Intent(getBaseContext(), QService.class);
		stopService(qqService);
		super.onDestroy();
	}

	/**
	 * 网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
		// Counts a network as usable if it is connected or merely available; no active network at
		// all returns false.
		return (netWorkInfo != null && (netWorkInfo.isConnected() || netWorkInfo.isAvailable()));
	}

	/**
	 * 发送信息到通知栏
	 * 
	 * @param context
	 * @param isShow
	 */
	public void sendMsgToNotification(Context context, boolean isShow) {
		// isShow true posts the ongoing notification; false cancels the one posted under
		// NOTIFICATION_ID.
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		if (isShow) {
			Notification n = new Notification(R.drawable.logo, "苹果QQ在线后台运行中", System.currentTimeMillis());
			// The ongoing and no-clear flags keep the notification from being dismissed by the
			// user, so it stays until cancelled in onDestroy.
			n.flags |= Notification.FLAG_ONGOING_EVENT;
			n.flags |= Notification.FLAG_NO_CLEAR;
			Intent intent = new Intent(this, getClass());
			// Tapping the notification starts this activity class again through the pending
			// intent.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
			n.setLatestEventInfo(this, "苹果QQ在线", "苹果QQ在线正在运行中", contentIntent);
			notificationManager.notify(NOTIFICATION_ID, n);
		} else {
			notificationManager.cancel(NOTIFICATION_ID);
		}

	}

	/**
	 * Shows or hides the user field, password field and login button together, so they never
	 * appear partially.
	 */
	public void setLoginViewVisibility(int visible) {
		et_user.setVisibility(visible);
		et_pwd.setVisibility(visible);
		btn_login.setVisibility(visible);
	}

	/**
	 * Read a string from the default shared preferences
	 * 
	 * @param key
	 * @return
	 */
	public String readXmlByKey(String key) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);// settings
		// A missing key returns the empty-string default rather than null, so callers can pass the
		// result straight to setText.
		String value = settings.getString(key, "");
		return value;
	}

	/**
	 * Write a string to the default shared preferences
	 * 
	 * @param key
	 * @param values
	 */
	public void writeXmlBykey(String key, String values) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);// settings
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, values);
		// commit writes synchronously, so the values are stored before the JavaScript injection
		// that follows in OnLoginBtnClick.
		editor.commit();
	}

	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// Only the total is kept; the currency name is ignored.
		score = pointTotal;
	}

	@Override
	public void getUpdatePointsFailed(String error) {
		// Reacts to a failed balance query by issuing the same getPoints request again.
		AppConnect.getInstance(this).getPoints(this);
	}

}
