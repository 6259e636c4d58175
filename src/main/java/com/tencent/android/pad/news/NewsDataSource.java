package com.tencent.android.pad.news;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.qplus.http.HostMapping;
import com.tencent.qplus.log.Logger2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fetches the news lists from the cgi_* urls. Every call runs the request on the calling thread
 * (NewsOverviewPage calls them in its background task) and returns item maps keyed by the
 * NewsData.NewsKeys names. A reply whose retcode is not 0 throws IOException.
 */
public class NewsDataSource
{
  private static final String TAG = "news";
  private Context context;

  public NewsDataSource(Context context)
  {
    this.context = context;
  }

  /**
   * Articles of a channel (top, news, finance, sports, tech, ent); withIntro asks for the intro
   * texts too.
   */
  public List<Map<String, Object>> loadList(String channel, boolean withIntro) throws IOException
  {
    String url = this.context.getString(R.string.cgi_news_url) + channel + "&intro=" + (withIntro ? 1 : 0);
    return toMaps(request(url).optJSONArray("list"), channel);
  }

  /**
   * The picture urls of one article.
   */
  public List<String> loadPicList(String articleId, String channel) throws IOException
  {
    String url = this.context.getString(R.string.cgi_article_pic_url) + articleId + "&channel=" + channel;
    JSONArray pics = request(url).optJSONArray("pics");
    List<String> list = new ArrayList<String>();
    for (int i = 0; pics != null && i < pics.length(); i++) {
      list.add(pics.optString(i));
    }
    return list;
  }

  /**
   * The picture news. Each "imageURL" entry is replaced by the loaded image (a Drawable); items
   * whose image can't be loaded are left out.
   */
  public List<Map<String, Object>> loadImageList() throws IOException
  {
    List<Map<String, Object>> list = toMaps(request(this.context.getString(R.string.cgi_news_pic_url)).optJSONArray("list"), null);
    List<Map<String, Object>> loaded = new ArrayList<Map<String, Object>>();
    for (Map<String, Object> item : list) {
      try {
        Drawable image = ImageDrawable.load((String)item.get(NewsData.NewsKeys.IMAGE_URL), this.context, false);
        item.put(NewsData.NewsKeys.IMAGE_URL, image);
        loaded.add(item);
      } catch (Exception e) {
        Logger2.e(TAG, "image " + item.get(NewsData.NewsKeys.IMAGE_URL) + ": " + e);
      }
    }
    return loaded;
  }

  /**
   * Commented articles of one kind: "tsub", "bcmt" or "news".
   */
  public List<Map<String, Object>> loadCommentList(String type) throws IOException
  {
    return toMaps(request(this.context.getString(R.string.cgi_news_cmt_url) + type).optJSONArray("list"), null);
  }

  /**
   * One article: title, time, source, content and picList (a list of maps with imageURL and
   * imageExp).
   */
  public Map<String, Object> loadArticle(String articleId, String channel) throws IOException
  {
    String url = this.context.getString(R.string.cgi_article_url) + articleId + "&channel=" + channel;
    JSONObject article = request(url).optJSONObject("article");
    if (article == null) {
      throw new IOException("no article " + articleId);
    }
    Map<String, Object> map = toMap(article, channel);
    map.put(NewsData.NewsKeys.PIC_LIST, toMaps(article.optJSONArray(NewsData.NewsKeys.PIC_LIST), channel));
    return map;
  }

  private JSONObject request(String url) throws IOException
  {
    HostMapping request = new HostMapping();
    try {
      JSONObject json = new JSONObject(request.getForString(url));
      int retcode = json.optInt("retcode", -1);
      if (retcode != 0) {
        throw new IOException("retcode " + retcode + " from " + url);
      }
      return json;
    } catch (org.json.JSONException e) {
      throw new IOException("bad reply from " + url + ": " + e.getMessage());
    } finally {
      request.close();
    }
  }

  private List<Map<String, Object>> toMaps(JSONArray array, String channel)
  {
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    for (int i = 0; array != null && i < array.length(); i++) {
      JSONObject item = array.optJSONObject(i);
      if (item != null) {
        list.add(toMap(item, channel));
      }
    }
    return list;
  }

  // string values only; the channel is filled in when the item has none
  private Map<String, Object> toMap(JSONObject item, String channel)
  {
    Map<String, Object> map = new HashMap<String, Object>();
    Iterator<?> keys = item.keys();
    while (keys.hasNext()) {
      String key = (String)keys.next();
      Object value = item.opt(key);
      if (!(value instanceof JSONArray) && !(value instanceof JSONObject)) {
        map.put(key, String.valueOf(value));
      }
    }
    if (!map.containsKey(NewsData.NewsKeys.CHANNEL) && channel != null) {
      map.put(NewsData.NewsKeys.CHANNEL, channel);
    }
    return map;
  }
}
