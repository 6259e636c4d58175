package com.tencent.android.pad.mail;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.AppException;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

import android.util.Patterns;

/**
 * Reply to a mail of the widget's list (extras replyType 0 = sender, 1 = all, and currentMailId =
 * its row). The recipients and the subject are filled in from the mail.
 */
public class QQMailReplyActivity extends ImActivity
{
	AddressSuggestAdapter	suggestionAdapter	= new AddressSuggestAdapter(this);
	PopupWindow				suggestionPopup;
	EditText				recipientEdit;
	EditText				copyRecipientEdit;
	EditText				titleEdit;
	EditText				contentEdit;
	int						replyType;
	MailItem				currentMail;
	UserInfo				userInfo;

	class SendCallback extends ResultCallback.ProcessTask<MailSendResponse, Void>
	{
		@Override
		public void onSuccess( AsyncResult<MailSendResponse> result )
		{
			Toast.makeText(QQMailReplyActivity.this, "回复邮件成功！", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onFailure( AsyncResult<Throwable> result )
		{
			String errorText = "回复邮件失败，请稍后再试！";
			if (result.getValue() instanceof AppException
					&& ((AppException) result.getValue()).getErrorCode() == -4)
			{
				errorText = "用户没激活QQ邮箱，请激活邮箱再操作！";
			}
			Toast.makeText(QQMailReplyActivity.this, errorText, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		String id = getIntent().getStringExtra("currentMailId");
		int position = id == null ? -1 : Integer.parseInt(id);
		if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN || position < 0
				|| position >= QMailWidget.mailStore.size())
		{
			finish();
			return;
		}
		userInfo = ImBusiness.getMyInfo();
		skinEnabled = false;
		replyType = getIntent().getIntExtra("replyType", 0);
		currentMail = QMailWidget.mailStore.get(position);

		setContentView(R.layout.mail_reply_mail);
		recipientEdit = (EditText) findViewById(R.id.mail_reciever);
		copyRecipientEdit = (EditText) findViewById(R.id.mail_copy_reciever);
		titleEdit = (EditText) findViewById(R.id.mail_reply_title);
		contentEdit = (EditText) findViewById(R.id.mail_reply_content);
		((TextView) findViewById(R.id.mail_topic)).setText("回复邮件");
		findViewById(R.id.mail_reply_submit).setOnClickListener(new ReplySendListener(this));
		findViewById(R.id.mail_return).setOnClickListener(new ReplyCloseListener(this));

		recipientEdit.setText(address(currentMail.getFrom(), currentMail.getFromAddress()));
		if (replyType == 1)
		{
			StringBuilder cc = new StringBuilder();
			for (Pair<String, String> pair : currentMail.getTo())
			{
				cc.append(address(pair.first, pair.second));
			}
			for (Pair<String, String> pair : currentMail.getCc())
			{
				cc.append(address(pair.first, pair.second));
			}
			copyRecipientEdit.setText(cc);
		}
		String subject = currentMail.getSubject() == null ? "" : currentMail.getSubject();
		titleEdit.setText(subject.startsWith("Re:") ? subject : "Re:" + subject);

		View addressSuggestView = LayoutInflater.from(this).inflate(R.layout.search_pop_win, null);
		suggestionPopup = new PopupWindow(addressSuggestView);
		suggestionPopup.setBackgroundDrawable(new BitmapDrawable());
		suggestionPopup.setAnimationStyle(0);
		suggestionPopup.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		suggestionPopup.setFocusable(false);
		suggestionPopup.setOutsideTouchable(true);
		suggestionPopup.setOnDismissListener(new ReplyDismissListener(this));
		suggestionAdapter.setAnchor(recipientEdit);
		suggestionAdapter.setPopupWindow(suggestionPopup);
		((ListView) addressSuggestView.findViewById(R.id.list_view_searchfriend)).setAdapter(suggestionAdapter);

		ReplyFocusListener focusListener = new ReplyFocusListener(this);
		RecipientTextWatcher textWatcher = new RecipientTextWatcher(suggestionAdapter);
		recipientEdit.addTextChangedListener(textWatcher);
		recipientEdit.setOnFocusChangeListener(focusListener);
		copyRecipientEdit.addTextChangedListener(textWatcher);
		copyRecipientEdit.setOnFocusChangeListener(focusListener);
	}

	private static String address( String name, String address )
	{
		return "\"" + (name == null ? "" : name) + "\"<" + address + ">;";
	}

	final void showRecipientRequiredToast()
	{
		Toast.makeText(this, "请填写收件人后再发送", Toast.LENGTH_LONG).show();
	}

	/**
	 * Same check as the compose screen: blank input passes; every invalid address is listed in one
	 * toast.
	 */
	final boolean validateRecipients( String recipients )
	{
		if (recipients == null || recipients.trim().length() == 0)
		{
			return true;
		}
		String invalidAddrs = "";
		String[] addresses = recipients.replaceAll("\".*?\"[ ]*<([^<]+)>", "$1").split(";");
		for (int i = 0; i < addresses.length; i++)
		{
			String address = addresses[i].trim();
			if (address.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(address).matches())
			{
				invalidAddrs += addresses[i] + ";";
			}
		}
		if (invalidAddrs.length() > 0)
		{
			Toast.makeText(this, "以下邮件地址可能存在错误，请检查： " + invalidAddrs, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
