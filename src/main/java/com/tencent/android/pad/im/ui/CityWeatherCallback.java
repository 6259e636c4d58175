/*
 * Parses a weather response as JSON and writes it into the user widget: a weather icon fetched by
 * its now_pic name and cached as a file, the city name and the current temperature.
 */
package com.tencent.android.pad.im.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.http.TextParser;

import org.json.JSONException;
import org.json.JSONObject;

class CityWeatherCallback
  implements TextParser<JSONObject>
{
  final UserWidget widget;

  CityWeatherCallback(UserWidget paramUserWidget)
  {
    this.widget = paramUserWidget;
  }

  @Override
  public JSONObject parse2(String paramString, String... paramArrayOfString)
    throws Exception
  {
    return new JSONObject(paramString);
  }

  @Override
  public void onResult(JSONObject paramJSONObject, String... paramArrayOfString)
  {
    String str1;
    ImageDrawable localImageDrawable;
    try
    {
      // Keys are read one at a time while views are updated, so a missing key stops partway.
      // Without "city", the icon is already replaced but the city and temperature keep their old
      // text.
      str1 = paramJSONObject.getString("now_pic");
      localImageDrawable = ImageDrawable.create("http://cache.weather-images.example/zdq/tb/day/" + str1, this.widget.weatherImage.getDrawable(), this.widget.cloudDrawable, this.widget, Bitmap.Config.ARGB_8888);
      // The icon is cached in the weather folder, with the now_pic value as the file name.
      localImageDrawable.setCacheFile(true, FileHelper.getFile("weather", str1));
      this.widget.weatherImage.setImageDrawable(localImageDrawable);
      this.widget.weatherImage.invalidate();
      String str2 = paramJSONObject.getString("city");
      // An empty city falls back to a fixed default name.
      if (TextUtils.isEmpty(str2))
        str2 = "北京";
      this.widget.cityText.setText(str2);
      // The value is shown with " °C" appended, so 25 gives "25 °C".
      this.widget.tempText.setText(paramJSONObject.getString("now_temperature") + " °C");
      Logger2.v("updateCity", paramJSONObject.toString());
      return;
    }
    catch (JSONException localJSONException)
    {
    }
  }
}
