/*
 * Loads the signed-in account's own avatar and one avatar per buddy uin as separate sub-tasks, and
 * pushes each loaded Uri into MessageWidget from that sub-task's onSuccess. The outer
 * doInBackground starts every sub-task first and then calls getResult on each in turn. An
 * exception from any of them is logged and does not stop the remaining ones. The inner tasks read
 * the outer uinInfo as shared account state, and their onFailure hooks take no action.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.net.Uri;

import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.log.Logger2;

public class HeadUpdateTask extends AsyncTask2<Void, Void> {

	class BuddyHeadTask extends AsyncTask2<Uri, Void> {

		/**
		 * Position of this buddy in uins; MessageWidget.setFace uses it to choose the widget slot
		 * for the avatar.
		 */
		private int index;
		private String uin;

		public BuddyHeadTask(Context context, int index, String uin) {
			super(context);
			this.index = index;
			this.uin = uin;
		}

		@Override
		protected Uri doInBackground() throws Exception {
			Uri loadBuddyAvatar = AvatarLoader.loadBuddyAvatar(context, uin,
					uinInfo);
			return loadBuddyAvatar;
		}

		@Override
		protected void onSuccess(Uri result) {
			super.onSuccess(result);
			MessageWidget.setFace(context, result, index);
		}

		@Override
		protected void onFailure(Throwable error) {
		};
	}

	class SelfHeadTask extends AsyncTask2<Uri, Void> {

		public SelfHeadTask(Context context) {
			super(context);

		}

		@Override
		protected Uri doInBackground() throws Exception {
			Uri loadBuddyAvatar = AvatarLoader.loadSelfAvatar(uinInfo.uin,
					uinInfo);
			return loadBuddyAvatar;
		}

		@Override
		protected void onSuccess(Uri result) {
			MessageWidget.setMyFace(context, result);
		}

		@Override
		protected void onFailure(Throwable error) {
		};
	}

	private WidgetAccount uinInfo;
	private String[] uins;

	public HeadUpdateTask(Context context, WidgetAccount uinInfo, String[] uins) {
		super(context);
		setTag("update_head");
		this.uinInfo = uinInfo;
		this.uins = uins;
	}

	@Override
	protected Void doInBackground() throws Exception {
		// Sized to uins, so an empty uins array starts no buddy tasks and still loads the own
		// avatar.
		BuddyHeadTask[] buddyHeadTask = new BuddyHeadTask[uins.length];
		SelfHeadTask selfTask = new SelfHeadTask(context);
		selfTask.execute();
		for (int i = 0; i < uins.length; i++) {
			buddyHeadTask[i] = new BuddyHeadTask(context, i, uins[i]);
			buddyHeadTask[i].execute();
		}
		try {
			selfTask.getResult();
		} catch (Exception e) {
			Logger2.error("Task", e);
		}
		// Results are collected only after every task has been started, so the loads can overlap
		// instead of running one after another.
		for (int i = 0; i < buddyHeadTask.length; i++) {
			try {
				buddyHeadTask[i].getResult();
			} catch (Exception e) {
				Logger2.error("Task", e);
			}
		}
		return null;
	}
}
