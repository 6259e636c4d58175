package com.tencent.android.pad.mail;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

import java.util.ArrayList;

/**
 * Shows one mail of the widget's list (extra currentMailId = its row). The primary button replies
 * (display mode 0 = to the sender, 1 = to all), the secondary one deletes the mail after a
 * confirmation.
 */
public class QQMailViewContentActivity extends ImActivity
{
	/** Command re-run by ConfirmClickListener, and its parameter (the mail id). */
	Object		requestTarget;
	Object		requestParam;
	int			displayMode	= 0;
	MailItem	mailContent;
	private int	position;

	/**
	 * Result of the confirmed command (deleting the mail): the mail leaves the list and the screen
	 * closes.
	 */
	class ConfirmCallback extends ResultCallback.ProcessTask<RetCodeResponse, Void>
	{
		@Override
		public void onSuccess( AsyncResult<RetCodeResponse> result )
		{
			QMailWidget.mailStore.remove(mailContent);
			QMailWidget.mailAdapter.notifyDataSetChanged();
			Toast.makeText(QQMailViewContentActivity.this, "邮件已删除", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onFailure( AsyncResult<Throwable> result )
		{
			Toast.makeText(QQMailViewContentActivity.this, "删除邮件失败，请稍后再试", Toast.LENGTH_SHORT).show();
		}
	}

	private class ContentCallback extends ResultCallback.ProcessTask<MailItem, Void>
	{
		@Override
		public void onSuccess( AsyncResult<MailItem> result )
		{
			showMail();
		}

		@Override
		public void onFailure( AsyncResult<Throwable> result )
		{
			((TextView) findViewById(R.id.mail_content_content)).setText(R.string.load_error_info);
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		skinEnabled = false;
		String id = getIntent().getStringExtra("currentMailId");
		position = id == null ? -1 : Integer.parseInt(id);
		if (position < 0 || position >= QMailWidget.mailStore.size())
		{
			finish();
			return;
		}
		mailContent = QMailWidget.mailStore.get(position);
		setContentView(R.layout.mail_content);
		findViewById(R.id.mail_return).setOnClickListener(new MailViewFinishClickListener(this));
		findViewById(R.id.mail_content_reply).setOnClickListener(new MailViewPrimaryActionListener(this));
		findViewById(R.id.mail_content_delete).setOnClickListener(new MailViewSecondaryActionListener(this));
		showMail();
		if (!mailContent.isParsed())
		{
			MailSender.loadContent(ImBusiness.getMyInfo(), mailContent, new ContentCallback());
		}
	}

	private void showMail()
	{
		((TextView) findViewById(R.id.mail_content_topic)).setText(mailContent.getSubject());
		((TextView) findViewById(R.id.mail_content_from)).setText(mailContent.getFrom() + " <"
				+ mailContent.getFromAddress() + ">");
		((TextView) findViewById(R.id.mail_content_time)).setText((mailContent.getDate() != null ? mailContent.getDate()
				: "") + " " + (mailContent.getTime() != null ? mailContent.getTime() : ""));
		((TextView) findViewById(R.id.mail_content_to)).setText(joinAddresses(mailContent.getTo()));
		String cc = joinAddresses(mailContent.getCc());
		((TextView) findViewById(R.id.mail_content_cc)).setText(cc);
		findViewById(R.id.mail_content_cc_layout).setVisibility(cc.length() == 0 ? View.GONE : View.VISIBLE);
		if (mailContent.isParsed())
		{
			String content = mailContent.getContent();
			((TextView) findViewById(R.id.mail_content_content)).setText(content == null ? "" : Html.fromHtml(content));
		}
	}

	private static String joinAddresses( ArrayList<Pair<String, String>> list )
	{
		StringBuilder text = new StringBuilder();
		for (Pair<String, String> pair : list)
		{
			if (text.length() > 0)
			{
				text.append("; ");
			}
			text.append(pair.first).append(" <").append(pair.second).append(">");
		}
		return text.toString();
	}

	/**
	 * Opens the reply screen for the mail in the chosen mode (0 sender, 1 all).
	 */
	void applyDisplayMode( int mode, Object mail )
	{
		int row = mail instanceof MailItem ? indexOf((MailItem) mail) : position;
		if (row >= 0)
		{
			QMailWidget.mailLoader.openReply(mode, String.valueOf(row));
		}
	}

	private static int indexOf( MailItem mail )
	{
		for (int i = 0; i < QMailWidget.mailStore.size(); i++)
		{
			if (QMailWidget.mailStore.get(i) == mail)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reply: asks whether to answer the sender or everyone.
	 */
	void performPrimaryAction()
	{
		new AlertDialog.Builder(this).setTitle(R.string.mail_reply_type)
				.setPositiveButton(R.string.mail_reply_sender, new MailViewModeZeroListener(this))
				.setNeutralButton(R.string.mail_reply_all, new MailViewModeOneListener(this))
				.setNegativeButton(R.string.mail_cancel, new MailViewDialogNoOpListener(this)).create().show();
	}

	/**
	 * Delete, after a confirmation.
	 */
	void performSecondaryAction()
	{
		requestTarget = "mail_del";
		requestParam = mailContent.getId();
		new AlertDialog.Builder(this).setTitle("确定删除这封邮件吗？")
				.setPositiveButton(R.string.mail_enter, new ConfirmClickListener(this))
				.setNegativeButton(R.string.mail_cancel, new MailViewDialogNoOpListener(this)).create().show();
	}
}
