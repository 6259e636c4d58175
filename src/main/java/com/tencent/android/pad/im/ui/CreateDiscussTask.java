/*
 * Creates a discussion from the buddies picked on a selection screen, then opens a chat window for
 * it. Each constructor takes the selection map from its own screen and leaves the other screen
 * field null. dismissProgress and onSuccess branch on which field is set. doInBackground creates
 * the discussion, adds members group by group and may remove entries from the shared map.
 * onSuccess then builds the member names and the count from whatever remains. onError closes the
 * progress dialog and shows a failure toast.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.android.pad.adapter.FriendListAdapter;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.ImException;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.AsyncTask2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CreateDiscussTask extends AsyncTask2<DiscussInfo, Void>
{
  final FriendSelectActivity activity;
  // Set instead of activity when the discussion is created from a chat window's select page.
  final ChatFrameActivity chatActivity;
  /**
   * This is the screen's own map, not a copy, so entries removed below also leave that screen's
   * selection.
   */
  final Map<String, FriendListAdapter.Buddy> selectedFriends;

  CreateDiscussTask(FriendSelectActivity paramFriendSelectActivity, Context paramContext)
  {
    super(paramContext);
    this.activity = paramFriendSelectActivity;
    this.chatActivity = null;
    this.selectedFriends = paramFriendSelectActivity.selectedFriends;
  }

  CreateDiscussTask(ChatFrameActivity paramChatFrameActivity, Context paramContext)
  {
    super(paramContext);
    this.activity = null;
    this.chatActivity = paramChatFrameActivity;
    this.selectedFriends = paramChatFrameActivity.selectedBuddies;
  }

  // Closes the progress dialog the starting screen showed.
  private void dismissProgress()
  {
    if (this.activity != null)
      this.activity.dismissProgressDialog(0);
    else
      this.chatActivity.dismissDialogSafely(ChatFrameActivity.DIALOG_LOADING);
  }

  @Override
  protected DiscussInfo doInBackground()
    throws Exception
  {
    ArrayList localArrayList = new ArrayList();
    Iterator localIterator1 = this.selectedFriends.keySet().iterator();
    while (localIterator1.hasNext())
    {
      String str = (String)localIterator1.next();
      // The user's own uin is left out of the creation request. Uins are compared as strings.
      if (!str.equals(ImBusiness.getMyInfo().getUin()))
        localArrayList.add(str);
    }
    // The own uin is parsed as a long, so a non-numeric uin makes Long.valueOf throw and the task
    // fails.
    DiscussInfo localDiscussInfo = ImBusiness.getFriendsManager().createDiscussGroup(Long.valueOf(ImBusiness.getMyInfo().getUin()).longValue(), 1, null, null, (String[])localArrayList.toArray(new String[localArrayList.size()]));
    // A null result is thrown as ImException rather than returned, so onSuccess never receives
    // null.
    if (localDiscussInfo == null)
      throw new ImException();
    // The selection is regrouped by getGroupedUins. Each key is set as the discussion's subgroup
    // uin before that group's member list is added.
    Map localMap = FriendSelectListener.getGroupedUins(this.selectedFriends);
    Logger2.i("discuss", "getGroupPackets:" + localMap.size());
    Iterator localIterator2 = localMap.keySet().iterator();
    while (localIterator2.hasNext())
    {
      String str1 = (String)localIterator2.next();
      List localList = (List)localMap.get(str1);
      localDiscussInfo.setSubgroupuin(str1);
      int i = ImBusiness.getFriendsManager().addDiscussGroupMembers(Long.valueOf(ImBusiness.getMyInfo().getUin()).longValue(), localDiscussInfo, (String[])localList.toArray(new String[localList.size()]));
      // A non-zero return code removes the entry under that group key from the selection, which
      // shrinks the names and the count used in onSuccess.
      if (i != 0)
        this.selectedFriends.remove(str1);
      Logger2.i("discuss", "addDiscussGroupMember retCode:" + i);
    }
    return localDiscussInfo;
  }

  @Override
  protected void onError(Throwable paramThrowable)
  {
    super.onError(paramThrowable);
    dismissProgress();
    Toast.makeText(getContext(), getContext().getResources().getString(com.tencent.android.pad.iphone5.R.string.discuss_create_fail), 0).show();
  }

  @Override
  protected void onSuccess(DiscussInfo paramDiscussInfo)
  {
    super.onSuccess(paramDiscussInfo);
    dismissProgress();
    Intent localIntent = new Intent(getContext(), ChatFrameActivity.class);
    localIntent.putExtra("duin", paramDiscussInfo.getDiscussUin());
    // Names are joined with "、": buddies shown as A and B give "A、B、", and then "A、B" after the
    // last separator is cut.
    StringBuffer localStringBuffer = new StringBuffer();
    Set localSet = this.selectedFriends.keySet();
    Iterator localIterator = localSet.iterator();
    while (localIterator.hasNext())
    {
      String str1 = (String)localIterator.next();
      FriendListAdapter.Buddy localBuddy = (FriendListAdapter.Buddy)this.selectedFriends.get(str1);
      // This compares each Buddy's uin field, while doInBackground compared map keys.
      if (!localBuddy.uin.equals(ImBusiness.getMyInfo().getUin()))
        localStringBuffer.append(localBuddy.getShowName()).append("、");
    }
    // drop the trailing separator
    if (localStringBuffer.length() > 0)
      localStringBuffer.deleteCharAt(-1 + localStringBuffer.length());
    localIntent.putExtra("addMemberList", localStringBuffer.toString());
    localIntent.putExtra("needCreateDiscuss", true);
    AndroidUtils.startActivityInNewTask(getContext(), localIntent);
    // The count is the map size after any removals, and it includes the user if they were
    // selected.
    FriendSelectListener.sendStatistics(this.selectedFriends.size(), this.activity != null ? this.activity : this.chatActivity);
    if (this.chatActivity != null)
    {
      // The chat window stays open and shows the new discussion; its next selection starts empty.
      this.chatActivity.selectedBuddies = new java.util.HashMap<String, FriendListAdapter.Buddy>();
      return;
    }
    // On the select-screen path the selection field is nulled and the screen closes.
    this.activity.selectedFriends = null;
    this.activity.finish();
  }
}
