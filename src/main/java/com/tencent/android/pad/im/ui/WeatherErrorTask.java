/*
 * After a failed weather request, resets the widget to the cloud image, a fixed default city name
 * and an empty temperature.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.qplus.task.AsyncResult;
import com.tencent.qplus.task.ResultCallback;

import org.json.JSONObject;

class WeatherErrorTask extends ResultCallback.ProcessTask<JSONObject, Void>
{
  final UserWidget widget;

  WeatherErrorTask(UserWidget paramUserWidget)
  {
    this.widget = paramUserWidget;
  }

  @Override
  public void onError(AsyncResult<Throwable> paramAsyncResult)
  {
    this.widget.weatherImage.setImageDrawable(this.widget.cloudDrawable);
    this.widget.weatherImage.invalidate();
    this.widget.cityText.setText("北京");
    this.widget.tempText.setText("");
  }
}
