/*
 * Builds and shows the login verification dialogs: password entry, image verification code, the
 * security-protection (Mibao) method picker and its failure notice. Each show method inflates a
 * layout, wires small listener objects that forward button, cancel and keyboard events to a
 * caller-supplied callback, and returns the dialog after showing it either normally or as a system
 * alert window through showAsSystemDialog. The verification-code dialog shares a one-element array
 * between its image loader and its listeners to hand over the request parameters gathered while
 * loading. The Mibao dialog keeps one ViewFlipper page per method, located by typeToIndex, and
 * isInputValid checks each page's fields by that same page index.
 */
package com.tencent.android.pad.im.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.BitmapUtils;
import com.tencent.qplus.conn.LoginUser;
import com.tencent.qplus.conn.PWSafeProtectInfo;
import com.tencent.qplus.http.HostMapping;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.AsyncTask2;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpException;

public class VerifyDialogs {
	
	/**
	 * Returns the dialog already shown; with systemDialog true it is shown as a system alert
	 * window instead of a normal dialog.
	 */
	public static AlertDialog showPasswordDialog(Context context,String uin, PasswordCallback callback, boolean systemDialog) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle("请输入密码");
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.verifypassword_dialog, null);
		dialogBuilder.setView(layout);
		((TextView)layout.findViewById(R.id.t_account)).setText("QQ号："+uin);
		EditText password =  (EditText)layout.findViewById(R.id.e_vpassword);
		dialogBuilder.setPositiveButton("确定", new PasswordConfirmListener(password,context,callback));
		dialogBuilder.setNegativeButton("取消", new PasswordCancelListener(callback));
		dialogBuilder.setOnCancelListener(new PasswordDialogCancelListener(callback));
		AlertDialog passwordDialog = dialogBuilder.create();
		if (systemDialog) {
			showAsSystemDialog(passwordDialog);
		} else {
			passwordDialog.show();
		}
		// The key listener is attached only after show, on the live dialog rather than through the
		// builder.
		passwordDialog.setOnKeyListener(new PasswordKeyListener());
		return passwordDialog;
		
	}
	

	
	/**
	 * 显示验证码dialog
	 * @param p_url 验证码图片地址
	 * @param p_extra_http_headers 请求验证码图片时附带的参数
	 */
	
	public static AlertDialog showVerifyCodeDialog(Context context,String p_url,Pair<String, String>[] p_extra_http_headers, VerifyCodeCallback callback, boolean systemDialog) {
		// One-element holder shared by the loader task, the re-get listener and the confirm
		// listener; slot 0 stays null until an image loads successfully.
		final Object results[] = new Object[1];
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle("请输入验证码");
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.verifycode_dialog, null);
		dialogBuilder.setView(layout);
		EditText password =  (EditText)layout.findViewById(R.id.e_vcode);
		dialogBuilder.setNegativeButton("确定", new VerifyCodeConfirmListener(password,context,callback,results));
		AlertDialog verifycoeDialog = dialogBuilder.create();
		password.setText("");
		
		ImageView imageView = (ImageView) layout.findViewById(R.id.img_vcode);
		password.setText("");
		password.clearComposingText();
		TextView tView = (TextView)layout.findViewById(R.id.btn_vcode_reget);
		// Wraps the label's existing text in an underline tag so the re-get text looks like a
		// link.
		tView.setText(Html.fromHtml("<u>"+tView.getText()+"</u>"));
		tView.setOnClickListener(new VerifyCodeRegetListener(context,results , imageView, p_extra_http_headers, p_url));
		verifycoeDialog.setOnCancelListener(new VerifyCodeCancelListener(callback));
		// Loading starts before the dialog is shown, so the holder can still be empty when the
		// dialog first appears.
		new VerifyCodeLoadTask(context,results, imageView, p_extra_http_headers, p_url).execute();
		
		if (systemDialog) {
			showAsSystemDialog(verifycoeDialog);
		} else {
			verifycoeDialog.show();
		}
		verifycoeDialog.setOnKeyListener(new VerifyCodeKeyListener());
		return verifycoeDialog;
		
	}
	
	/**
	 * Loads the verification image through AsyncTask2 and, on success, publishes the parameters to
	 * send with the answer into the shared holder.
	 */
	static class VerifyCodeLoadTask extends
	AsyncTask2<Bitmap, Void> {

		/**
		 * Shared with the dialog's listeners; only slot 0 is written.
		 */
		private Object[] resultHolder;
		private ImageView imageView;
		/**
		 * Starts as the caller's headers and is replaced by the parameters HostMapping reports
		 * after the fetch.
		 */
		private Pair<String, String>[] extraParams;
		private String url;

		public VerifyCodeLoadTask(Context context,
				Object[] resultHolder, ImageView imageView,
				Pair<String, String>[] extraParams,String url) {
			super(context);
			this.resultHolder = resultHolder;
			this.imageView = imageView;
			this.extraParams = extraParams;
			this.url = url;
		}

		@Override
		protected Bitmap doTask() throws Exception {
			HostMapping hostMapping = new HostMapping();
			// Null headers mean the request carries no extra parameters.
			if (extraParams != null) {
				for (Pair<String, String> p : extraParams) {
					hostMapping.addParam(p.first, p.second);
				}
			}

			Bitmap bitmap = BitmapFactory.decodeStream(hostMapping.fetch(url)
					.getContent(), null,
					BitmapUtils.createDefaultOptions());
			// A response that does not decode to an image is treated as a network error, so
			// onFailure runs and the holder keeps its earlier value.
			if (bitmap == null) {
				throw new HttpException("网络通信出错");
			}
			extraParams = hostMapping.getParams();
			String cookie = hostMapping.getCookie("getqqsession");
			// Example: two parameters back plus a non-empty getqqsession cookie give a three-entry
			// array with the cookie pair last; a null or empty cookie leaves the array unchanged.
			if (cookie != null && cookie.length() != 0) {
				Pair<String, String>[] ep = new Pair[extraParams.length + 1];
				System.arraycopy(extraParams, 0, ep, 0, extraParams.length);
				ep[extraParams.length] = Pair.create("getqqsession", cookie);
				extraParams = ep;
			}
			return bitmap;
		}

		@Override
		protected void onSuccess(Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
			// Parameters are published only together with a displayed image.
			resultHolder[0] = extraParams;
		}

		@Override
		protected void onFailure(Throwable t) {
			super.onFailure(t);
			// The holder is not touched, so a failed re-get keeps the parameters of an earlier
			// successful load.
			imageView.setImageResource(R.drawable.url_image_failed);
		}
	}
	
	public static interface VerifyCodeCallback {

		public void onVerifyCodeSubmit(String code,
				Pair<String, String>[] extraParams);
		
		public void onCancel();

	}
	
	
	public static interface PasswordCallback {

		public void onCancel();

		public void onPasswordSubmit(String password);

	}
	
	/**
	 * Type ids compared with the bytes in PWSafeProtectInfo.IDs; typeToIndex maps them to flipper
	 * pages.
	 */
	public static interface MibaoCallback {
		public static final int TYPE_SMS = 2;
		public static final int TYPE_CARD = 3;
		public static final int TYPE_MOBILE_TOKEN = 4;
		public static final int TYPE_TOKEN = 6;
		public static final int TYPE_UNKNOWN = -1;

		// 此方法在对话框显示前被调用
		public void onDialogReady();

		public void onSubmit(String msg);

		public void onTypeSelected(int type, String tips);

		public void onRetry();

		public void onCancel();
	}
	/**
	 * Builds the dialog from user.pwInfo: one spinner entry and flipper page per listed method,
	 * the default method preselected, and every listed page filled in before showing. If the
	 * context is a finishing Activity the dialog is not shown and onCancel is reported, but the
	 * unshown dialog is still returned.
	 */
	public static AlertDialog showMibaoDialog(Context context,
			LoginUser user, int firstType, MibaoCallback callback,
			boolean systemDialog) {
		// Handed to the confirm listener as the moment the dialog was built.
		Long startTime = System.currentTimeMillis();
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle("统一安全验证");
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout;
		// The system variant's selector is a MibaoSpinner, matched by the cast below.
		if (systemDialog) {
			layout = inflater.inflate(R.layout.system_mibao_dialog, null);
		} else {
			layout = inflater.inflate(R.layout.mibao_dialog, null);
		}
		layout.setFocusable(true);
		layout.setFocusableInTouchMode(true);
		dialogBuilder.setView(layout);
		View view = layout.findViewById(R.id.mibao_main);
		ViewFlipper viewFlipper = (ViewFlipper) view.findViewById(R.id.mibao_view_flipper);

		PWSafeProtectInfo pwInfo = user.pwInfo;
		Logger2.i("Test", "validTime = "+pwInfo.validTime);
		// Titles follow IDs order, so spinner position i refers to IDs[i] and isValid[i].
		String[] typeTitles = new String[pwInfo.IDs.length];
		for (int idx = 0; idx < typeTitles.length; ++idx) {
			typeTitles[idx] = MibaoSpinner.getTypeName(pwInfo.IDs[idx], context);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_spinner_item, typeTitles);
		adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner;
		if (systemDialog) {
			spinner = (MibaoSpinner) view.findViewById(R.id.mibao_selector);
		} else {
			spinner = (Spinner) view.findViewById(R.id.mibao_selector);
		}
		spinner.setAdapter(adapter);
		{
			// Picks the first position whose id equals defID; example IDs {2, 3, 6} with defID 3
			// give position 1.
			int selected = 0;
			for (byte type : pwInfo.IDs) {
				if (type == pwInfo.defID) {
					break;
				}
				++selected;
			}
			spinner.setSelection(selected);
		}

		// Fills each listed method's page in IDs order, so a later method's requestFocus runs
		// after an earlier one's; ids outside the four cases are skipped.
		for (byte type : pwInfo.IDs) {
			switch (type) {
			case MibaoCallback.TYPE_SMS: {
				View tmp = viewFlipper.getChildAt(typeToIndex(type));
				TextView item1 = (TextView) tmp
						.findViewById(R.id.mibao_show_item_01);
				TextView item2 = (TextView) tmp
						.findViewById(R.id.mibao_show_item_02);
				// Shows the bound phone number, then an instruction built from smsContent and
				// recvNo between three resource strings.
				item1.setText(new StringBuilder(context.getResources().getString(R.string.mibao_sms_no))
						.append(pwInfo.phoneNo));
				item2.setText(new StringBuilder(context.getResources().getString(R.string.mibao_sms_tips1))
						.append(pwInfo.smsContent)
						.append(context.getResources().getString(R.string.mibao_sms_tips2))
						.append(pwInfo.recvNo)
						.append(context.getResources().getString(R.string.mibao_sms_tips3)));

				TextView et = (TextView) layout
						.findViewById(R.id.mibao_sms);
				et.requestFocus();
			}
				break;
			case MibaoCallback.TYPE_CARD: {
				View tmp = viewFlipper.getChildAt(typeToIndex(type));
				TextView item1 = (TextView) tmp
						.findViewById(R.id.mibao_show_item_01);
				TextView item2 = (TextView) tmp
						.findViewById(R.id.mibao_show_item_02);

				item1.setText(new StringBuilder(context.getResources().getString(R.string.mibao_mbk_no))
				.append(pwInfo.cardNo));
				
				// The coordinate prompt is either an image decoded from cardInfo or cardInfo's
				// bytes read as text in the platform default charset.
				if (pwInfo.usePic){
					ImageSpan imageSpan = new ImageSpan(
							BitmapFactory.decodeByteArray(pwInfo.cardInfo, 0,
									pwInfo.cardInfo.length));
					SpannableStringBuilder sb = new SpannableStringBuilder(new StringBuilder(context.getResources().getString(R.string.mibao_mbk_coor)).
									append("  img"));
					// The span covers the last three characters, the img placeholder, so the
					// picture replaces that text; for a prompt of length n it spans n-3 to n.
					sb.setSpan(imageSpan, sb.length()-3, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					item2.setText(sb);
				}
				else {
					item2.setText(
							new StringBuilder(context.getResources().getString(R.string.mibao_mbk_coor)).
								append(new String(pwInfo.cardInfo)));
				}
				// With four coordinates the card number is typed in rather than shown and focus
				// goes to that field; otherwise the number is shown and focus goes to the first
				// coordinate field.
				if (pwInfo.coorNum == 4) {
					item1.setVisibility(View.GONE);
					View tmp2 = tmp
							.findViewById(R.id.mibao_card_no_input_layout);
					tmp2.setVisibility(View.VISIBLE);

					TextView et = (TextView) layout
							.findViewById(R.id.mibao_card_no);
					et.requestFocus();

				} else {
					item1.setVisibility(View.VISIBLE);
					View tmp2 = tmp
							.findViewById(R.id.mibao_card_no_input_layout);
					tmp2.setVisibility(View.GONE);

					TextView et = (TextView) layout
							.findViewById(R.id.mibao_card_1);
					et.requestFocus();
				}
			}
				break;
			case MibaoCallback.TYPE_MOBILE_TOKEN: {
				View tmp = viewFlipper.getChildAt(typeToIndex(type));
				TextView item1 = (TextView) tmp
						.findViewById(R.id.mibao_show_item_01);
				TextView item2 = (TextView) tmp
						.findViewById(R.id.mibao_show_item_02);
				item1.setText(pwInfo.tips);
				// serverTime is in seconds; the long literal keeps the millisecond product in 64
				// bits, where int arithmetic would overflow above 2147483 seconds.
				item2.setText(new StringBuilder(context.getResources().getString(R.string.mibao_svr_time)).append(
						new SimpleDateFormat(context.getResources().getString(R.string.mibao_svr_time_format))
								.format(new Date(1000L * pwInfo.serverTime))));

				TextView tv = (TextView) layout
						.findViewById(R.id.mibao_mobile_token);
				tv.requestFocus();
			}
				break;
			case MibaoCallback.TYPE_TOKEN: {
				View tmp = viewFlipper.getChildAt(typeToIndex(type));
				TextView item1 = (TextView) tmp
						.findViewById(R.id.mibao_show_item_01);
				TextView item2 = (TextView) tmp
						.findViewById(R.id.mibao_show_item_02);
				// Only the tips line is filled for this method.
				item1.setText(pwInfo.tips);

				TextView tv = (TextView) layout.findViewById(R.id.mibao_token);
				tv.requestFocus();
			}
				break;
			}
		}

		dialogBuilder
				.setOnCancelListener(new MibaoVerifyCancelListener(callback));
		dialogBuilder.setNegativeButton(R.string.cancel,
				new MibaoVerifyCancelClickListener(callback));
		// The confirm listener also receives the layout, flipper, pwInfo and startTime.
		dialogBuilder.setPositiveButton(R.string.confirm,
				new ConfirmVerifyListener(context, layout, viewFlipper, pwInfo, startTime,
						callback));
		// Runs even when the dialog later goes unshown because the Activity is finishing.
		callback.onDialogReady();
		AlertDialog dialog = dialogBuilder.create();
		// One listener serves the final field of every page, so Go on it clicks confirm.
		DialogSubmitListener submitListener = new DialogSubmitListener(dialog);
		((TextView) layout.findViewById(R.id.mibao_sms))
				.setOnEditorActionListener(submitListener);
		((TextView) layout.findViewById(R.id.mibao_card_no))
				.setOnEditorActionListener(submitListener);
		((TextView) layout.findViewById(R.id.mibao_card_3))
				.setOnEditorActionListener(submitListener);
		((TextView) layout.findViewById(R.id.mibao_mobile_token))
				.setOnEditorActionListener(submitListener);
		((TextView) layout.findViewById(R.id.mibao_token))
				.setOnEditorActionListener(submitListener);

		// Card coordinates 1 and 2 use Next to move on; card 3 uses Go to submit.
		FocusNextListener focusNextListener = new FocusNextListener(layout);
		((TextView) layout.findViewById(R.id.mibao_card_1))
				.setOnEditorActionListener(focusNextListener);
		((TextView) layout.findViewById(R.id.mibao_card_2))
				.setOnEditorActionListener(focusNextListener);
		((TextView) layout.findViewById(R.id.mibao_card_1))
				.addTextChangedListener(new CardOneTextWatcher(layout));
		((TextView) layout.findViewById(R.id.mibao_card_2))
				.addTextChangedListener(new CardTwoTextWatcher(layout));
		
		// A finishing Activity gets no dialog; the caller hears onCancel instead.
		if (context instanceof Activity && ((Activity)context).isFinishing()) {
			callback.onCancel();
		}else if (systemDialog) {
			showAsSystemDialog(dialog);
		} else {
			dialog.show();
		}
		// Attached after show because the listener reads the confirm button through getButton,
		// which an AlertDialog only provides once shown.
		spinner.setOnItemSelectedListener(new MibaoItemSelectedListener(
				viewFlipper, pwInfo, user, dialog,layout));
		return dialog;
	}
	
	

	/**
	 * Maps a type id to its ViewFlipper page: CARD 1, MOBILE_TOKEN 2, TOKEN 3; SMS and every other
	 * id, including TYPE_UNKNOWN, fall to page 0.
	 */
	static int typeToIndex(byte type) {
		int index = 0;
		switch (type) {
		case MibaoCallback.TYPE_CARD: {
			index = 1;
		}
			break;
		case MibaoCallback.TYPE_MOBILE_TOKEN: {
			index = 2;
		}
			break;
		case MibaoCallback.TYPE_TOKEN: {
			index = 3;
		}
			break;
		default:
			break;
		}
		return index;
	}
	
	/**
	 * Takes a flipper page index, not a type id: page 0 needs 8 characters, page 1 needs each of
	 * the three card fields at 2, pages 2 and 3 need 6, and any other index passes. Lengths count
	 * after trim, so " 12 " counts as 2.
	 */
	static boolean isInputValid(int type, View view, PWSafeProtectInfo pwInfo) {
		boolean isValid = true;
		switch (type) {
		case 0: {

			String account = ((EditText) view.findViewById(R.id.mibao_sms))
					.getText().toString().trim();
			if (account == null || account.length() != 8) {
				isValid = false;
			}
		}
			break;
		case 1: {

			String account1 = ((EditText) view.findViewById(R.id.mibao_card_1))
					.getText().toString().trim();
			String account2 = ((EditText) view.findViewById(R.id.mibao_card_2))
					.getText().toString().trim();
			String account3 = ((EditText) view.findViewById(R.id.mibao_card_3))
					.getText().toString().trim();
			if (account1 != null && account1.length() == 2) {
				if (account2 != null && account2.length() == 2) {
					if (account3 != null && account3.length() == 2) {
						isValid = true;
					} else {
						isValid = false;
					}
				} else {
					isValid = false;
				}
			} else {
				isValid = false;
			}
		}
			break;
		case 2: {

			String account = ((EditText) view
					.findViewById(R.id.mibao_mobile_token)).getText()
					.toString().trim();
			if (account == null || account.length() != 6) {
				isValid = false;
			}
		}
			break;
		case 3: {

			String account = ((EditText) view.findViewById(R.id.mibao_token))
					.getText().toString().trim();
			if (account == null || account.length() != 6) {
				isValid = false;
			}
		}
			break;
		}
		return isValid;

	}
	
	/**
	 * Shows the failure notice for one method type, a short message and a detail text chosen by
	 * type, with retry and cancel buttons wired to the callback. An unknown type hides the short
	 * message and leaves the detail text at its layout default.
	 */
	public static AlertDialog showMibaoErrorDialog(Context context,
			LoginUser user, MibaoCallback callback, int type,
			boolean systemDialog) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle("密保验证失败");
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.mibao_error_dialog, null);
		dialogBuilder.setView(layout);

		TextView message = (TextView) layout
				.findViewById(R.id.mibao_error_message);
		TextView message_other = (TextView) layout
				.findViewById(R.id.mibao_error_message_other);

		// This title replaces the one set above.
		dialogBuilder.setTitle("无法通过验证");

		switch (type) {
		case MibaoCallback.TYPE_SMS: {
			message.setText("无法通过密保手机验证");
		}
			break;
		case MibaoCallback.TYPE_CARD: {
			message.setText("无法通过密保卡验证");
		}
			break;
		case MibaoCallback.TYPE_MOBILE_TOKEN: {
			message.setText("无法通过验证");
		}
			break;
		case MibaoCallback.TYPE_TOKEN: {
			message.setText("无法通过QQ令牌验证");
		}
			break;
		default: {
			message.setVisibility(View.GONE);
		}
			break;
		}

		switch (type) {
		case MibaoCallback.TYPE_SMS: {

			message_other.setText("您输入的验证码有误,请返回重新输入。");
		}
			break;
		case MibaoCallback.TYPE_CARD: {

			message_other.setText("您输入的坐标数字有误,请返回重新输入。");
		}
			break;
		case MibaoCallback.TYPE_MOBILE_TOKEN: {

			message_other
					.setText("对不起,您输入的动态密码有误,请返回重新输入。\r\n\r\n提示：\r\n      1. 请您仔细检查填写的动态密码是否正确。\r\n      2. 请您确认手机上的令牌时间与服务器时间误差不超过2分钟。");
		}
			break;
		case MibaoCallback.TYPE_TOKEN: {

			message_other
					.setText("您输入的动态密码有误，请您检查后重新输入。如果发生多次错误，请您校准QQ令牌:\r\nhttp://security.example/token");
		}
			break;
		default: {
			message.setVisibility(View.GONE);
		}
			break;
		}

		dialogBuilder.setOnCancelListener(new MibaoErrorCancelListener(
				callback));
		dialogBuilder.setPositiveButton("重新验证", new MibaoRetryListener(
				callback));
		dialogBuilder.setNegativeButton("取消", new MibaoErrorCancelClickListener(
				callback));
		// onDialogReady runs before create, as in showMibaoDialog.
		callback.onDialogReady();
		AlertDialog dialog = dialogBuilder.create();
		if (systemDialog) {
			showAsSystemDialog(dialog);
		} else {
			dialog.show();
		}
		return dialog;

	}
	/**
	 * Makes the dialog a system alert window before showing it; TYPE_SYSTEM_ALERT does not use an
	 * Activity window token, so the token is cleared. The flags are overwritten with a fixed value
	 * rather than combined with existing ones, and SOFT_INPUT_ADJUST_PAN pans the window to keep
	 * the focused field above the keyboard. Attributes are applied before show because a window's
	 * type is fixed once it is added.
	 */
	private static AlertDialog showAsSystemDialog(AlertDialog dialog) {
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.token = null;
		params.flags = 33056;
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
		window.setAttributes(params);
		dialog.show();
		return dialog;
	}
}
