/*
 * Click handler that starts a stranger search by nickname from the search activity's nickname
 * field.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.Toast;

import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.log.Logger2;

class SearchByNickClickListener implements View.OnClickListener {
  final BuddySearchActivity activity;

  SearchByNickClickListener(BuddySearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.reportKey((short) 110);
    Logger2.d("BuddySearchActivity", "searchByNickBtn on Clicked");
    AndroidUtils.hideKeyboard(activity, activity.searchByNickEdit);
    String nick = activity.searchByNickEdit.getText().toString();
    // Nicknames longer than 24 characters get a toast and no search.
    if (nick.length() > 24 || nick.length() < 0) {
      Toast.makeText(activity, "您输入的昵称不存在", Toast.LENGTH_SHORT).show();
      return;
    }
    // Old results are cleared and the list refreshed before the new search, and the nickname is
    // passed as the adapter's keyword.
    activity.friendHelper.clearStrangers();
    activity.dialogManager.notifyDataSetChanged();
    activity.dialogManager.setKeyword(nick);
    activity.progressDialog.show();
    // Requests page 0 of the results; StrangerSearchCallback receives them.
    BuddyAddFacade.searchBuddies(new StrangerSearchCallback(this), nick, activity.friendHelper,
        0, "firstPage");
  }
}
