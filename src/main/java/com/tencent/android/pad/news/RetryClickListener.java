package com.tencent.android.pad.news;

import android.view.View;

/**
 * The refresh button of the load error view: loads the overview again.
 */
class RetryClickListener implements View.OnClickListener
{
  private final NewsOverviewPage.NewsReloadTask task;

  RetryClickListener(NewsOverviewPage.NewsReloadTask task)
  {
    this.task = task;
  }

  @Override
  public void onClick(View v)
  {
    this.task.getPage().reload();
  }
}
