/*
 * Sets up the application differently in each process and keeps app-wide state in step with IM
 * login status. onCreate picks one of three paths from the serviceProcess and widgetProcess flags,
 * and the widget and UI paths register this object with ImClient, whose callbacks land in
 * onStatusChanged. That method either runs the login path (cookies, AV module, display prefs,
 * system message listeners) or the logout path that undoes it. It also records loginState, which
 * onExitRequested later reads to choose between a logout screen and a direct exit. FileFactory and
 * ImEventListener are handed to ImManagerService.initialize to locate files and forward IM events
 * to statistics.
 */
package com.tencent.android.pad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;

import com.tencent.IcuApp.ICUDelegateImpl;
import com.tencent.IcuApp.ICUMgrImpl;
import com.tencent.android.pad.drawable.UacInfo;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.filetransfer.FileMessageHandler;
import com.tencent.android.pad.im.business.FriendsManager;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.im.ui.ChatFrameActivity;
import com.tencent.android.pad.im.ui.LogoutActivity;
import com.tencent.android.pad.im.ui.MessageBoxImpl;
import com.tencent.android.pad.im.ui.WeiboImageCache;
import com.tencent.android.pad.im.widget.MessageWidget;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.AppConstants;
import com.tencent.android.pad.paranoid.BackRunManager;
import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.skin.SkinManager;
import com.tencent.android.pad.paranoid.ui.ChatPicDrawable;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.android.pad.paranoid.ui.ScaledDrawable;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.android.pad.paranoid.utils.DeviceUtils;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.conn.TrafAdapter;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.event.ImEventCallback;
import com.tencent.qplus.im.SessionListener;
import com.tencent.qplus.service.FileLocator;
import com.tencent.qplus.service.ImManagerService;
import com.tencent.qplus.task.MainHandler;

import java.io.File;

