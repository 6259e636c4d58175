package com.tencent.android.pad.wblog;

import com.tencent.android.pad.appselector.WblogWidget;
import com.tencent.android.pad.im.utils.RequestFactory;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.http.HttpTask;
import com.tencent.qplus.task.ResultCallback;

import org.apache.http.entity.mime.content.FileBody;

import java.io.File;

/**
 * The microblog requests. The timelines are parsed into the widget's shared lists (the home
 * parser gets the page mode as its extra); posting answers {"ret":0}.
 */
public class WblogSender {

    static final String HOME_URL = "http://wblog.example/adcgi/home?ver=21";
    static final String PUBLIC_URL = "http://wblog.example/adcgi/public?ver=21";
    static final String ADD_URL = "http://wblog.example/adcgi/add?ver=21";
    static final String REPLY_URL = "http://wblog.example/adcgi/reply?ver=21";
    static final String REBROADCAST_URL = "http://wblog.example/adcgi/readd?ver=21";

    /**
     * Page flag of the home timeline: the first page, older posts after the last held one, or
     * posts newer than the last reply's timestamp.
     */
    public static enum SendMode {
        FRISTPAGE("0"), DOWN("1"), UP("2");

        public final String value;

        SendMode(String value) {
            this.value = value;
        }
    }

    @SuppressWarnings("rawtypes")
    public static void loadHomeMessages(UserInfo user, int pageSize, SendMode sendMode, ResultCallback listener) {
        HttpTask task = RequestFactory.createTask(listener, HOME_URL, user, WblogWidget.wblogRegistry, sendMode.value);
        task.addParam("uin", user.getUin());
        task.addParam("reqnum", String.valueOf(pageSize));
        task.addParam("pageflag", sendMode.value);
        long cursor = WblogWidget.wblogRegistry.isEmpty() && sendMode == SendMode.DOWN ? 0
                : WblogWidget.wblogRegistry.getPageCursor(sendMode);
        task.addParam("pagetime", String.valueOf(cursor));
        task.get();
    }

    /**
     * The public timeline, reqnum posts from pos.
     */
    @SuppressWarnings("rawtypes")
    public static void loadMessages(UserInfo user, int pos, int reqnum, ResultCallback listener) {
        HttpTask task = RequestFactory.createTask(listener, PUBLIC_URL, user, WblogWidget.wblogList);
        task.addParam("pos", String.valueOf(pos));
        task.addParam("reqnum", String.valueOf(reqnum));
        task.get();
    }

    /**
     * Posts the text, with the picked picture when there is one.
     */
    public static void publish(WblogInputActivity activity, UserInfo account, String content) {
        HttpTask task = RequestFactory.createTask(new InputCallback(activity), ADD_URL, account,
                new InputResultParser());
        task.addPostField("uin", account.getUin());
        task.addPostField("content", content);
        if (activity.attachment != null) {
            task.addFilePart("pic", new FileBody(new File(activity.attachment)));
            task.postMultipart();
        } else {
            task.post();
        }
    }

    public static void reply(WblogRebroadcastActivity activity, UserInfo account, String content, WblogMessage source) {
        send(REPLY_URL, activity, account, content, source);
    }

    public static void rebroadcast(WblogRebroadcastActivity activity, UserInfo account, String content,
            WblogMessage source) {
        send(REBROADCAST_URL, activity, account, content, source);
    }

    private static void send(String url, WblogRebroadcastActivity activity, UserInfo account, String content,
            WblogMessage source) {
        HttpTask task = RequestFactory.createTask(new RebroadcastCallback(activity), url, account,
                new RebroadcastResultParser());
        task.addPostField("uin", account.getUin());
        task.addPostField("content", content);
        task.addPostField("reid", source.getId());
        task.post();
    }
}
