package com.tencent.android.pad.news;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.qplus.task.AsyncTask2;

import java.util.List;
import java.util.Map;

/**
 * One article (extras articleId and channel): title, time and source, first picture with its
 * caption, and the text.
 */
public class NewsArticleActivity extends SkinActivity
{
  private NewsViewBinder binder = new NewsViewBinder();

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.news_article);
    final String articleId = getIntent().getStringExtra("articleId");
    final String channel = getIntent().getStringExtra("channel");
    new AsyncTask2<Map<String, Object>, Void>(this) {
      @Override
      protected Map<String, Object> doInBackground() throws Exception
      {
        return new NewsDataSource(NewsArticleActivity.this).loadArticle(articleId, channel);
      }

      @Override
      protected void onPostExecute(Map<String, Object> article)
      {
        showArticle(article);
      }

      @Override
      protected void onError(Throwable e)
      {
        super.onError(e);
        Toast.makeText(NewsArticleActivity.this, "新闻加载失败", Toast.LENGTH_SHORT).show();
      }
    }.execute();
  }

  final void showArticle(Map<String, Object> article)
  {
    this.binder.bindText((TextView)findViewById(R.id.Article_Title), article.get(NewsData.NewsKeys.TITLE), article);
    Object time = article.get(NewsData.NewsKeys.TIME);
    Object source = article.get(NewsData.NewsKeys.SOURCE);
    this.binder.bindText((TextView)findViewById(R.id.Time_And_Source),
      (time == null ? "" : time) + "  " + (source == null ? "" : source), article);
    Object content = article.get(NewsData.NewsKeys.CONTENT);
    ((TextView)findViewById(R.id.Article_Content)).setText(content == null ? "" : Html.fromHtml(content.toString()));

    List<?> pics = (List<?>)article.get(NewsData.NewsKeys.PIC_LIST);
    URLImageView pic = (URLImageView)findViewById(R.id.Article_Pic);
    TextView picExp = (TextView)findViewById(R.id.Article_Pic_Exp);
    if (pics != null && pics.size() > 0) {
      Map<String, Object> first = (Map<String, Object>)pics.get(0);
      this.binder.bindImage(pic, first.get(NewsData.NewsKeys.IMAGE_URL), first);
      this.binder.bindText(picExp, first.get(NewsData.NewsKeys.IMAGE_EXP), first);
    } else {
      pic.setVisibility(URLImageView.GONE);
      picExp.setVisibility(TextView.GONE);
    }
  }

  public void back(View v)
  {
    finish();
  }
}
