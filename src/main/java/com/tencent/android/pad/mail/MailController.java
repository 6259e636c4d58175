/*
 * Drives the mail widget: it starts mail list loads through MailSender, opens the compose, reply
 * and view activities in new tasks, and feeds contact suggestions to an address field. Every load
 * hands a MailListTask back to this controller, and that task updates the footer and re-enables
 * refresh when the load ends. Contact suggestions first fill the shared contact cache and then
 * refresh it from the server, while contactsLoading keeps a second cache load from starting.
 * widget must be set before any method that touches views or starts activities.
 */
package com.tencent.android.pad.mail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.DesktopApplication;
import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.paranoid.AppConstants;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.log.Logger2;

public class MailController
{
	public static final String	MAIL_URL	= "http://mailgate.example/adcgi/mail?ver="
													+ AppConstants.VERSION;
	/**
	 * Both fields are static, so the page counter and the all-loaded flag are shared by every
	 * controller. loadMore increases count and refresh resets it to 0.
	 */
	public static int			count		= 0;
	public static boolean		allLoaded	= false;
	ListView					listView;
	Button						moreButton;
	TextView					moreText;
	ProgressBar					progressBar;
	QMailWidget					widget;
	int							mailType	= 0;
	MailItem					currentMail;
	/**
	 * Set while the contact cache is loading, so filterContacts does not start a second load; the
	 * contact callbacks clear it.
	 */
	boolean						contactsLoading;
	// The view is refreshable or not
	boolean						refreshable	= true;

	/**
	 * Set the refresh button enable or disable
	 */
	public void setRefreshEnabled( boolean enabled )
	{
		// The flag is kept in refreshable so that refresh() honours it even when the button view
		// is absent.
		refreshable = enabled;
		View refresh = widget.findViewById(R.id.mail_refresh);

		if (refresh != null)
		{
			refresh.setClickable(enabled);
			refresh.setEnabled(enabled);
			refresh.setFocusable(enabled);
		}
	}

	public QMailWidget getWidget()
	{
		return widget;
	}

	public void setWidget( QMailWidget widget )
	{
		this.widget = widget;
	}

	public void loadMails( boolean recreateList, int count, MailListAdapter listAdapter )
	{
		MailSender.loadMailList(ImBusiness.getMyInfo(),
											count,
											listAdapter,
											QMailWidget.mailStore,
											new MailListTask(this, listAdapter, recreateList));
	}

	public void openCreate()
	{
		Intent intent = new Intent(widget, QQMailCreateActivity.class);
		AndroidUtils.startActivityInNewTask(widget, intent);
	}

	public void openReply( final int type, final String currentId )
	{
		Bundle bundle = new Bundle();
		bundle.putInt("replyType", type);
		bundle.putString("currentMailId", currentId);
		Intent intent = new Intent(widget, QQMailReplyActivity.class);
		intent.putExtras(bundle);
		AndroidUtils.startActivityInNewTask(widget, intent);
	}

	public void showFooter()
	{
		this.moreButton.setVisibility(View.VISIBLE);
		this.moreText.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.GONE);
	}

	/**
	 * 获得更多的邮件
	 */
	public void loadMore()
	{
		++count;
		Logger2.d("QQMail", "getMore " + count);
		loadMails(false, count, QMailWidget.mailAdapter);
		listView = (ListView) getWidget().findViewById(R.id.mail_widget_maillist_list);
		// Scrolls to position count * 25, which is 50 on the second extra load.
		listView.setSelection(count * 25);
	}

	/**
	 * 刷新邮件
	 */
	public void refresh()
	{
		Logger2.d("can i refresh now?", String.valueOf(refreshable));
		if (refreshable)
		{
			// Refresh stays disabled until MailListTask re-enables it, either on error or on
			// success with a registered store. Further taps are ignored until then.
			count = 0;
			setRefreshEnabled(false);
			loadMails(false, count, QMailWidget.mailAdapter);
			Toast.makeText(widget, "刷新邮件...", Toast.LENGTH_SHORT).show();
			Logger2.d("QQMail", "refresh " + count);
		}
	}

	public void openMail( MailItem mail, final int position )
	{
		Bundle bundle = new Bundle();
		// The view activity receives the list position, as a string, under currentMailId; the mail
		// argument is not read.
		bundle.putString("currentMailId", position + "");
		Intent intent = new Intent(widget, QQMailViewContentActivity.class);
		intent.putExtras(bundle);
		AndroidUtils.startActivityInNewTask(widget, intent);
	}

	public void filterContacts( final TextView textView, final Filter filter )
	{
		// With an empty cache, the first call starts a load and returns. Calls made while that
		// load runs do nothing, and the pending callback filters the text afterward. With a filled
		// cache the filter runs at once.
		if (QMailWidget.mailCache.size() == 0)
		{
			if (!contactsLoading)
			{
				contactsLoading = true;
				QMailWidget.mailCache.load(ImBusiness.getMyInfo().getUin(),
																	new ContactFilterTask(	this,
																							filter,
																							textView));
				return;
			}
		}
		else
		{
			filter.filter(textView.getText().toString());
		}
	}

	final void refreshContacts( final TextView textView,
										final Filter filter )
	{
		// Fetches contacts into the shared cache; ContactRefreshTask clears contactsLoading and
		// re-filters when the fetch is done.
		MailSender.loadContacts(ImBusiness.getMyInfo(),
															new ContactRefreshTask(	this,
																							filter,
																							textView),
															QMailWidget.mailCache);
	}

	public static String getMailUrl()
	{
		String url = MAIL_URL;
		// Any screen type other than PHONE gets the deviceType=pad parameter appended.
		if (DesktopApplication.screenType != BaseDesktopApplication.ScreenType.PHONE)
		{
			url += "&deviceType=pad";
		}
		return url;
	}
}
