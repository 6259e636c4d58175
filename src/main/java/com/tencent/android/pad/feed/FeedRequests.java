/*
 * Sends the three feed requests to one endpoint. Each first sets the parser's mode, so that its
 * parse2 and onResult handle the response accordingly, then builds a GET through RequestFactory
 * with the same fixed parameters. They differ only in offset and count. loadMore continues from
 * the parser's offset with pageSize entries, and refresh starts at 0 with pageSize. reload starts
 * at 0 and asks for as many entries as the offset, for example 35 after loading 20 and then 15.
 */
package com.tencent.android.pad.feed;

import com.tencent.android.pad.im.utils.RequestFactory;
import com.tencent.android.pad.paranoid.AppConstants;
import com.tencent.qplus.task.ResultCallback;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpTask;

import java.util.LinkedList;

public class FeedRequests {

    private static final String FQZONE_URL = "http://palm.qq.com/adcgi/fqzone";

    /**
     * 拉去更多数据
     * 
     * @param resultCallback
     */
    public static void loadMore(UserInfo userInfo,
            ResultCallback<LinkedList<FeedItem>, Void> resultCallback,
            FeedParser parser) {

        // The mode is read when the response arrives, so another request on the same parser before
        // this one answers would change how this response is handled.
        parser.setType(parser.MODE_APPEND);
        HttpTask httpTask = RequestFactory.createTask(resultCallback, FQZONE_URL,
                userInfo, parser);

        // Both timestamp parameters take the current time in milliseconds, so every request URL
        // differs.
        httpTask.addParam("webqq_t", Long.toString(System.currentTimeMillis()));
        httpTask.addParam("ver", AppConstants.VERSION);
        httpTask.addParam("type", "1");
        httpTask.addParam("daylist", "0_1");
        httpTask.addParam("iscached", "0");
        // Read when the request is built, so it counts only batches from responses already
        // handled.
        httpTask.addParam("offset", parser.getOffset() + "");
        httpTask.addParam("count", parser.pageSize + "");
        httpTask.addParam("t", Long.toString(System.currentTimeMillis()));

        httpTask.get();
    }

    /**
     * 刷新, Offset变成0
     * 
     * @param resultCallback
     */
    public static void refresh(UserInfo userInfo,
            ResultCallback<LinkedList<FeedItem>, Void> resultCallback,
            FeedParser parser) {

        parser.setType(parser.MODE_REFRESH);
        HttpTask httpTask = RequestFactory.createTask(resultCallback, FQZONE_URL,
                userInfo, parser);

        httpTask.addParam("webqq_t", Long.toString(System.currentTimeMillis()));
        httpTask.addParam("ver", AppConstants.VERSION);
        httpTask.addParam("type", "1");
        httpTask.addParam("daylist", "0_1");
        httpTask.addParam("iscached", "0");
        httpTask.addParam("offset", "0");
        httpTask.addParam("count", parser.pageSize + "");
        httpTask.addParam("t", Long.toString(System.currentTimeMillis()));

        httpTask.get();
    }

    /**
     * 重新加载当前所有已缓存的, 所以现有的Offset用作count的值
     * 
     * @param resultCallback
     */
    public static void reload(UserInfo userInfo,
            ResultCallback<LinkedList<FeedItem>, Void> resultCallback,
            FeedParser parser) {

        parser.setType(parser.MODE_RELOAD);
        HttpTask httpTask = RequestFactory.createTask(resultCallback, FQZONE_URL,
                userInfo, parser);

        httpTask.addParam("webqq_t", Long.toString(System.currentTimeMillis()));
        httpTask.addParam("ver", AppConstants.VERSION);
        httpTask.addParam("type", "1");
        httpTask.addParam("daylist", "0_1");
        httpTask.addParam("iscached", "0");
        httpTask.addParam("offset", "0");
        // Before any response the offset is 0, so count is sent as 0.
        httpTask.addParam("count", parser.getOffset() + "");
        httpTask.addParam("t", Long.toString(System.currentTimeMillis()));

        httpTask.get();
    }
}
