package com.tencent.android.pad.news;

import android.app.Activity;

import com.tencent.android.pad.paranoid.ui.URLImageView;

/**
 * A picture of the overview's picture news; its clicks go to the page.
 */
public class ArticleImageView extends URLImageView
{
  public ArticleImageView(NewsOverviewPage page, Activity activity)
  {
    super(activity);
    setOnClickListener(page);
    this.fadeInEnabled = true;
  }
}
