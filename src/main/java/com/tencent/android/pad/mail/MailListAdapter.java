package com.tencent.android.pad.mail;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.iphone5.R;

/**
 * Rows of the mail widget's inbox list (QMailWidget.mailStore); each row is tagged with its
 * MailItem. Unread mails are shown in bold.
 */
public class MailListAdapter extends BaseAdapter
{
	@Override
	public int getCount()
	{
		return QMailWidget.mailStore.size();
	}

	@Override
	public Object getItem( int position )
	{
		return QMailWidget.mailStore.get(position);
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}

	@Override
	public View getView( int position, View view, ViewGroup parent )
	{
		if (view == null)
		{
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_list_item, null);
		}
		MailItem mail = QMailWidget.mailStore.get(position);
		TextView title = (TextView) view.findViewById(R.id.mail_widget_title_text);
		TextView sender = (TextView) view.findViewById(R.id.mail_widget_sender_text);
		TextView time = (TextView) view.findViewById(R.id.mail_widget_time_text);
		title.setText(mail.getSubject());
		sender.setText(mail.getFrom() != null && mail.getFrom().length() > 0 ? mail.getFrom() : mail.getFromAddress());
		time.setText(mail.getDate() != null ? mail.getDate() : mail.getTime());
		title.setTypeface(null, mail.isRead() ? Typeface.NORMAL : Typeface.BOLD);
		view.setTag(mail);
		return view;
	}
}
