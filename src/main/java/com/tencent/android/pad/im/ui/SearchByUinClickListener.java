/*
 * Click handler that looks up one account from the search activity's account field, accepting
 * either an all-digit account or one that contains an at sign.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;
import android.widget.Toast;

import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.log.Logger2;

import java.util.regex.Pattern;

class SearchByUinClickListener implements View.OnClickListener {
  final BuddySearchActivity activity;

  SearchByUinClickListener(BuddySearchActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.reportKey((short) 109);
    Logger2.d("BuddySearchActivity", "searchByUinBtn on Clicked");
    AndroidUtils.hideKeyboard(activity, activity.searchByUinEdit);
    String account = activity.searchByUinEdit.getText().toString();
    boolean isUin = Pattern.matches("\\d+", account);
    // All-digit input must have 5 to 10 digits: 1234 is rejected, 12345 accepted.
    if (isUin && (account.length() > 10 || account.length() < 5)) {
      Toast.makeText(activity, "您输入的帐号有误", Toast.LENGTH_SHORT).show();
      return;
    }
    // Input that is not all digits must contain @, so abc fails while a@b passes.
    if ((!isUin) && account.indexOf("@") == -1) {
      Toast.makeText(activity, "您输入的帐号有误", Toast.LENGTH_SHORT).show();
      return;
    }
    activity.friendHelper.clearStrangers();
    activity.dialogManager.notifyDataSetChanged();
    // The keyword is cleared for an account lookup, and the results arrive in
    // StrangerListLoadCallback.
    activity.dialogManager.setKeyword("");
    activity.progressDialog.show();
    BuddyAddFacade.getBuddyByUin2(new StrangerListLoadCallback(this), account,
        activity.friendHelper);
  }
}
