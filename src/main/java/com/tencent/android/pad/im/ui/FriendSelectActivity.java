/*
 * Screen where the user picks friends from an expandable contact list and confirms to start a
 * discussion with them. onCreate builds the adapter and a FriendSelectListener around one shared
 * selectedFriends map, so selections made through the listener show in the adapter and are read
 * again when confirming. The activity registers with ImClient for IM events, but among the
 * callbacks only group-info changes do anything: they refresh that group's row and close the
 * loading dialog. Confirming goes ahead only if FriendSelectListener.checkOnline returns true,
 * rejects a selection made of just the user, then shows dialog 0 and runs CreateDiscussTask.
 */
package com.tencent.android.pad.im.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.tencent.android.pad.adapter.FriendListAdapter;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.BaseActivity;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.Contact;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;
import com.tencent.qplus.data.GroupMaskData;
import com.tencent.qplus.data.Pair;
import com.tencent.qplus.im.ImEventListener;

import java.util.HashMap;
import java.util.Map;

public class FriendSelectActivity extends BaseActivity implements ImEventListener
{
  private static String TAG = "FriendSelectActivity";
  private FriendListAdapter adapter;
  private MessageBo dataManager;
  private ExpandableListView friendList;
  /**
   * Keyed by uin. The same instance is handed to the adapter and the listener, so it must not be
   * replaced while the screen is in use.
   */
  Map<String, FriendListAdapter.Buddy> selectedFriends = new HashMap<>();

  /**
   * Every id yields an indeterminate, cancelable spinner. Only ids 0 and 99 get a message, and any
   * other id shows a bare spinner.
   */
  @Override
  protected Dialog onCreateDialog(int paramInt)
  {
    ProgressDialog localProgressDialog = new ProgressDialog(this);
    switch (paramInt)
    {
    case 0:
      localProgressDialog.setMessage(getText(R.string.discuss_create_start));
      break;
    case 99:
      localProgressDialog.setMessage(getText(R.string.default_chat_target_name));
      break;
    default:
      break;
    }
    localProgressDialog.setIndeterminate(true);
    localProgressDialog.setCancelable(true);
    return localProgressDialog;
  }

  /**
   * dismissDialog throws when no dialog with that id was ever shown, so catching here lets callers
   * dismiss without checking first.
   */
  protected void dismissProgressDialog(int paramInt)
  {
    try
    {
      dismissDialog(paramInt);
      return;
    }
    catch (Exception localException)
    {
      // the dialog may not be showing
    }
  }

  @Override
  public void onBuddyOnlineStatusChanged(BuddyInfo[] paramArrayOfBuddyInfo)
  {
  }

  @Override
  public void onBuddySigChanged(Pair<String, String>[] paramArrayOfPair)
  {
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.chatwin_frame_select_friends);
    this.dataManager = ImBusiness.getSystemMessageManager();
    // The adapter gets the same map the listener writes to, which is how ticks show up in the
    // list.
    this.adapter = new FriendListAdapter(this.dataManager.getContactList(), this.selectedFriends);
    this.friendList = ((ExpandableListView)findViewById(R.id.chatwin_select_friend_list));
    FriendSelectListener localFriendSelectListener = new FriendSelectListener(this, this.adapter, this.selectedFriends, null);
    this.friendList.setOnChildClickListener(localFriendSelectListener);
    this.friendList.setOnGroupExpandListener(localFriendSelectListener);
    this.friendList.setAdapter(this.adapter);
    // Paired with removeEventListener in onDestroy, so the client stops delivering events once the
    // activity is gone.
    ImClient.getInstance().addEventListener(this);
  }

  @Override
  protected void onDestroy()
  {
    this.selectedFriends = null;
    ImClient.getInstance().removeEventListener(this);
    super.onDestroy();
  }

  @Override
  public void onGroupInfoChanged(GroupInfo paramGroupInfo)
  {
    Logger2.info(TAG, "onGroupInfoChanged");
    // Finds the changed group's row by its uin and updates it in place, then tells the list to
    // redraw.
    this.adapter.updateGroup(paramGroupInfo, this.adapter.indexOfGroup(paramGroupInfo.getUin()));
    this.adapter.notifyDataSetChanged();
    // Closes the loading dialog that FriendSelectListener opens under this id. If it was not
    // shown, the failure is ignored.
    dismissProgressDialog(FriendSelectListener.LOADING_DIALOG_ID);
  }

  @Override
  public void onGroupMaskSetup(GroupMaskData paramGroupMaskData)
  {
  }

  @Override
  public void onRecentContactChanged(Contact[] paramArrayOfContact)
  {
  }

  @Override
  public void onDiscussInfoChanged(DiscussInfo paramDiscussInfo)
  {
  }

  /**
   * Drops the selection and closes the screen without creating anything.
   */
  public void onSelectFriendCancel(View paramView)
  {
    this.selectedFriends = null;
    finish();
  }

  public void onSelectFriendOK(View paramView)
  {
    // For example, a selection of only the user's own uin shows a toast, while the user's uin plus
    // one friend proceeds. If checkOnline returns false, nothing happens.
    if (FriendSelectListener.checkOnline(this))
    {
      // selecting only yourself is not enough to create a discussion
      if ((this.selectedFriends.size() == 1) && (this.selectedFriends.containsKey(ImBusiness.getMyInfo().getUin())))
        Toast.makeText(this, getString(R.string.discuss_add_member_null), 1).show();
      else
      {
        // Dialog 0 is the one onCreateDialog labels with the discussion-creation text. It stays up
        // while the task runs.
        showProgressDialog(0);
        new CreateDiscussTask(this, this).execute();
      }
    }
  }

  @Override
  public void onFriendListStatusChanged(int paramInt)
  {
  }

  protected void showProgressDialog(int paramInt)
  {
    showDialog(paramInt);
  }
}