public class DesktopApplication extends BaseDesktopApplication implements SessionListener{
	/**
	 * System message manager captured at login; it is kept so the logout path can remove it from
	 * BackRunManager, and it is null whenever no login is active or the manager was unavailable.
	 */
	private MessageBo messageListener = null;
	private FriendsManager sessionListener = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The service process only initializes the IM manager service and does not subscribe to
		// ImClient status, so onStatusChanged is not reached from this path.
		if (serviceProcess) {
			ImManagerService.initialize(this, new FileFactory(), new ImEventListener());
		}else if (widgetProcess) {
			ImManagerService.initialize(this, new FileFactory(), new ImEventListener());
			ImClient.getInstance().addStatusListener(this);
		} else {
			// In the UI process ImBusiness.init runs before the status subscription on the next
			// line, and the login path in onStatusChanged calls into ImBusiness.
			ImBusiness.init();
			ImClient.getInstance().addStatusListener(this);
			ImageDrawable.setFailedDrawable(getResources().getDrawable(R.drawable.url_image_failed));
			ImageDrawable.setLoadingDrawable(getResources().getDrawable(R.drawable.url_image_loading));
			SkinManager.init();
			appState = new MessageBoxImpl(this);
			
			// The cast requires chatpic_big to resolve to a BitmapDrawable; the one bitmap becomes
			// the shared default for both chat picture drawable types.
			Bitmap b = ((BitmapDrawable)getResources().getDrawable(R.drawable.chatpic_big)).getBitmap();
			ChatPicDrawable.setDefaultBitmap(b);
			ScaledDrawable.setDefaultBitmap(b);
			ICUMgrImpl.Start();
		}		
	}
	
	@Override
	public void onLogout() {
		ImBusiness.logout();
	}

	@Override
	public void onExitRequested(ExitType exitType) {
		// Activities are started from the application context, where there is no calling activity
		// task, which is why FLAG_ACTIVITY_NEW_TASK is added.
		switch (exitType) {
		case LOGOUT:
			Intent intent = new Intent(this, LogoutActivity.class);
			// Plain logout: no automatic login next time and the app stays open; the current uin
			// tells the logout screen which account to sign out.
			intent.putExtra("extra_need_auto_next_time", false);
			intent.putExtra("logout_uin", ImBusiness.getMyInfo().getUin());
			intent.putExtra("extra_quit_app", false);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AndroidUtils.startActivityInNewTask(this, intent);
			break;
		case EXIT:
			// Full exit: TrafAdapter.exit(true), then the full-screen manager is released if one
			// exists, before the desktop activity is asked to exit.
			TrafAdapter.exit(true);
			if (DesktopActivity.fullScreenManager != null) {
				DesktopActivity.fullScreenManager.release();
			}
			DesktopActivity.startWithExit(this);
			break;
		case BACKRUN:
			// Power saving: only the UI process ends; the IM service process stays logged in.
			if (DesktopActivity.fullScreenManager != null) {
				DesktopActivity.fullScreenManager.release();
			}
			DesktopActivity.startWithExit(this);
			break;
		case LOGOUT_AND_EXIT:
			TrafAdapter.exit(false);
			// loginState is the value last set by onStatusChanged. While logged in, the logout
			// screen handles sign-out and quitting with auto-login kept for next time. Otherwise
			// the client is logged out directly and the desktop exits.
			if (loginState!=LoginState.UNLOGIN) {
				// intent reuses the variable declared in the LOGOUT case, since all cases share
				// the switch block's scope.
				intent = new Intent(this, LogoutActivity.class);
				intent.putExtra("extra_need_auto_next_time", true);
				intent.putExtra("extra_quit_app", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				AndroidUtils.startActivityInNewTask(this, intent);
			} else {
				try {
					// A failed logout is ignored so the exit below still runs.
					ImClient.getInstance().logout(true);
				} catch (ImException e) {
				}
				DesktopActivity.startWithExit(this);
			}
			
			break;
		}
	}

	@Override
	public void onStatusChanged(int gt, int subState) {
		// The widget refresh is checked apart from the login branches below, so in the widget
		// process gt=0, subState=100 both refreshes the widget and marks LOGIN.
		if (widgetProcess && subState >= 100 && gt <= 30) {
			MessageWidget.refreshFromIm(this);
		} 
		// Login means subState of at least 30 with gt exactly 0, and subState 0 means logout
		// whatever gt is. Anything else, such as gt=10 with subState=50, leaves loginState as it
		// was.
		if (subState >= 30 && gt == 0) {
			// Login-time UI work happens only in the UI process; the other processes just record
			// loginState.
			if(!widgetProcess && !serviceProcess){
				this.scheduleNewFunctionTip();
				if(!DeviceUtils.isLePad()){
					ICUDelegateImpl.getInstance().initAVModule(this);
				}
				this.openBrowserWithCookies();
				ChatFrameActivity.sentSessions.clear();
				// Display prefs are copied before SkinManager.loadSettings runs below.
				saveDisplayPrefs();
				
				SkinManager.loadSettings();
				// If the manager is null, listener and BackRunManager registration are skipped and
				// messageListener stays null for the logout path.
				this.messageListener = ImBusiness.getSystemMessageManager();
				if (messageListener!=null) {
					this.messageListener.addSystemMessageListener(ICUDelegateImpl.getInstance());
					this.messageListener.addSystemMessageListener(FileMessageHandler.getInstance());
					BackRunManager.getInstance().addListener(this.messageListener);
				}
			}
			loginState = LoginState.LOGIN;
		} else if (subState == 0) {
			if(!widgetProcess && !serviceProcess){
				// Undoes the login path: blank cookies, AV module shut down under the same
				// non-LePad condition, image caches and file handler reset, skin returned to
				// unlogged settings.
				this.openBrowserWithoutCookies();
				if(!DeviceUtils.isLePad()){
					ICUDelegateImpl.getInstance().unInitAVModule();
				}
				HeadImgProvider.getInstance().clear();
				WeiboImageCache.getInstance().clear();
				FileMessageHandler.resetInstance();
				SkinManager.applyUnloginSettings();
				SkinManager.loadSettings();
				if (this.messageListener!=null) {
					BackRunManager.getInstance().removeListener(this.messageListener);
					this.messageListener = null;
				}
			}
			loginState = LoginState.UNLOGIN;
		}

	}

	/**
	 * Loads the UacInfo for the current uin and mirrors its skin and text size into default shared
	 * preferences under "skin" and "font"; commit writes synchronously.
	 */
	private void saveDisplayPrefs(){
		UacInfo uac = new UacInfo();
		uac.load(this,ImBusiness.getMyInfo().getUin());
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseDesktopApplication.instance);
		int skin = uac.getSkin();
		int fontSize = uac.getTextSize();
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt("font", fontSize);
		spe.putInt("skin", skin);
		spe.commit();
	}
	
	/**
	 * Syncs two browser cookies for the signed-in account, for example ptuin "o123" gives
	 * "uin=o123", with skey added the same way.
	 */
	private void openBrowserWithCookies(){
		String ptuin = ImBusiness.getMyInfo().getPtuin();
		String skey = ImBusiness.getMyInfo().getSkey();
		String[] cookies = new String[2];
		cookies[0] = "uin=" + ptuin;
		cookies[1] = "skey=" + skey;
		TTBrowserActivity.syncCookies(BaseDesktopApplication.instance, cookies);
	}
	
	/**
	 * Same two cookie names with empty values, overwriting the signed-in values at logout.
	 */
	private void openBrowserWithoutCookies(){
		String[] cookies = new String[2];
		cookies[0] = "uin=";
		cookies[1] = "skey=";
		TTBrowserActivity.syncCookies(BaseDesktopApplication.instance, cookies);
	}
	
	/**
	 * The tip check is posted through MainHandler, so it runs later rather than inside the status
	 * callback.
	 */
	public void scheduleNewFunctionTip() {
		MainHandler.post(new NewFunctionTipTask(this));
	}
	
	/**
	 * Maps IM file requests to storage: thumbnails to FileHelper's "qq" category, avatars to
	 * "image", media to the caller's category, and temp files to an app-private directory named
	 * after the category.
	 */
	private class FileFactory implements FileLocator {
		@Override
		public File getThumbFile(String name) {
			return FileHelper.getFile("qq", name);
		}
		
		@Override
		public File getTempFile(String category, String name) {
			// getDir creates the directory if it is missing; the returned File itself is not
			// created.
			File dir = getDir(category, MODE_PRIVATE);
			return new File(dir, name);
		}
		@Override
		public File getMediaFile(String category, String name) {
			return FileHelper.getFile(category, name);
		}

		@Override
		public File getAvatarFile(String name) {
			return FileHelper.getFile("image", name);
		}
	}
	
	/**
	 * NewFunctionTipTask passes this nested class's binary name to DialogActivity, so renaming or
	 * moving the class breaks the tip. The title includes APP_VERSION_NAME, and the button has no
	 * listener, so it only closes the dialog.
	 */
	public static class NewFunctionTipBuilder extends AlertDialog.Builder {
		
		public NewFunctionTipBuilder(Context context) {
			super(context);
			setIcon(R.drawable.desktop_icon_notifaction);
			setTitle("v" + AppConstants.APP_VERSION_NAME + "版新功能更新");
			setPositiveButton("  确  定  ", null);
			setView(LayoutInflater.from(context).inflate(R.layout.new_function_tip, null));
		}
	}

	/**
	 * Receives IM events inside ImManagerService and forwards them to DeviceAdapter statistics.
	 */
	private class ImEventListener implements ImEventCallback {

		@Override
		public void onEventCode(short event) {
			DeviceAdapter ar = DeviceAdapter.getInstance();
			// translate IM event codes into statistics codes
			switch (event) {
			case 0:
				ar.recordEvent((short) 111);
				break;
			case 1:
				ar.recordEvent((short) 221);
				break;
			case 2:
				ar.recordEvent((short) 265);
				break;
			case 3:
				ar.recordEvent((short) 222);
				break;
			case 4:
				ar.recordEvent((short) 102);
				break;
			case 5:
				ar.recordEvent((short) 96);
				break;
			case 6:
				ar.recordEvent((short) 95);
				break;
			case 7:
				ar.recordEvent((short) 100);
				break;
			case 8:
				ar.recordEvent((short) 101);
				break;
			case 9:
				ar.recordEvent((short) 98);
				break;
			case 10:
				ar.recordEvent((short) 97);
				break;
			// Event codes outside 0 to 10 are not recorded.
			default:
				break;
			}
		}

		@Override
		public void onUinChanged(String uin) {
			// The new uin is passed straight to DeviceAdapter.
			DeviceAdapter.getInstance().send(uin);
		}

		@Override
		public void onLogout() {
			// On IM logout, DeviceAdapter flushes its startup statistics.
			DeviceAdapter.getInstance().flushStartup();
		}

	}
}
