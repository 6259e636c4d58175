/*
 * Builds and refreshes a tabbed news overview inside a container supplied by the caller. The first
 * show() inflates the layout once and calls reload(). reload() puts a spinner in the container and
 * runs NewsReloadTask, which fetches every section from NewsDataSource and hands the resulting
 * NewsData to bindAll. bindAll fills the headline, the section, picture and comment views. Those
 * views share this page as their click listener, and onClick reads articleId and channel from a
 * view's map tag to open NewsArticleActivity. The tab listeners call selectTab and
 * selectCommentTab to switch which container is visible.
 */
package com.tencent.android.pad.news;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.BackgroundTiler;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.log.Logger2;

import java.util.List;
import java.util.Map;

public class NewsOverviewPage
  implements View.OnClickListener
{
  /**
   * Bullet for section and top-list titles; bindSectionList writes the same literal inline, while
   * bindTopNews passes it to the binder.
   */
  private static final String bulletPrefix = "● ";
  private NewsDataSource dataSource;
  private Activity activity;
  private ViewGroup container;
  /**
   * Null until the first show() calls inflateOverview; after that the same view tree is detached
   * and re-attached rather than rebuilt.
   */
  private View contentView;
  private NewsViewBinder binder;
  /**
   * The most recently started load; startLoad replaces it and cancelLoad cancels it.
   */
  private NewsReloadTask reloadTask;
  /**
   * The headline text and headline image, which inflateOverview makes focusable and clickable with
   * this page as listener.
   */
  private int[] clickableIds = { 
    R.id.Top_news_head_line, R.id.top_news_headline_img };

  public NewsOverviewPage(NewsDataSource dataSource, Activity activity, ViewGroup container)
  {
    this.dataSource = dataSource;
    this.activity = activity;
    this.container = container;
    this.binder = new NewsViewBinder();
  }

  /**
   * Cancels any pending load, clears the container (which detaches contentView), shows a spinner
   * and starts a new load. Because contentView is then detached, onPostExecute later sees a null
   * parent and swaps the spinner for it.
   */
  public void reload() {
    cancelLoad();

    this.container.removeAllViews();

    showProgress();

    startLoad();
  }

  /**
   * Only the first call fetches data; later calls cancel any pending load and re-attach the cached
   * view with the data from the last bind. The -1 arguments are MATCH_PARENT width and height.
   */
  public void show() {
    if (this.contentView == null) {
      inflateOverview();
      reload();
    } else {
      cancelLoad();

      this.container.removeAllViews();
      this.container
        .addView(
        this.contentView, 
        -1, 
        -1);
    }
  }

  public void cancelLoad() {
    if (this.reloadTask != null)
      this.reloadTask.cancel(false);
  }

  /**
   * Inflated with a null root, so the view is not attached here; show() or onPostExecute adds it
   * to the container with explicit MATCH_PARENT sizes.
   */
  public void inflateOverview()
  {
    View view = this.activity.getWindow()
      .getLayoutInflater().inflate(R.layout.news_overview, null);
    int[] ids = this.clickableIds;
    int i = ids.length;
    for (int j = 0; j < i; j++) {
      int id = ids[j];
      View v = view.findViewById(id);
      v.setFocusable(true);
      v.setClickable(true);
      v.setOnClickListener(this);
    }

    RadioGroup tabGroup = (RadioGroup)view
      .findViewById(R.id.Groups_Tab);

    // The first child of each tab group is cast to RadioButton and bolded, so the layout must put
    // a RadioButton first in both groups.
    RadioButton btn = (RadioButton)tabGroup.getChildAt(0);
    btn.getPaint().setFakeBoldText(true);

    tabGroup
      .setOnCheckedChangeListener(new GroupTabListener(this));

    RadioGroup commentTabGroup = (RadioGroup)view.findViewById(R.id.Comment_Tab);

    RadioButton commentBtn = (RadioButton)commentTabGroup.getChildAt(0);
    commentBtn.getPaint().setFakeBoldText(true);
    commentTabGroup
      .setOnCheckedChangeListener(new CommentTabListener(this));

    BackgroundTiler.tileBackground(view.findViewById(R.id.split_03));

    this.contentView = view;
  }

  /**
   * Cancels the previous task itself as well, so it stays correct when called without cancelLoad.
   */
  private void startLoad()
  {
    if (this.reloadTask != null) {
      this.reloadTask.cancel(false);
    }
    this.reloadTask = new NewsReloadTask();
    this.reloadTask.execute();
  }

  private void showProgress()
  {
    ProgressBar bar = new ProgressBar(this.activity);

    // -2 is WRAP_CONTENT and gravity 17 is Gravity.CENTER, centring the spinner in the container.
    ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(
      -2, 
      -2, 
      17);

    this.container.addView(bar, params);
  }

  @Override
  public void onClick(View v)
  {
    Object arg = v.getTag();

    if ((arg instanceof Map)) {
      Map summary = (Map)arg;

      String articleId = (String)summary.get("articleId");
      String channel = (String)summary.get("channel");

      Intent intent = new Intent(this.activity, NewsArticleActivity.class);
      intent.putExtra("articleId", articleId);
      intent.putExtra("channel", channel);

      AndroidUtils.startActivityInNewTask(this.activity, intent);
    }
  }

  /**
   * Binds the headline, the five sections, the picture strip and the comment areas in turn on the
   * given view tree.
   */
  private void bindAll(View view, NewsData data) {
    bindTopNews(view, data);

    bindSections(view, data);

    bindImages(view, data);

    bindComments(view, data);

    view.invalidate();
  }

  /**
   * Fills three comment areas differently: tsub shows only its first item as a full cell, bcmt a
   * two-column grid of cells, and mcmt a two-column grid of titles only.
   */
  private void bindComments(View view, NewsData data) {
    LayoutInflater inflater = this.activity.getWindow()
      .getLayoutInflater();

    LinearLayout tsubContainer = (LinearLayout)view
      .findViewById(R.id.TSub_Container);
    bindFirstComment(data.tsubList, inflater, tsubContainer);

    LinearLayout bcmtContainer = (LinearLayout)view
      .findViewById(R.id.Bcmt_Container);

    List bcmtList = data.bcmtList;
    bindCommentGrid(bcmtList, inflater, bcmtContainer);

    LinearLayout mcmtContainer = (LinearLayout)view
      .findViewById(R.id.MCmt_Container);

    List mcmtList = data.mcmtList;
    bindTitleGrid(mcmtList, inflater, mcmtContainer);
  }

  /**
   * Lays out titles two per row, with at most 5 rows, so at most 10 items appear. rowCount rounds
   * up: with 3 items rowCount is 2, and in row 1 index 3 is out of range, so a weighted filler
   * keeps the lone title at half width. An empty list leaves the container's existing children
   * untouched.
   */
  private void bindTitleGrid(List<Map<String, Object>> mcmtList,
    LayoutInflater inflater, LinearLayout container)
  {
    ColorStateList csl = this.activity.getResources()
      .getColorStateList(R.color.new_info_color);
    // For example, 25 items give rowCount 13, but the i < 5 bound stops after 10 titles.
    if (mcmtList.size() > 0) {
      container.removeAllViews();

      int count = mcmtList.size();

      int rowCount = (count + 1) / 2;

      for (int i = 0; (i < rowCount) && (i < 5); i++) {
        LinearLayout row = new LinearLayout(this.activity);

        container.addView(row);

        for (int j = 0; j < 2; j++) {
          int index = i * 2 + j;
          if (index >= mcmtList.size()) {
            View filler = new View(this.activity);
            row.addView(filler, new LinearLayout.LayoutParams(-1, 
              -2, 
              1.0F));

            // This return exits the whole method, which is correct only because an out-of-range
            // index can occur just in the last column of the last row.
            return;
          }
          Map commentData = (Map)mcmtList.get(index);

          TextView subject = (TextView)LayoutInflater.from(this.activity)
            .inflate(R.layout.news_title_textview, null);

          subject.setSingleLine();
          subject.setFocusable(true);

          subject.setEllipsize(TextUtils.TruncateAt.END);
          subject.setClickable(true);
          subject.setOnClickListener(this);

          subject.setTextColor(csl);

          this.binder.bindText(subject, commentData.get("title"), 
            commentData);

          LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
            -1, 
            -2, 
            1.0F);

          param.setMargins(10, 10, 10, 10);

          row.addView(subject, param);
        }
      }
    }
  }

  /**
   * Only element 0 is shown, inside one comment_cell; with an empty list the old content stays in
   * place.
   */
  private void bindFirstComment(List<Map<String, Object>> tsubList, 
    LayoutInflater inflater, LinearLayout container) {
    ColorStateList csl = this.activity.getResources().getColorStateList(
      R.color.new_info_color);

    if (tsubList.size() > 0) {
      container.removeAllViews();

      LinearLayout row = new LinearLayout(this.activity);

      container.addView(row);

      Map commentData = (Map)tsubList.get(0);

      View table = inflater.inflate(R.layout.comment_cell, 
        null);

      bindCommentCell((ViewGroup)table, commentData, csl);

      row.addView(table, new LinearLayout.LayoutParams(-1, -2, 
        1.0F));
    }
  }

  /**
   * Same two-column, five-row cap and filler logic as bindTitleGrid, but each item is a full
   * comment_cell showing title, intro and picture.
   */
  private void bindCommentGrid(List<Map<String, Object>> bcmtList, LayoutInflater inflater, LinearLayout container)
  {
    ColorStateList csl = this.activity.getResources()
      .getColorStateList(R.color.new_info_color);
    if (bcmtList.size() > 0) {
      container.removeAllViews();

      int count = bcmtList.size();

      int rowCount = (count + 1) / 2;

      for (int i = 0; (i < rowCount) && (i < 5); i++) {
        LinearLayout row = new LinearLayout(this.activity);

        container.addView(row);

        for (int j = 0; j < 2; j++) {
          int index = i * 2 + j;
          if (index >= bcmtList.size()) {
            View filler = new View(this.activity);
            row.addView(filler, new LinearLayout.LayoutParams(-1, 
              -2, 
              1.0F));

            return;
          }
          Map commentData = (Map)bcmtList.get(index);

          View table = inflater.inflate(R.layout.comment_cell, 
            null);

          bindCommentCell((ViewGroup)table, commentData, csl);

          row.addView(table, new LinearLayout.LayoutParams(-1, -2, 
            1.0F));
        }
      }
    }
  }

  /**
   * The title, intro and picture in the cell all route clicks to onClick, so each of them can open
   * the article.
   */
  private void bindCommentCell(ViewGroup container, Map<String, Object> cellData, ColorStateList csl)
  {
    TextView title = (TextView)container
      .findViewById(R.id.News_title);

    title.setFocusable(true);
    title.setClickable(true);
    title.setOnClickListener(this);

    title.setTextColor(csl);

    this.binder.bindText(title, cellData.get("title"), 
      cellData);

    TextView comment = (TextView)container
      .findViewById(R.id.News_Content);

    comment.setFocusable(true);
    comment.setClickable(true);
    comment.setOnClickListener(this);

    comment.setTextColor(csl);

    this.binder.bindText(comment, cellData.get("intro"), 
      cellData);

    URLImageView image = (URLImageView)container
      .findViewById(R.id.News_image);
    this.binder.bindImage(image, cellData.get("picUrl"), 
      cellData);

    image.setOnClickListener(this);
  }

  /**
   * Shows up to 8 pictures in two rows of 4, each picture row followed by its caption row. For
   * example, 6 items put indices 0 to 3 in the first pair of rows; size 6 > 4 then adds a second
   * pair holding indices 4 and 5. An empty list leaves the container unchanged.
   */
  private void bindImages(View view, NewsData data)
  {
    List imageDataList = data.imageList;

    if (imageDataList.size() > 0) {
      ColorStateList csl = this.activity.getResources()
        .getColorStateList(R.color.new_info_color);

      LinearLayout container = (LinearLayout)view
        .findViewById(R.id.News_Image_Container);

      container.removeAllViews();

      LinearLayout imageRow0 = new LinearLayout(this.activity);
      LinearLayout textRow0 = new LinearLayout(this.activity);
      container.addView(imageRow0, -1, -2);
      container.addView(textRow0, -1, -2);

      for (int i = 0; (i < imageDataList.size()) && (i < 4); i++)
      {
        Map imageOfData = (Map)imageDataList.get(i);
        ImageView imageView0 = createImageView();

        imageView0.setPadding(5, 5, 5, 5);

        // The map value under "imageURL" is cast to Drawable, so whatever fills imageList must
        // store a Drawable there, not a URL string.
        Drawable image0 = (Drawable)((Map)imageDataList
          .get(i)).get("imageURL");

        imageView0.setImageDrawable(image0);
        imageView0.setTag(imageOfData);

        imageRow0.addView(imageView0, new LinearLayout.LayoutParams(-1, 
          -2, 
          1.0F));

        TextView imageText0 = createSubjectText();
        // Gravity 81 is BOTTOM | CENTER_HORIZONTAL, so each caption sits centred under its
        // picture.
        imageText0.setGravity(81);
        imageText0.setTextColor(csl);
        imageText0.setText((String)imageOfData.get("imageExp"));
        imageText0.setTag(imageOfData);

        textRow0.addView(imageText0, new LinearLayout.LayoutParams(-1, 
          -2, 
          1.0F));
      }

      if (imageDataList.size() > 4) {
        LinearLayout imageRow1 = new LinearLayout(this.activity);
        LinearLayout textRow1 = new LinearLayout(this.activity);
        container.addView(imageRow1, -1, -2);
        container.addView(textRow1, -1, -2);

        for (int i = 4; (i < imageDataList.size()) && (i < 8); i++)
        {
          Map imageOfData = (Map)imageDataList.get(i);
          ImageView imageView1 = createImageView();

          imageView1.setPadding(5, 5, 5, 5);

          Drawable image1 = (Drawable)((Map)imageDataList
            .get(i)).get("imageURL");

          imageView1.setImageDrawable(image1);
          imageView1.setTag(imageOfData);

          imageRow1.addView(imageView1, 
            new LinearLayout.LayoutParams(
            -1, 
            -2, 
            1.0F));

          TextView imageText1 = createSubjectText();
          imageText1.setGravity(81);
          imageText1.setTextColor(csl);
          imageText1.setText((String)imageOfData.get("imageExp"));
          imageText1.setTag(imageOfData);

          textRow1.addView(imageText1, 
            new LinearLayout.LayoutParams(
            -1, 
            -2, 
            1.0F));
        }
      }
    }
  }

  private URLImageView createImageView()
  {
    URLImageView imageView = new ArticleImageView(this, this.activity);

    imageView.setFocusable(true);
    imageView.setClickable(true);
    imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    imageView.setOnClickListener(this);

    return imageView;
  }

  /**
   * Unlike the comment areas, each section container is cleared before binding, so an empty list
   * leaves that tab blank. lifeContainer holds the tech list.
   */
  private void bindSections(View view, NewsData data)
  {
    ColorStateList csl = this.activity.getResources().getColorStateList(
      R.color.new_info_color);

    LinearLayout newsContainer = (LinearLayout)view
      .findViewById(R.id.Container_News);
    newsContainer.removeAllViews();

    bindSectionList(csl, newsContainer, data.newsList);

    LinearLayout sportsContainer = (LinearLayout)view
      .findViewById(R.id.Container_Sports);
    sportsContainer.removeAllViews();

    bindSectionList(csl, sportsContainer, data.sportsList);

    LinearLayout financeContainer = (LinearLayout)view
      .findViewById(R.id.Container_Finance);

    financeContainer.removeAllViews();

    bindSectionList(csl, financeContainer, data.financeList);

    LinearLayout lifeContainer = (LinearLayout)view
      .findViewById(R.id.Container_Tech);

    lifeContainer.removeAllViews();

    bindSectionList(csl, lifeContainer, data.techList);

    LinearLayout entertainmentContainer = (LinearLayout)view
      .findViewById(R.id.Container_Ent);

    entertainmentContainer.removeAllViews();

    bindSectionList(csl, entertainmentContainer, data.entList);
  }

  /**
   * Places titles two per row with no row cap; rowCount rounds up. Every row except the last gets
   * a 5 sp bottom padding, since unit 2 is TypedValue.COMPLEX_UNIT_SP. For example, 5 items give 3
   * rows; in row 2 the left title is index 4, and because 5 >= 5 the method returns with no right
   * title.
   */
  private void bindSectionList(ColorStateList csl, LinearLayout container, List<Map<String, Object>> sectionList)
  {
    int subjectCount = sectionList.size();

    if (subjectCount > 0) {
      int row = 0; for (int rowCount = (subjectCount + 1) / 2; row < rowCount; row++) {
        LinearLayout rowContainer = new LinearLayout(this.activity);

        container.addView(rowContainer, -1, -2);
        int margin = (int)TypedValue.applyDimension(2, 
          5.0F, 
          this.activity.getResources()
          .getDisplayMetrics());

        // every row but the last gets bottom spacing
        if (row != rowCount - 1)
        {
          rowContainer.setPadding(rowContainer.getPaddingLeft(), 
            rowContainer.getPaddingTop(), 
            rowContainer.getPaddingRight(), 
            margin);
        }

        TextView leftSubject = createSubjectText();
        leftSubject.setTextColor(csl);
        Map itemData = (Map)sectionList
          .get(row * 2);

        leftSubject.setText("● " + (String)itemData
          .get("title"));
        leftSubject.setTag(itemData);

        rowContainer.addView(leftSubject, 
          new LinearLayout.LayoutParams(
          -1, 
          -2, 
          1.0F));

        // Returning here ends the method, which is correct only because an odd count leaves the
        // missing right-hand title in the last row.
        if (row * 2 + 1 >= subjectCount)
          return;

        TextView rightSubject = createSubjectText();
        rightSubject.setTextColor(csl);
        itemData = (Map)sectionList
          .get(row * 2 + 1);

        rightSubject.setText("● " + (String)itemData
          .get("title"));
        rightSubject.setTag(itemData);

        rowContainer.addView(rightSubject, 
          new LinearLayout.LayoutParams(
          -1, 
          -2, 
          1.0F));
      }
    }
  }

  /**
   * Binds the lead article's title and picture, then lists up to 9 further items (i runs 0 to 8).
   * topArticle is read before the null check on topNewsList.
   */
  private void bindTopNews(View view, NewsData data)
  {
    ColorStateList csl = this.activity.getResources().getColorStateList(
      R.color.new_info_color);

    TextView headline = (TextView)view.findViewById(R.id.Top_news_head_line);

    this.binder.bindText(headline, data.topArticle.get("title"), data.topArticle);

    URLImageView headlineImage = (URLImageView)view
      .findViewById(R.id.top_news_headline_img);

    this.binder.bindImage(headlineImage, data.topArticle.get("picUrl"), 
      data.topArticle);

    List topNewsList = data.topNewsList;
    LinearLayout container = (LinearLayout)view.findViewById(R.id.Top_news_container);

    container.removeAllViews();

    if (topNewsList == null)
      return;
    for (int i = 0; (i < topNewsList.size()) && (i <= 8); i++) {
      TextView topNews = createSubjectText();
      topNews.setTextColor(csl);
      int margin = (int)TypedValue.applyDimension(2, 
        5.0F, 
        this.activity.getResources()
        .getDisplayMetrics());

      // every item but the last shown one gets bottom spacing
      if ((i != topNewsList.size() - 1) && (i != 8))
      {
        topNews.setPadding(topNews.getPaddingLeft(), 
          topNews.getPaddingTop(), 
          topNews.getPaddingRight(), 
          margin);
      }

      Map itemData = (Map)topNewsList.get(i);

      this.binder.bindTextWithPrefix(topNews, itemData.get("title"), itemData, 
        "● ");

      container.addView(topNews);
    }
  }

  /**
   * Creates a single-line title that ellipsizes at the end and clicks through to onClick; the
   * caller sets the text and the map tag that onClick reads.
   */
  private TextView createSubjectText() {
    TextView subject = (TextView)LayoutInflater.from(this.activity).inflate(R.layout.news_subject_textview, null);

    subject.setFocusable(true);
    subject.setClickable(true);
    subject.setOnClickListener(this);
    subject.setSingleLine(true);
    subject.setEllipsize(TextUtils.TruncateAt.END);
    return subject;
  }
  /**
   * Hides every child of Tab_Container as INVISIBLE (4), so each child keeps its layout space,
   * then makes the container for the chosen tab VISIBLE. An unmatched id leaves all of them
   * hidden.
   */
  final void selectTab(int id) {
    ViewGroup tabContainer = (ViewGroup)this.contentView
      .findViewById(R.id.Tab_Container);
    for (int i = 0; i < tabContainer.getChildCount(); i++) {
      tabContainer.getChildAt(i).setVisibility(4);
    }

    if (id == R.id.Group_News) {
      this.contentView.findViewById(R.id.Container_News).setVisibility(
        0);
    } else if (id == R.id.Group_Finance) {
      this.contentView.findViewById(R.id.Container_Finance).setVisibility(0);
    } else if (id == R.id.Group_Sports) {
      this.contentView.findViewById(R.id.Container_Sports).setVisibility(
        0);
    } else if (id == R.id.Group_Tech) {
      this.contentView.findViewById(R.id.Container_Tech).setVisibility(0);
    } else if (id == R.id.Group_Ent) {
      this.contentView.findViewById(R.id.Container_Ent).setVisibility(0);
    }
  }

  /**
   * Uses GONE (8) rather than selectTab's INVISIBLE, so hidden comment areas take no space and the
   * visible one collapses the layout around it.
   */
  final void selectCommentTab(int id) {
    ViewGroup tabContainer = (ViewGroup)this.contentView
      .findViewById(R.id.Comment_Tab_Container);
    for (int i = 0; i < tabContainer.getChildCount(); i++) {
      tabContainer.getChildAt(i).setVisibility(8);
    }

    if (id == R.id.Group_TSub) {
      this.contentView.findViewById(R.id.TSub_Container).setVisibility(0);
    } else if (id == R.id.Group_Bcmt) {
      this.contentView.findViewById(R.id.Bcmt_Container).setVisibility(0);
    } else if (id == R.id.Group_MCmt)
      this.contentView.findViewById(R.id.MCmt_Container).setVisibility(0);
  }

  /**
   * Loads all overview data off the UI thread. On success it attaches and binds contentView; on
   * failure it swaps in an error layout with a refresh button.
   */
  class NewsReloadTask extends AsyncTask2<NewsData, Void>
  {
    private static final String TAG = "Pandroid.NewsReloadTask";

    public NewsReloadTask()
    {
      super(NewsOverviewPage.this.activity);
    }

    NewsOverviewPage getPage() { return NewsOverviewPage.this; }

    @Override
    protected NewsData doInBackground()
      throws Exception
    {
      // The first "top" item becomes topArticle, its picUrl is replaced by the first entry from
      // loadPicList, and it is removed from the list so it is not repeated below. For example, 10
      // top items leave 9, which bindTopNews shows in full.
      NewsData newsData = new NewsData();

      List topNewsList = NewsOverviewPage.this.dataSource.loadList("top", true);
      Map topArticle;
      if (topNewsList.size() > 0) {
        topArticle = (Map)topNewsList.get(0);
        newsData.topArticle = topArticle;

        List imagePicList = NewsOverviewPage.this.dataSource.loadPicList(
          (String)topArticle.get("articleId"), 
          (String)topArticle.get("channel"));
        if (imagePicList.size() > 0) {
          topArticle.put("picUrl", imagePicList.get(0));
        }
        topNewsList.remove(0);
      }
      newsData.topNewsList = topNewsList;

      newsData.newsList = NewsOverviewPage.this.dataSource.loadList("news", false);
      newsData.financeList = NewsOverviewPage.this.dataSource.loadList("finance", false);
      newsData.sportsList = NewsOverviewPage.this.dataSource.loadList("sports", false);
      newsData.techList = NewsOverviewPage.this.dataSource.loadList("tech", false);
      newsData.entList = NewsOverviewPage.this.dataSource.loadList("ent", false);

      newsData.imageList = NewsOverviewPage.this.dataSource.loadImageList();
      newsData.tsubList = NewsOverviewPage.this.dataSource.loadCommentList("tsub");
      newsData.bcmtList = NewsOverviewPage.this.dataSource.loadCommentList("bcmt");
      // The title-only comment grid is loaded with comment type "news", not "mcmt".
      newsData.mcmtList = NewsOverviewPage.this.dataSource.loadCommentList("news");

      return newsData;
    }

    @Override
    protected void onPostExecute(NewsData result)
    {
      // Times the bind and logs the elapsed milliseconds.
      long start = SystemClock.uptimeMillis();

      // A null parent means reload() detached contentView and the spinner is showing, so the
      // spinner is removed and the content attached; after show() re-attached it, it is bound in
      // place.
      if (NewsOverviewPage.this.contentView.getParent() == null) {
        NewsOverviewPage.this.container.removeAllViews();
        NewsOverviewPage.this.container
          .addView(
          NewsOverviewPage.this.contentView, 
          -1, 
          -1);
      }

      NewsOverviewPage.this.bindAll(NewsOverviewPage.this.contentView, result);

      long end = SystemClock.uptimeMillis();

      Logger2.d("Pandroid.NewsReloadTask", 
        "bind data used: " + (end - start) + "millis");
    }

    @Override
    protected void onError(Throwable e) {
      super.onError(e);

      // Checks the container's first child so that repeated failures do not stack more error
      // layouts.
      View current = NewsOverviewPage.this.container.getChildAt(0);
      if (current.getId() != R.id.Load_Error) {
        NewsOverviewPage.this.container.removeAllViews();

        LayoutInflater inflater = NewsOverviewPage.this.activity.getWindow()
          .getLayoutInflater();

        // With a non-null root, inflate attaches the layout to the container and returns the
        // container, so findViewById searches the newly added error view.
        View error = inflater.inflate(R.layout.load_error, 
          NewsOverviewPage.this.container);

        Button refresh = (Button)error
          .findViewById(R.id.Error_Layout_Refresh);

        refresh.setOnClickListener(new RetryClickListener(this));
      }
    }
  }
}
