package com.tencent.android.pad.im.widget;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.ui.PendingChatActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.DeviceUtils;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.MainHandler;

/**
 * Home-screen message widget: the bound account's face, nick and unread count, and up to six
 * followed friends with face, name and online status. Tapping a friend opens a chat with them (an
 * AV chat on request), logging the bound account in first when needed. State lives in
 * MessageWidgetStorage, so any process (service, widget) can redraw the widget with
 * pushWidgetViews.
 */
public class MessageWidget extends AppWidgetProvider {

	private static final String TAG = "MessageWidgetProvider";

	public static final String ACTION_REFRESH = "com.tencent.android.pad.im.widget.REFRESH";
	public static final String ACTION_CONFIG = "com.tencent.android.pad.im.widget.CONFIG";
	public static final String ACTION_CHAT = "com.tencent.android.pad.im.widget.CHAT";
	public static final String EXTRA_FUIN = "fuin";

	/** Statuses are refreshed from the IM client this often while the widget is on screen. */
	private static final long REFRESH_PERIOD = 5 * 60 * 1000;

	private static final int[] FRAMES = { R.id.message_widget_frame0, R.id.message_widget_frame1,
			R.id.message_widget_frame2, R.id.message_widget_frame3, R.id.message_widget_frame4,
			R.id.message_widget_frame5, };
	private static final int[] FACES = { R.id.message_widget_f0, R.id.message_widget_f1, R.id.message_widget_f2,
			R.id.message_widget_f3, R.id.message_widget_f4, R.id.message_widget_f5, };
	private static final int[] NICKS = { R.id.message_widget_nick0, R.id.message_widget_nick1,
			R.id.message_widget_nick2, R.id.message_widget_nick3, R.id.message_widget_nick4,
			R.id.message_widget_nick5, };
	private static final int[] STATUSES = { R.id.message_widget_s0, R.id.message_widget_s1,
			R.id.message_widget_s2, R.id.message_widget_s3, R.id.message_widget_s4, R.id.message_widget_s5, };

