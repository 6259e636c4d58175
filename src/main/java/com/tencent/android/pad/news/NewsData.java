/*
 * Plain holder for the news overview's content. Each section is a public list of string-keyed
 * maps, and one map holds the lead article. The nested NewsKeys class names the string keys that
 * those maps use.
 */
package com.tencent.android.pad.news;

import java.util.List;
import java.util.Map;

public class NewsData
{
  public List<Map<String, Object>> topNewsList;
  /**
   * A single item map rather than a list, unlike every other field here.
   */
  public Map<String, Object> topArticle;
  public List<Map<String, Object>> newsList;
  public List<Map<String, Object>> financeList;
  public List<Map<String, Object>> sportsList;
  public List<Map<String, Object>> techList;
  public List<Map<String, Object>> entList;
  public List<Map<String, Object>> imageList;
  public List<Map<String, Object>> tsubList;
  public List<Map<String, Object>> bcmtList;
  public List<Map<String, Object>> mcmtList;

  /**
   * An inner class whose constants are only compile-time strings, so they can be read as
   * NewsData.NewsKeys.TITLE without any instance.
   */
  public class NewsKeys
  {
    public static final String TITLE = "title";
    public static final String PIC_URL = "picUrl";
    public static final String INTRO = "intro";
    public static final String IMAGE_URL = "imageURL";
    public static final String IMAGE_EXP = "imageExp";
    public static final String ARTICLE_ID = "articleId";
    public static final String CHANNEL = "channel";
    public static final String TIME = "time";
    public static final String SOURCE = "source";
    public static final String CONTENT = "content";
    public static final String PIC_LIST = "picList";

    public NewsKeys()
    {
    }
  }
}
