/*
 * Sends a weather request by appending the city name directly to WEATHER_URL. The URL and user
 * info go to RequestFactory.sendRequest, and the given callback receives the result.
 */
package com.tencent.android.pad.im.ui;

import com.tencent.android.pad.im.utils.RequestFactory;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpTask.TaskCallback;

public class WeatherFetcher {

    public static final String WEATHER_URL =
            "http://web.example/cgi/web/weather/wth/weather.do?retype=1&city=";

    public void fetchWeather(
            TaskCallback<Void, Void> task, String cityName, UserInfo userInfo) {
        // Example: a city name "Shenzhen" gives a URL ending in "city=Shenzhen".
        RequestFactory.sendRequest(task, WEATHER_URL + cityName, userInfo);
    }

}
