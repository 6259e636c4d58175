package com.tencent.android.pad.news;

import android.text.TextUtils;
import android.widget.TextView;

import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.android.pad.paranoid.ui.URLImageView;

import java.util.Map;

/**
 * Puts one value of an item map into a view and tags the view with the map, so a click on it
 * opens that article (NewsOverviewPage.onClick).
 */
public class NewsViewBinder
{
  public void bindText(TextView view, Object value, Map<String, Object> item)
  {
    bindTextWithPrefix(view, value, item, "");
  }

  public void bindTextWithPrefix(TextView view, Object value, Map<String, Object> item, String prefix)
  {
    view.setText(prefix + (value == null ? "" : value.toString()));
    view.setTag(item);
  }

  /**
   * A missing url leaves the view empty.
   */
  public void bindImage(URLImageView view, Object url, Map<String, Object> item)
  {
    if (url instanceof String && !TextUtils.isEmpty((String)url)) {
      view.setImageDrawable(ImageDrawable.create((String)url, view.getContext()));
    } else {
      view.setImageDrawable(null);
    }
    view.setTag(item);
  }
}
