/*
 * Logs a user in on a worker thread, then loads what the client needs after login. doLogin calls
 * LoginFacade.login in a loop and publishes each result code. onProgressUpdate either releases the
 * waiting worker or opens a verification dialog; that dialog's callbacks rewrite loginUser and
 * release the worker so the loop tries again. Unless md5Password is set, the buddy, group and
 * discuss lists then load in child tasks while the database upgrade, own profile and avatar load
 * here. onSuccess hands everything to LoginCallback.onLoginComplete, and cancellation,
 * interruption or an exception logs the uin out.
 */
package com.tencent.android.pad.im.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Pair;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.service.BaseQQInfoExt;
import com.tencent.qplus.service.BuddyInfoFetcher;
import com.tencent.qplus.service.BuddyListExt;
import com.tencent.qplus.service.DiscussListExt;
import com.tencent.qplus.service.GroupListExt;
import com.tencent.qplus.service.MessageDao;
import com.tencent.qplus.task.MainHandler;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

public class LoginTask extends AsyncTask2<Void, Integer> implements VerifyDialogs.MibaoCallback,
		VerifyDialogs.VerifyCodeCallback, MessageDao.ProgressListener {
	/**
	 * showLoading runs when a verification dialog opens; hideLoading runs when one of its
	 * callbacks answers, and again when execute starts the task.
	 */
	public interface LoginCallback extends
			ResultCallback<Void, Integer> {
		void onLoginComplete(LoginUser loginUser, UserInfo userInfo,
				BaseQQInfoExt person, Bitmap avatar, final BuddyListExt buddyList,
				GroupListExt groupList,DiscussListExt discussList, boolean verifyRequired,
				boolean md5Password);

		void showLoading();

		void hideLoading();
	}

	public static class LoginException extends Exception {
		public LoginException(int errorCode, String errorMessage) {
			super();
			this.errorCode = errorCode;
			this.errorMessage = errorMessage;
		}

		public LoginException(int errorCode, String errorMessage, Throwable cause) {
			super(cause);
			this.errorCode = errorCode;
			this.errorMessage = errorMessage;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		private int errorCode;
		private String errorMessage = "";

		/**
		 * Uses the stage text when buildMessage knows the code, otherwise asks LoginFacade. For
		 * example, -7 with detail "1124" gives the buddy-list text followed by 1124, while -9 and
		 * every positive code fall back to LoginFacade.getErrorMessage.
		 */
		@Override
		public String getMessage() {
			String error = buildMessage(errorCode, errorMessage);
			if (error == null) {
				error = LoginFacade.getErrorMessage(errorCode);
			}
			return error;
		}

		/**
		 * Returns null for any code without a case, which is what lets getMessage fall back; the
		 * database-upgrade case ignores errorMessage.
		 */
		private String buildMessage(int errorCode, String errorMessage) {
			String result = null;
			switch (errorCode) {
			case ERR_LOGIN_FAILED: {
				result = "登录失败" + errorMessage;
				break;
			}
			case ERR_VF_FAILED: {
				result = "VF获取失败" + errorMessage;
				break;
			}
			case ERR_PROFILE_FAILED: {
				result = "获取个人资料失败" + errorMessage;
				break;
			}
			case ERR_AVATAR_FAILED: {
				result = "获取个人头像失败" + errorMessage;
				break;
			}
			case ERR_DB_UPGRADE_FAILED: {
				result = "数据库升级失败";
				break;
			}
			case ERR_BUDDY_LIST_FAILED: {
				result = "拉取好友列表失败" + errorMessage;
				break;
			}
			case ERR_GROUP_LIST_FAILED: {
				result = "拉取群列表失败" + errorMessage;
				break;
			}
			}
			return result;
		}
	}

	/**
	 * Negative codes name the failed stage and become LoginException codes. 111 and 1121 to 1126
	 * are written as decimal strings into the exception's detail to tell which network or runtime
	 * error caused it.
	 */
	private static final int ERR_LOGIN_FAILED = -2;
	private static final int ERR_VF_FAILED = -3;
	private static final int ERR_PROFILE_FAILED = -4;
	private static final int ERR_AVATAR_FAILED = -5;
	private static final int ERR_DB_UPGRADE_FAILED = -6;
	private static final int ERR_BUDDY_LIST_FAILED = -7;
	private static final int ERR_GROUP_LIST_FAILED = -8;
	private static final int ERR_DISCUSS_LIST_FAILED = -9;
	public static final int ERR_NETWORK_TIMEOUT = 111;
	public static final int ERR_UNKNOWN = 112;
	public static final int ERR_NULL_POINTER = 1121;
	public static final int ERR_CONNECT_TIMEOUT = 1122;
	public static final int ERR_CONNECT_REFUSED = 1123;
	public static final int ERR_SOCKET_TIMEOUT = 1124;
	public static final int ERR_SOCKET = 1125;
	public static final int ERR_IO = 1126;
	public static final int ERR_CODE_113 = 113;
	public static final int ERR_CODE_114 = 114;
	public static final int ERR_CODE_115 = 115;
	public static final int ERR_CODE_116 = 116;
	public static final int ERR_CODE_117 = 117;
	public static final int ERR_CODE_118 = 118;
	public static final int ERR_CODE_119 = 119;
	public static final int ERR_CODE_120 = 120;
	public static final int ERR_CODE_121 = 121;
	/**
	 * lock, waitingForCallback and loginFailed are the handshake between the worker blocked in
	 * doLogin and the progress and dialog callbacks. A callback clears waitingForCallback, may set
	 * loginFailed, then notifies lock.
	 */
	protected Object lock = new Object();
	protected boolean loginFailed = false;
	protected boolean waitingForCallback = false;
	private Bitmap avatar;
	/**
	 * Last dialog shown, kept so the next progress update and onFinished can dismiss it.
	 */
	private Dialog verifyDialog;
	/**
	 * Set once a mibao dialog (result 7 or 15) is shown, and passed on to onLoginComplete.
	 */
	private boolean verifyRequired = false;

	protected UserInfo userInfo;
	protected LoginUser loginUser;
	protected BaseQQInfoExt selfInfo;
	protected BuddyListExt buddyList;
	protected GroupListExt groupList;
	protected DiscussListExt discussList;
	private int loginStatus;
	/**
	 * Verification type the user last chose in onTypeSelected, or -1 for none. It is reset to -1
	 * on success, on a verify-code request and on failure.
	 */
	private int defaultPwdId = -1;
	protected boolean md5Password;

	private LoginCallback callback;

	/**
	 * userInfo keeps the original password so onRetry can restore it. passwordType is 5 for an md5
	 * password and 1 otherwise. The raw loginStatus is kept so onRetry and onTypeSelected can
	 * recompute loginUser.status.
	 */
	public LoginTask(Context context, String userUin, String password,
			int loginStatus, boolean md5Password, LoginCallback callback) {
		super(context);
		this.md5Password = md5Password;
		userInfo = new UserInfo();
		userInfo.setUin(userUin);
		userInfo.setPtuin(formatUin(userUin));
		userInfo.setPass_md5_1(password);

		loginUser = new LoginUser();
		loginUser.userUin = userUin;
		loginUser.password = password;
		this.loginStatus = loginStatus;
		loginUser.status = LoginFacade.toLoginStatus(loginStatus);
		if (md5Password)
			loginUser.passwordType = 5;
		else
			loginUser.passwordType = 1;
		this.callback = callback;
		if (null != callback) {
			addCallback(callback);
		}
		
		setTaskName("Login");

	}

	@Override
	public void setDelay(long delay) {
		super.setDelay(delay);
	}

	/**
	 * Returns null both on cancellation and on success. With md5Password set it stops right after
	 * login, so onLoginComplete receives null self info, avatar and lists.
	 */
	@Override
	protected Void doInBackground() throws Exception {
		if (doLogin()) {
			return null;
		}
		if(!md5Password){
			AsyncTask2<BuddyListExt, Void> buddyListTask = createBuddyListTask();
			AsyncTask2<GroupListExt, Void> groupListTask = createGroupListTask();
			AsyncTask2<DiscussListExt, Void> discussListTask = createDiscussListTask();
			// The list tasks start before the local steps, so network fetching overlaps with the
			// database upgrade, profile and avatar loading.
			buddyListTask.execute();
			groupListTask.execute();
			discussListTask.execute();
			// || short-circuits, so once a step reports cancellation the later ones are skipped;
			// an exception from any step ends the task.
			if (loadDatabase() || loadSelfInfo() || loadAvatar()
					|| isCancelled()) {
				return null;
			}
			// Results are collected in the order discuss, buddy, group, and the first failure
			// becomes a LoginException for that stage.
			try {
				discussList = discussListTask.getResult();
				if(isCancelled()){
					return null;
				}
			} catch (Exception e) {
				// For an HttpException the detail is the text after the last "=" in its message,
				// so "...=503" gives "503"; with no "=" it stays empty.
				String errorCode = "";
				if (e instanceof HttpException) {
					String error = e.getMessage();
					if (null != error) {
						String[] strArray = error.split("=");
						if (strArray.length > 1) {
							errorCode = strArray[strArray.length - 1];
						}
					}
				}
				// Direct connect and socket timeouts override the detail with "111".
				if (e instanceof ConnectTimeoutException
						|| e instanceof ConnectException
						|| e instanceof SocketTimeoutException) {
					errorCode = String.valueOf(ERR_NETWORK_TIMEOUT);
				}
				// For an ExecutionException the cause decides. ConnectException is tested before
				// SocketException, and both before IOException, because they are subclasses, so
				// the most specific code wins. A null cause gives ERR_UNKNOWN; an unlisted cause
				// type leaves the detail empty.
				if (e instanceof ExecutionException) {
					Throwable ex = e.getCause();
					if (null != ex) {
						if (ex instanceof NullPointerException) {
							errorCode = String.valueOf(ERR_NULL_POINTER);
						} else if (ex instanceof ConnectTimeoutException) {
							errorCode = String.valueOf(ERR_CONNECT_TIMEOUT);
						} else if (ex instanceof ConnectException) {
							errorCode = String.valueOf(ERR_CONNECT_REFUSED);
						} else if (ex instanceof SocketTimeoutException) {
							errorCode = String.valueOf(ERR_SOCKET_TIMEOUT);
						} else if (ex instanceof SocketException) {
							errorCode = String.valueOf(ERR_SOCKET);
						} else if (ex instanceof IOException) {
							errorCode = String.valueOf(ERR_IO);
						}
					} else {
						errorCode = String.valueOf(ERR_UNKNOWN);
					}
				}
				throw new LoginException(ERR_DISCUSS_LIST_FAILED, errorCode, e);
			}
			// Same detail mapping as above, reported as ERR_BUDDY_LIST_FAILED.
			try {
				buddyList = buddyListTask.getResult();
				if(isCancelled()){
					return null;
				}
			} catch (Exception e) {
				String errorCode = "";
				if (e instanceof HttpException) {
					String error = e.getMessage();
					if (null != error) {
						String[] strArray = error.split("=");
						if (strArray.length > 1) {
							errorCode = strArray[strArray.length - 1];
						}
					}
				}
				if (e instanceof ConnectTimeoutException
						|| e instanceof ConnectException
						|| e instanceof SocketTimeoutException) {
					errorCode = String.valueOf(ERR_NETWORK_TIMEOUT);
				}
				if (e instanceof ExecutionException) {
					Throwable ex = e.getCause();
					if (null != ex) {
						if (ex instanceof NullPointerException) {
							errorCode = String.valueOf(ERR_NULL_POINTER);
						} else if (ex instanceof ConnectTimeoutException) {
							errorCode = String.valueOf(ERR_CONNECT_TIMEOUT);
						} else if (ex instanceof ConnectException) {
							errorCode = String.valueOf(ERR_CONNECT_REFUSED);
						} else if (ex instanceof SocketTimeoutException) {
							errorCode = String.valueOf(ERR_SOCKET_TIMEOUT);
						} else if (ex instanceof SocketException) {
							errorCode = String.valueOf(ERR_SOCKET);
						} else if (ex instanceof IOException) {
							errorCode = String.valueOf(ERR_IO);
						}
					} else {
						errorCode = String.valueOf(ERR_UNKNOWN);
					}
				}
				throw new LoginException(ERR_BUDDY_LIST_FAILED, errorCode, e);
			}
			// Same detail mapping again, reported as ERR_GROUP_LIST_FAILED.
			try {
				groupList = groupListTask.getResult();
				if(isCancelled()){
					return null;
				}
			} catch (Exception e) {
				String errorCode = "";
				if (e instanceof HttpException) {
					String error = e.getMessage();
					if (null != error) {
						String[] strArray = error.split("=");
						if (strArray.length > 1) {
							errorCode = strArray[strArray.length - 1];
						}
					}
				}
				if (e instanceof ConnectTimeoutException
						|| e instanceof ConnectException
						|| e instanceof SocketTimeoutException) {
					errorCode = String.valueOf(ERR_NETWORK_TIMEOUT);
				}
				if (e instanceof ExecutionException) {
					Throwable ex = e.getCause();
					if (null != ex) {
						if (ex instanceof NullPointerException) {
							errorCode = String.valueOf(ERR_NULL_POINTER);
						} else if (ex instanceof ConnectTimeoutException) {
							errorCode = String.valueOf(ERR_CONNECT_TIMEOUT);
						} else if (ex instanceof ConnectException) {
							errorCode = String.valueOf(ERR_CONNECT_REFUSED);
						} else if (ex instanceof SocketTimeoutException) {
							errorCode = String.valueOf(ERR_SOCKET_TIMEOUT);
						} else if (ex instanceof SocketException) {
							errorCode = String.valueOf(ERR_SOCKET);
						} else if (ex instanceof IOException) {
							errorCode = String.valueOf(ERR_IO);
						}
					} else {
						errorCode = String.valueOf(ERR_UNKNOWN);
					}
				}
				throw new LoginException(ERR_GROUP_LIST_FAILED, errorCode, e);
			}
		}
		
		return null;
	}

	/**
	 * For a non-empty list, loads the global mask for this uin. A non-zero value is copied onto
	 * every group, while zero loads per-group values instead. An empty list skips both.
	 */
	protected GroupListExt loadGroupList() throws Exception {
		Logger2.d("DiscussTag", "LoginTask。getGroupList()");
		GroupListExt result = BuddyInfoFetcher.fetchGroupList(userInfo);
		if (result.size() > 0) {
			result.groupMaskData.loadGlobaMaskFromSp(context,
					userInfo.getUin());
			if (result.groupMaskData.globalMask == 0) {
				result.groupMaskData.loadFromSp(context,
						userInfo.getUin(), result.getGroupList());
			} else {
				for (GroupInfo group : result.getGroupList()) {
					result.groupMaskData.setSigGroupMaskValue(group.getGroupUin(),
							result.groupMaskData.globalMask);
				}
			}
		}
		return result;
	}

	/**
	 * The list tasks are built through these methods; LoadDiscussListTask and LoadBuddyListTask
	 * call back into loadDiscussList and loadBuddyList on this instance.
	 */
	protected AsyncTask2<GroupListExt, Void> createGroupListTask() {
		return new GroupListLoader(this, context);
	}
	protected DiscussListExt loadDiscussList() throws Exception{
		Logger2.d("DiscussTag","LoginTask.getDiscussList(272): " + userInfo);
		return BuddyInfoFetcher.fetchDiscussList(userInfo);
	}
	protected AsyncTask2<DiscussListExt, Void> createDiscussListTask() {
		return new LoadDiscussListTask(this, context);
	}

	protected BuddyListExt loadBuddyList() throws Exception {
		return BuddyInfoFetcher.fetchBuddyList(userInfo);
	}

	protected AsyncTask2<BuddyListExt, Void> createBuddyListTask() {
		return new LoadBuddyListTask(this, context);
	}

	/**
	 * Any failure fetching the avatar falls back to the bundled default face bitmap; only a
	 * missing default drawable aborts login with ERR_AVATAR_FAILED.
	 */
	protected boolean loadAvatar() throws LoginException {
		try {
			BitmapDrawable avatarDrawable = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.dface);
			try {
				avatar = BuddyInfoFetcher.fetchAvatar(context, userInfo,
						avatarDrawable.getBitmap());
			} catch (Exception e) {
				avatar = ((BitmapDrawable) context.getResources().getDrawable(
						R.drawable.dface)).getBitmap();
			}
			return isCancelled();
		} catch (Resources.NotFoundException e) {
			throw new LoginException(ERR_AVATAR_FAILED, "", e);
		}
	}

	/**
	 * The profile must load, but a failed signature fetch is only logged and leaves the signature
	 * unset. Profile failures get the same detail mapping as list failures, under
	 * ERR_PROFILE_FAILED.
	 */
	protected boolean loadSelfInfo() throws LoginException {
		try {
			selfInfo = BuddyInfoFetcher.fetchSelfInfo(userInfo,
					new BaseQQInfoExt());
			selfInfo.setUin(userInfo.getUin());
			try {
				String signature = BuddyInfoFetcher.fetchSignature(userInfo, userInfo.getUin());
				selfInfo.setSignature(signature);
			} catch (Exception e) {
				Logger2.logException("Task", e);
			}
			return isCancelled();
		} catch (Exception e) {
			String errorCode = "";
			if (e instanceof HttpException) {
				String error = e.getMessage();
				if (null != error) {
					String[] strArray = error.split("=");
					if (strArray.length > 1) {
						errorCode = strArray[strArray.length - 1];
					}
				}
			}
			if (e instanceof ConnectTimeoutException
					|| e instanceof ConnectException
					|| e instanceof SocketTimeoutException) {
				errorCode = String.valueOf(ERR_NETWORK_TIMEOUT);
			}
			if (e instanceof ExecutionException) {
				Throwable ex = e.getCause();
				if (null != ex) {
					if (ex instanceof NullPointerException) {
						errorCode = String.valueOf(ERR_NULL_POINTER);
					} else if (ex instanceof ConnectTimeoutException) {
						errorCode = String.valueOf(ERR_CONNECT_TIMEOUT);
					} else if (ex instanceof ConnectException) {
						errorCode = String.valueOf(ERR_CONNECT_REFUSED);
					} else if (ex instanceof SocketTimeoutException) {
						errorCode = String.valueOf(ERR_SOCKET_TIMEOUT);
					} else if (ex instanceof SocketException) {
						errorCode = String.valueOf(ERR_SOCKET);
					} else if (ex instanceof IOException) {
						errorCode = String.valueOf(ERR_IO);
					}
				} else {
					errorCode = String.valueOf(ERR_UNKNOWN);
				}
			}
			throw new LoginException(ERR_PROFILE_FAILED, errorCode, e);
		}
	}

	/**
	 * MessageDao reports upgrade start and progress through onStart and onProgress. An IOException
	 * posts the corrupt-database toast to the main handler and is rethrown, failing the task.
	 */
	protected boolean loadDatabase() throws IOException {
		try {
			MessageDao.upgradeDatabase(context,
					userInfo.getUin(), this);
		} catch (IOException ioe) {
			MainHandler.post(new DbCorruptToastTask(this));
			throw ioe;
		}
		return isCancelled();
	}



	/**
	 * @return 如果结果是canceled，返回true，否则返回false
	 * 
	 * @throws InterruptedException
	 */
	protected boolean doLogin() throws InterruptedException, Exception {
		// Each pass logs in with the current loginUser, publishes its resultCode and blocks until
		// a callback clears waitingForCallback. The flag is set before publishing, so if the
		// callback runs before this thread reaches the wait, the cleared flag keeps it from
		// waiting.
		while (true) {
			LoginFacade.login(loginUser);
			Logger2.i("Test","uin:" + loginUser.userUin);
			waitingForCallback = true;
			publishProgress(new Integer[] { loginUser.resultCode });
			synchronized (lock) {
				while (waitingForCallback) {
					lock.wait();
				}
			}
			if (isCancelled()) {
				return true;
			}
			// loginFailed comes from the default progress branch, and the exception carries the
			// raw result code. Any other non-zero code loops to log in again with the rewritten
			// loginUser; only code 0 leaves, after copying skey and psessionId into userInfo.
			if (loginFailed) {
				throw new LoginException(loginUser.resultCode, "");
			} else {
				if (loginUser.resultCode == 0) {
					if (isCancelled()) {
						return true;
					} else {
						userInfo.setSkey(loginUser.skey);
						userInfo.setPsessionid(loginUser.psessionId);
						Logger2.i("Test", "psessionId received");
						break;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void onProgressUpdate(List<Integer> values) {
		// The previous pass's dialog is dismissed first, so each result code shows at most one
		// dialog.
		int progress = values.get(0);
		if (null != verifyDialog) {
			try {
				verifyDialog.dismiss();
			} catch (Exception e) {
				// ignore
			}
		}
		switch (progress) {
		// Success: release the worker without setting loginFailed.
		case 0: {
			defaultPwdId = -1;
			waitingForCallback = false;
			synchronized (lock) {
				lock.notifyAll();
			}
			break;
		}
		// Opens the verify-code dialog for loginUser.verificodeUrl; onVerifyCodeSubmit or onCancel
		// later releases the worker.
		case 6:{
			showLoading();
			defaultPwdId = -1;
			verifyDialog = VerifyDialogs.showVerifyCodeDialog(context,
					loginUser.verificodeUrl, null, this, !(context instanceof Activity));
			break;
		}
		// A type chosen in an earlier pass, such as 3, is written to loginUser.pwInfo.defID and
		// passed to the mibao dialog.
		case 7:{
			showLoading();
			verifyRequired = true;
			if (defaultPwdId != -1) {
				loginUser.pwInfo.defID = (byte)defaultPwdId;
			}
			verifyDialog = VerifyDialogs.showMibaoDialog(context,
					loginUser, defaultPwdId, this, !(context instanceof Activity));
			break;
		}
		case 15:{
			showLoading();
			verifyRequired = true;
			verifyDialog = VerifyDialogs.showMibaoErrorDialog(context, loginUser, this, defaultPwdId, !(context instanceof Activity));
			break;
		}
		// Any other code marks the login failed and releases the worker, which then throws
		// LoginException with that code.
		default: {
			defaultPwdId = -1;
			loginFailed = true;
			waitingForCallback = false;
			synchronized (lock) {
				lock.notifyAll();
			}
			break;
		}
		}
	}

	@Override
	protected void onSuccess(Void result) {
		super.onSuccess(result);
		Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
		if (callback != null) {
			Logger2.d("DiscussTag","Login.Task 加载完毕， 回调: " + (discussList == null ? null : discussList.getDiscussList().size()));
			callback.onLoginComplete(loginUser, userInfo, selfInfo, avatar,
					buddyList, groupList, discussList, verifyRequired,
					md5Password);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancellation, interruption and exceptions each log this uin out through LoginFacade.
		LoginFacade.logout(userInfo.getUin());
	}

	@Override
	protected void onInterrupted(InterruptedException e) {
		super.onInterrupted(e);
		LoginFacade.logout(userInfo.getUin());
	}

	protected void hideLoading() {
		if (null != callback) {
			callback.hideLoading();
		}
	}

	protected void showLoading() {
		if (null != callback) {
			callback.showLoading();
		}
	}

	@Override
	public void onCancel() {
		// Cancels without interrupting and wakes the worker, which then sees isCancelled in
		// doLogin and returns.
		cancel(false);
		waitingForCallback = false;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public void onVerifyCodeSubmit(String code,
			Pair<String, String>[] vrfParamList) {
		hideLoading();
		// The getqqsession parameter is appended to the code, so code "abcd" and session " x1 "
		// give password "abcd,x1". loginStep 3 and passwordType 2 are set for the next pass.
		String getqqsession = findPairValue(vrfParamList, "getqqsession")
				.trim();
		loginUser.password = code + "," + getqqsession;
		loginUser.loginStep = 3;
		loginUser.passwordType = 2;
		waitingForCallback = false;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public void onSubmit(String code) {
		// The code is ignored: the worker just repeats login with loginUser unchanged, as when
		// ConfirmVerifyListener reports input arriving after validTime.
		waitingForCallback = false;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public void onRetry() {
		hideLoading();
		// Restores the original password, passwordType 1 and status before the next pass.
		loginUser.password = userInfo.getPass_md5_1();
		loginUser.passwordType = 1;
		loginUser.status = LoginFacade.toLoginStatus(loginStatus);
		waitingForCallback = false;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	@Override
	public void onTypeSelected(int verifyType, String password) {
		hideLoading();
		loginUser.status = LoginFacade.toLoginStatus(loginStatus);
		// Encodes the choice as "type,input", so card input A1B2C3 becomes "3,A1B2C3" with
		// passwordType 3. The type is kept in defaultPwdId for a later mibao dialog.
		loginUser.password = verifyType + "," + password;
		loginUser.passwordType = 3;
		waitingForCallback = false;
		defaultPwdId = verifyType;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	private String formatUin(String uin) {
		// Pads the uin with leading zeros to ten digits and prefixes "o", so "12345" gives
		// "o0000012345". A uin longer than ten characters makes substring throw
		// StringIndexOutOfBoundsException.
		String result = "o" + "0000000000".substring(uin.length()) + uin;
		return result;
	}

	private String findPairValue(Pair<String, String>[] pairArray,
			final String key) {
		String result = null;
		// Case-insensitive key match; returns the first matching value, or null when none matches.
		for (Pair<String, String> pair : pairArray) {
			if (key.equalsIgnoreCase(pair.first)) {
				result = pair.second;
				break;
			}
		}
		return result;
	}

	@Override
	public void execute() {
		hideLoading();
		super.execute();
	}

	@Override
	protected void onException(Throwable t) {
		super.onException(t);
		LoginFacade.logout(userInfo.getUin());
	}

	@Override
	protected void onFinished() {
		super.onFinished();
		// Releases a worker still blocked in doLogin and closes any open dialog once the task
		// ends.
		waitingForCallback = false;
		synchronized (lock) {
			lock.notifyAll();
		}
		if (null != verifyDialog) {
			try {
				verifyDialog.dismiss();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	@Override
	public void onProgress(int progress) {
		// Only the value 100 triggers the completion toast, posted through MainHandler.
		if (progress == 100) {
			MainHandler.post(new UpgradeDoneToastTask(this));
		}
	}

	@Override
	public void onStart() {
		MainHandler.post(new UpgradingToastTask(this));
	}

	@Override
	public void onDialogReady() {
	}
}
