package com.tencent.android.pad.news;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.ui.Frame;

/**
 * Desktop news widget: a Frame whose content is the NewsOverviewPage. The overview is loaded
 * again by the refresh button and every News_reload_interval milliseconds while the widget is
 * shown.
 */
public class News extends DesktopWidgetActivity
{
  private NewsOverviewPage page;
  private long reloadInterval;
  private final Handler handler = new Handler();
  private final Runnable reloadRunnable = new Runnable() {
    @Override
    public void run()
    {
      News.this.page.reload();
      News.this.handler.postDelayed(this, News.this.reloadInterval);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Frame frame = (Frame)LayoutInflater.from(this).inflate(R.layout.news_widget, null);
    ViewGroup statBar = (ViewGroup)frame.getStatusBar();
    getLayoutInflater().inflate(R.layout.news_stat_button, statBar);
    setContentView(frame);
    super.setFullScreenButton((ImageButton)statBar.findViewById(R.id.fullScreenButton));

    this.reloadInterval = getResources().getInteger(R.integer.News_reload_interval);
    this.page = new NewsOverviewPage(new NewsDataSource(this), this, (ViewGroup)frame.findViewById(R.id.content));
    this.page.show();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    this.handler.postDelayed(this.reloadRunnable, this.reloadInterval);
  }

  @Override
  protected void onPause()
  {
    this.handler.removeCallbacks(this.reloadRunnable);
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    this.page.cancelLoad();
    super.onDestroy();
  }

  /**
   * The refresh button of the status bar.
   */
  public void refresh(View v)
  {
    this.page.reload();
  }
}
