/*
 * Search screen for strangers to add, closed at once unless the app is logged in. After the layout
 * loads, the uin and nickname search buttons get their own listeners. The inherited dialogManager
 * serves the result list as both adapter and scroll listener, drawing on the inherited
 * friendHelper, which holds the found strangers. Item clicks and add clicks go to separate
 * listeners, and onDestroy clears friendHelper's strangers.
 */
package com.tencent.android.pad.im.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.ListView;

public class BuddySearchActivity extends AddFriendActivity
{
  public static final String TAG = "BuddySearchActivity";
  ProgressDialog progressDialog;
  ImageButton searchByUinButton;
  EditText searchByUinEdit;
  ImageButton searchByNickButton;
  EditText searchByNickEdit;
  ListView resultList;
  com.tencent.android.pad.im.business.FriendsManager imSession;
  private int selectedPosition = -1;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Checked before setContentView, so a logged-out start finishes without building any view or
    // listener.
    if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN)
    {
      finish();
      return;
    }
    this.imSession = com.tencent.android.pad.im.business.ImBusiness.getFriendsManager();
    setContentView(R.layout.buddy_search);
    this.searchByUinButton = ((ImageButton)findViewById(R.id.search_by_uin_btn));
    this.searchByUinEdit = ((EditText)findViewById(R.id.search_by_uin_edit));
    this.searchByNickButton = ((ImageButton)findViewById(R.id.search_by_nick_btn));
    this.searchByNickEdit = ((EditText)findViewById(R.id.search_by_nick_edit));
    this.resultList = ((ListView)findViewById(R.id.buddy_search_listView));
    this.progressDialog = new ProgressDialog(this);
    this.progressDialog.setMessage("正在查找好友...");
    // dialogManager gets friendHelper as its stranger source and the add listener before it is
    // attached to the list as adapter and scroll listener.
    this.dialogManager.setStrangerList(this.friendHelper);
    BuddySearchClickListener localBuddySearchClickListener = new BuddySearchClickListener(this);
    this.dialogManager.setAddClickListener(localBuddySearchClickListener);
    this.searchByUinButton.setOnClickListener(new SearchByUinClickListener(this));
    this.searchByNickButton.setOnClickListener(new SearchByNickClickListener(this));
    this.resultList.setAdapter(this.dialogManager);
    this.resultList.setOnItemClickListener(new BuddySearchResultListener(this));
    this.resultList.setOnScrollListener(this.dialogManager);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // The results and the page cursor are cleared; a request still in flight is not cancelled.
    this.friendHelper.clearStrangers();
  }
}
