/*
 * Callback for a mail list load started by the controller. On success with a registered mail
 * store, it redraws the list, either by rebuilding it or by notifying the adapter, and then sets
 * the footer. The footer shows a no-mail text when the store is empty; otherwise it shows either a
 * disabled all-fetched text or an enabled see-more button, depending on MailController.allLoaded.
 * Refresh is re-enabled on error and on a registered success, while an unregistered store only
 * shows the unregistered view.
 */
package com.tencent.android.pad.mail;

import android.widget.Toast;

import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.paranoid.AppException;
import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

import java.util.ArrayList;

class MailListTask extends ResultCallback.ProcessTask<ArrayList<MailItem>, Void>
{
	final MailController		controller;
	private final MailListAdapter	adapter;
	private final boolean	recreateList;

	MailListTask( final MailController mailController, MailListAdapter adapter, boolean recreate )
	{
		this.controller = mailController;
		this.adapter = adapter;
		this.recreateList = recreate;
	}

	@Override
	public void onSuccess( AsyncResult<ArrayList<MailItem>> ar )
	{
		if (QMailWidget.mailStore.isRegistered())
		{
			if (adapter != null)
			{
				// With recreateList the whole list view is rebuilt; otherwise the existing adapter
				// just redraws.
				if (recreateList)
					controller.widget.createListView();
				else
					adapter.notifyDataSetChanged();
				if (QMailWidget.mailStore.size() == 0)
				{
					controller.widget.setFooterVisible(true);
					controller.widget.setFooterText("无邮件");
				}
				else
				{
					controller.widget.setFooterVisible(true);
					if (MailController.allLoaded)
					{
						controller.widget.setFooterText("已拉取全部邮件");
						controller.widget.setFooterEnabled(false);
					}
					else
					{
						controller.widget.setFooterText("查看更多");
						controller.widget.setFooterEnabled(true);
					}
				}

			}
			controller.setRefreshEnabled(true);
		}
		else
			controller.widget.showUnregistered();
	}

	@Override
	public void onError( AsyncResult<Throwable> ar )
	{
		// Only AppException messages are shown to the user. The load-error view appears only for
		// loads that would have rebuilt the list.
		if (ar.getValue() instanceof AppException)
		{
			Toast.makeText(controller.widget, ar.getValue().toString(), Toast.LENGTH_LONG).show();
		}
		if (recreateList)
			controller.widget.showLoadError();
		controller.setRefreshEnabled(true);
	}
}
