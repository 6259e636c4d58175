package com.tencent.android.pad.im.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

import com.tencent.qplus.data.BuddyInfo;

/**
 * Last step: binds the widget to the logged-in account with the chosen friends, redraws the widget
 * (faces reload in the background) and returns the widget id to the launcher.
 */
class FinishClickListener implements View.OnClickListener {
	final MessageWidgetConfigure activity;

	FinishClickListener(MessageWidgetConfigure messageWidgetConfigure) {
		this.activity = messageWidgetConfigure;
	}

	@Override
	public void onClick(View v) {
		WidgetAccount account = activity.loginInfo;
		account.save(activity);
		MessageWidgetStorage.saveFlowUinNickList(activity, activity.selectedBuddies, account.getUin());

		// Statuses and faces are stored by position, so both are rewritten for the new list.
		WidgetData data = MessageWidgetStorage.loadWidgetData(activity);
		String[] uins = new String[data.items.size()];
		for (int i = 0; i < data.items.size(); i++) {
			WidgetItem item = data.items.get(i);
			item.face = MessageWidgetStorage.DEFAULT_HEAD_URI;
			item.status = 0;
			for (BuddyInfo buddy : activity.selectedBuddies) {
				if (item.uin.equals(buddy.getUin())) {
					item.status = buddy.getOnlineStatus();
					break;
				}
			}
			uins[i] = item.uin;
		}
		data.lastUpdate = System.currentTimeMillis();
		MessageWidgetStorage.saveWidgetData(data);
		MessageWidgetStorage.saveHeads(data);
		MessageWidgetStorage.saveMyHead(MessageWidgetStorage.DEFAULT_HEAD_URI);
		MessageWidget.pushWidgetViews(activity);
		new HeadUpdateTask(activity.getApplicationContext(), account, uins).execute();

		Intent result = new Intent();
		result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.appWidgetId);
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}
}
