/*
 * On click, selects the account at the position fixed at construction in the adapter's activity,
 * then hides that activity's account selector.
 */
package com.tencent.android.pad.im.ui;

import android.view.View;

class TabClickListener
  implements View.OnClickListener
{
  private final int position;
  final RequestLoginActivity.AccountListAdapter adapter;

  TabClickListener(RequestLoginActivity.AccountListAdapter paramAccountListAdapter, int paramInt)
  {
    this.adapter = paramAccountListAdapter;
    this.position = paramInt;
  }

  public void onClick(View paramView)
  {
    this.adapter.activity.selectAccount(this.position);
    this.adapter.activity.hideAccountSelector();
  }
}