	private static WidgetUpdater updater;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger2.v(TAG, "onReceive " + action);
		if (ACTION_REFRESH.equals(action)) {
			onRefreshClicked(context);
		} else if (ACTION_CONFIG.equals(action)) {
			openConfigure(context, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID));
		} else if (ACTION_CHAT.equals(action)) {
			String uin = intent.getStringExtra(EXTRA_FUIN);
			if (!TextUtils.isEmpty(uin)) {
				// Run after the broadcast returns: the login checks talk to the service.
				MainHandler.post(new MessageWidgetRunnable(this, context.getApplicationContext(), uin, true));
			}
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		pushWidgetViews(context);
		startUpdater(context);
		if (isAccountLoggedIn(new WidgetAccount().load(context))) {
			refreshFromIm(context);
		}
	}

	@Override
	public void onEnabled(Context context) {
		startUpdater(context);
	}

	@Override
	public void onDisabled(Context context) {
		synchronized (MessageWidget.class) {
			if (updater != null) {
				updater.stop();
				updater = null;
			}
		}
	}

	private static void startUpdater(Context context) {
		final Context appContext = context.getApplicationContext();
		synchronized (MessageWidget.class) {
			if (updater == null) {
				updater = new WidgetUpdater(new WidgetUpdater.Refresher() {
					public void refresh() {
						if (isAccountLoggedIn(new WidgetAccount().load(appContext))) {
							refreshFromIm(appContext);
						}
					}
				});
				updater.start(REFRESH_PERIOD);
			}
		}
	}

	/**
	 * The uin logged in through the IM client, or null when nobody is online (or the client is not
	 * bound yet). Not for the service process.
	 */
	private static String currentImUin() {
		try {
			ImClient client = ImClient.getInstance();
			if (client.getImStatus() < 100) {
				return null;
			}
			return client.getMyInfo().getUin();
		} catch (ImException e) {
			return null;
		} catch (IllegalStateException e) {
			return null;
		}
	}

	private static boolean isAccountLoggedIn(WidgetAccount account) {
		return !TextUtils.isEmpty(account.uin) && account.uin.equals(currentImUin());
	}

	/**
	 * Called in the widget process when the IM client comes online: takes the followed friends'
	 * statuses from the buddy list, redraws the widget and reloads the faces.
	 */
	public static void refreshFromIm(Context context) {
		WidgetAccount account = new WidgetAccount().load(context);
		if (TextUtils.isEmpty(account.uin)) {
			pushWidgetViews(context);
			return;
		}
		WidgetData data = MessageWidgetStorage.loadWidgetData(context);
		try {
			ImClient client = ImClient.getInstance();
			UserInfo me = client.getMyInfo();
			if (!account.uin.equals(me.getUin())) {
				pushWidgetViews(context);
				return;
			}
			// Keep the account's session fresh, the face requests carry it.
			WidgetAccount fresh = new WidgetAccount(me, account.getNick());
			fresh.save(context);
			account = fresh;
			BuddyList buddyList = client.getBuddyList();
			for (WidgetItem item : data.items) {
				BuddyInfo buddy = buddyList.findBuddyInfo(item.uin);
				if (buddy != null) {
					item.status = buddy.getOnlineStatus();
				}
			}
		} catch (ImException e) {
			Logger2.w(TAG, "refreshFromIm: " + e.getMessage());
			pushWidgetViews(context);
			return;
		}
		data.lastUpdate = System.currentTimeMillis();
		MessageWidgetStorage.saveWidgetData(data);
		pushWidgetViews(context);

		String[] uins = new String[data.items.size()];
		for (int i = 0; i < uins.length; i++) {
			uins[i] = data.items.get(i).uin;
		}
		new HeadUpdateTask(context, account, uins).execute();
	}

	/**
	 * Redraws every instance of the widget from the stored state.
	 */
	public static void pushWidgetViews(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ComponentName provider = new ComponentName(context, MessageWidget.class);
		manager.updateAppWidget(provider, buildViews(context));
	}

	private static RemoteViews buildViews(Context context) {
		int layout = BaseDesktopApplication.screenType == BaseDesktopApplication.ScreenType.PHONE
				|| BaseDesktopApplication.screenType == BaseDesktopApplication.ScreenType.SMALL_PAD ? R.layout.messagewidget_provider_small
				: R.layout.messagewidget_provider_fillcells;
		RemoteViews views = new RemoteViews(context.getPackageName(), layout);
		WidgetAccount account = new WidgetAccount().load(context);
		boolean bound = !TextUtils.isEmpty(account.uin);

		views.setOnClickPendingIntent(R.id.message_widget_config, broadcast(context, ACTION_CONFIG, null, 100));
		views.setOnClickPendingIntent(R.id.message_widget_refresh, broadcast(context, ACTION_REFRESH, null, 101));
		if (!bound) {
			views.setTextViewText(R.id.message_widget_nick, context.getString(R.string.message_widget_setup));
			views.setImageViewUri(R.id.message_widget_myface, MessageWidgetStorage.DEFAULT_HEAD_URI);
			views.setOnClickPendingIntent(R.id.message_widget_title, broadcast(context, ACTION_CONFIG, null, 100));
			views.setViewVisibility(R.id.message_widget_counter_frame, View.GONE);
			for (int i = 0; i < FRAMES.length; i++) {
				views.setViewVisibility(FRAMES[i], View.INVISIBLE);
			}
			return views;
		}

		views.setTextViewText(R.id.message_widget_nick, TextUtils.isEmpty(account.getNick()) ? account.uin : account
				.getNick());
		views.setImageViewUri(R.id.message_widget_myface, MessageWidgetStorage.getMyHead());
		PendingIntent open = PendingIntent.getActivity(context, 0, AndroidUtils.createLauncherIntent(context), 0);
		views.setOnClickPendingIntent(R.id.message_widget_myface_layout, open);

		String unread = MessageWidgetStorage.getUnread();
		if ("0".equals(unread) || TextUtils.isEmpty(unread)) {
			views.setViewVisibility(R.id.message_widget_counter_frame, View.GONE);
		} else {
			views.setViewVisibility(R.id.message_widget_counter_frame, View.VISIBLE);
			views.setTextViewText(R.id.message_widget_counter, unread);
			views.setOnClickPendingIntent(R.id.message_widget_counter_frame, open);
		}

		WidgetData data = MessageWidgetStorage.loadWidgetData(context);
		for (int i = 0; i < FRAMES.length; i++) {
			if (i >= data.items.size()) {
				views.setViewVisibility(FRAMES[i], View.INVISIBLE);
				continue;
			}
			WidgetItem item = data.items.get(i);
			views.setViewVisibility(FRAMES[i], View.VISIBLE);
			views.setImageViewUri(FACES[i], item.face != null ? item.face : MessageWidgetStorage.DEFAULT_HEAD_URI);
			views.setTextViewText(NICKS[i], item.nick);
			views.setImageViewResource(STATUSES[i], statusIcon(item.status));
			views.setOnClickPendingIntent(FRAMES[i], broadcast(context, ACTION_CHAT, item.uin, i));
		}
		return views;
	}

	private static int statusIcon(int status) {
		if (status == 101) {
			return R.drawable.message_widget_status_away;
		}
		if (status >= 100 && status != 102) {
			return R.drawable.message_widget_status_online;
		}
		return R.drawable.message_widget_status_offline;
	}

	private static PendingIntent broadcast(Context context, String action, String uin, int requestCode) {
		Intent intent = new Intent(context, MessageWidget.class);
		intent.setAction(action);
		if (uin != null) {
			intent.putExtra(EXTRA_FUIN, uin);
		}
		return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Shows the total unread count of the bound account (hidden at 0).
	 */
	public static void setUnreadCount(Context context, int count) {
		MessageWidgetStorage.saveUnread(String.valueOf(count));
		pushWidgetViews(context);
	}

	/**
	 * Sets the face of the followed friend in slot index.
	 */
	public static void setFace(Context context, Uri face, int index) {
		if (face == null) {
			return;
		}
		WidgetData data = MessageWidgetStorage.loadWidgetData(context);
		if (index < 0 || index >= data.items.size()) {
			return;
		}
		data.items.get(index).face = face;
		MessageWidgetStorage.saveHeads(data);
		pushWidgetViews(context);
	}

	public static void setMyFace(Context context, Uri face) {
		if (face == null) {
			return;
		}
		MessageWidgetStorage.saveMyHead(face);
		pushWidgetViews(context);
	}

	/**
	 * Drops fuin (no longer a buddy of uin) from the followed friends and redraws the widget.
	 */
	public static void saveAndSync(Context context, String fuin, String uin) {
		WidgetData data = MessageWidgetStorage.loadWidgetData(context);
		data.removeUin(fuin);
		MessageWidgetStorage.saveWidgetData(data);
		MessageWidgetStorage.saveHeads(data);
		MessageWidgetStorage.removeFlowUin(context, fuin, uin);
		pushWidgetViews(context);
	}

	private static void openConfigure(Context context, int appWidgetId) {
		Intent intent = new Intent(context, MessageWidgetConfigure.class);
		if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		}
		AndroidUtils.startActivityInNewTask(context, intent);
	}

	private void onRefreshClicked(Context context) {
		WidgetAccount account = new WidgetAccount().load(context);
		if (TextUtils.isEmpty(account.uin)) {
			openConfigure(context, AppWidgetManager.INVALID_APPWIDGET_ID);
		} else if (isAccountLoggedIn(account)) {
			refreshFromIm(context);
		} else if (currentImUin() == null) {
			// Log the bound account in; the widget refreshes itself once it is online.
			startPreChat(context, null, account.getUserInfo(), false);
		} else {
			pushWidgetViews(context);
		}
	}

	/**
	 * Opens a chat with uin as the bound account. When that account is online the chat opens at
	 * once (notify: first ask between AV chat and chat); when another account is online it is logged
	 * out first; otherwise the bound account is logged in and the chat opens afterwards.
	 */
	void startChat(Context context, String uin, boolean notify) {
		WidgetAccount account = new WidgetAccount().load(context);
		if (TextUtils.isEmpty(account.uin)) {
			Toast.makeText(context, R.string.widget_start_chat_fail, Toast.LENGTH_SHORT).show();
			openConfigure(context, AppWidgetManager.INVALID_APPWIDGET_ID);
			return;
		}
		String current = currentImUin();
		if (account.uin.equals(current)) {
			if (notify) {
				showChatDialog(context, uin);
			} else {
				openChatWith(context, uin);
			}
			return;
		}
		Intent chat = createChatIntent(context, uin);
		if (current != null) {
			new LogoutTask(this, context, null, chat, account).execute();
		} else {
			startPreChat(context, chat, account.getUserInfo(), false);
		}
	}

	private void showChatDialog(Context context, String uin) {
		String[] items = { context.getString(R.string.widget_av), context.getString(R.string.widget_chat) };
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.widget_chat_dialog_title)
				.setItems(items, new WidgetDialogClickListener(this, context, uin)).create();
		// Shown from a broadcast, so it needs a window of its own.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	private static Intent createChatIntent(Context context, String uin) {
		Intent chat = new Intent(context, PendingChatActivity.class);
		chat.putExtra(EXTRA_FUIN, uin);
		chat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return chat;
	}

	void openAvChat(Context context, String uin) {
		if (DeviceUtils.isLePad()) {
			Toast.makeText(context, R.string.widget_av_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent chat = createChatIntent(context, uin);
		chat.putExtra("autovideo", true);
		AndroidUtils.startActivityInNewTask(context, chat);
	}

	void openChatWith(Context context, String uin) {
		AndroidUtils.startActivityInNewTask(context, createChatIntent(context, uin));
	}

	/**
	 * Logs userInfo in through PreChatActivity, which then fires chatIntent (if any) and finishes.
	 * relogin: a relogin of an account whose session the service already holds.
	 */
	void startPreChat(Context context, Intent chatIntent, UserInfo userInfo, boolean relogin) {
		Intent intent = new Intent(context, PreChatActivity.class);
		intent.putExtra(PreChatActivity.EXTRA_USER_INFO, userInfo);
		intent.putExtra(PreChatActivity.EXTRA_RELOGIN, relogin);
		if (chatIntent != null) {
			if (chatIntent.hasExtra(EXTRA_FUIN)) {
				intent.putExtra(EXTRA_FUIN, chatIntent.getStringExtra(EXTRA_FUIN));
			}
			intent.putExtra(PreChatActivity.EXTRA_PENDING_INTENT, PendingIntent.getActivity(context, 0, chatIntent,
					PendingIntent.FLAG_UPDATE_CURRENT));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
