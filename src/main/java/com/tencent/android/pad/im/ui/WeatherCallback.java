/*
 * Weather JSON handling like the city variant, but it updates only the icon and temperature, with
 * no file caching and no explicit bitmap config.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.qplus.http.TextParser;

import org.json.JSONException;
import org.json.JSONObject;

class WeatherCallback
  implements TextParser<JSONObject>
{
  final UserWidget widget;

  WeatherCallback(UserWidget paramUserWidget)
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
    // A JSONException from a missing key is swallowed. If only now_temperature is missing, the new
    // icon still stays in place.
    try
    {
      ImageDrawable localImageDrawable = ImageDrawable.create("http://cache.weather-images.example/zdq/tb/day/" + paramJSONObject.getString("now_pic"), this.widget.weatherImage.getDrawable(), this.widget.cloudDrawable, this.widget);
      this.widget.weatherImage.setImageDrawable(localImageDrawable);
      this.widget.weatherImage.invalidate();
      this.widget.tempText.setText(paramJSONObject.getString("now_temperature") + " °C");
      return;
    }
    catch (JSONException localJSONException)
    {
    }
  }
}
