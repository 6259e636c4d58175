/*
 * Turns a JSON feed response into FeedItem lists and keeps the displayed list plus paging state
 * between requests. A caller sets a mode with setType before a request. parse2 then checks
 * retcode, updates offset and hasMore from batchnum and totalnum according to that mode, and sends
 * each entry by appid to one of four builders, dropping unknown or malformed ones. onResult then
 * replaces or extends items under the same mode, so the mode must stay unchanged between parse2
 * and onResult. size and getItem serve display, and getOffset feeds the next request's offset or
 * count.
 */
package com.tencent.android.pad.feed;

import android.content.Context;

import com.tencent.android.pad.feed.FeedItem.ContentType;
import com.tencent.android.pad.feed.FeedItem.FeedType;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.AppException;
import com.tencent.qplus.http.TextParser;
import com.tencent.qplus.log.Logger2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedParser implements TextParser<LinkedList<FeedItem>> {
    public static final String FEED_URL = "http://z.qq.com/index.jsp";

    private Context context;

    /**
     * appid values that select a builder in parse2; an entry with any other appid yields no item.
     */
    private final String appIdShuoshuo = "311";
    private final String appIdBlog = "2";
    private final String appIdShare = "202";
    private final String PHOTO = "4";

    /**
     * Reassigned, not copied into, by onResult in refresh and reload modes, so a reference taken
     * earlier may no longer be the live list.
     */
    private LinkedList<FeedItem> items = new LinkedList();
    private boolean hasMore = false;

    public final int pageSize = 20;
    /**
     * Running total of batchnum values: a refresh with batchnum 20 sets 20, and a following append
     * with batchnum 15 makes 35.
     */
    private int offset = 0;

    /**
     * Read by both parse2 and onResult; refresh and reload act the same here and differ only in
     * the request FeedRequests sends.
     */
    public final int MODE_REFRESH = 0;
    public final int MODE_APPEND = 1;
    public final int MODE_RELOAD = 2;
    private int type = MODE_REFRESH;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FeedItem getItem(int position) {
        return items.get(position);
    }

    public int size() {
        return items == null ? 0 : items.size();
    }

    @Override
    public LinkedList<FeedItem> parse2(String json, String... params)
            throws JSONException {
        Logger2.v("qzone_parse", json);

        JSONObject jsonObject = new JSONObject(json);
        // A nonzero retcode aborts the whole response with an AppException before any state
        // changes, so offset, hasMore and items keep their previous values.
        int retcode = jsonObject.getInt("retcode");
        if (retcode != 0) {
            throw new AppException(-2, "json  retcode" + retcode);
        }
        JSONObject result = jsonObject.optJSONObject("result");
        // With no result, null goes to onResult, which empties items in refresh or reload mode and
        // leaves them unchanged in append mode.
        if (result == null) {
            return null;
        } else {
            // batchnum and totalnum arrive as strings; text that is not a number throws
            // NumberFormatException, which leaves parse2.
            switch (type) {
            case MODE_REFRESH:
                // Clearing here empties the current list right away, before onResult swaps in the
                // new one.
                items.clear();
                offset = Integer.parseInt(result.getString("batchnum"));
                break;
            case MODE_APPEND:
                offset += Integer.parseInt(result.getString("batchnum"));
                break;
            case MODE_RELOAD:
                items.clear();
                offset = Integer.parseInt(result.getString("batchnum"));
                break;
            }
            // With offset 20 and totalnum 57 hasMore is true; once offset reaches 57 it becomes
            // false.
            if (offset < Integer.parseInt(result.getString("totalnum")))
                hasMore = true;
            else
                hasMore = false;

            Logger2.v("qzoneFeed", jsonObject.toString());

            LinkedList<FeedItem> newItems = new LinkedList<FeedItem>();

            JSONArray jsonItems = result.getJSONArray("items");
            for (int i = 0; i < jsonItems.length(); i++) {
                JSONObject jsonItem = jsonItems.getJSONObject(i);

                // appid is read outside the try, so an entry lacking it fails the whole response
                // rather than being skipped.
                String appid = jsonItem.getString("appid");
                try {
                    FeedItem item = null;
                    if (appIdShuoshuo.equals(appid)) {

                        item = parseShuoshuo(jsonItem);

                    } else if (appIdBlog.equals(appid)) {

                        item = parseBlog(jsonItem);

                    } else if (appIdShare.equals(appid)) {

                        item = parseShare(jsonItem);

                    } else if (PHOTO.equals(appid)) {

                        item = parsePhoto(jsonItem);

                    }
                    // Builders return null for unknown subtypes; those entries are dropped without
                    // error, as are entries whose fields are missing or whose dates fail to parse.
                    if (item != null)
                        newItems.add(item);
                } catch (JSONException e) {
                    // malformed item is skipped
                } catch (ParseException e) {
                    // malformed item is skipped
                }
            }
            return newItems;
        }

    }

    /**
     * Builds a mood entry: typeid picks the source label, richtype picks text, photo, link or
     * video content with url1 as the media URL, and an unknown typeid or richtype gives null. The
     * link opens the author's main page built from opuin.
     */
    private FeedItem parseShuoshuo(JSONObject jsonItem) throws JSONException {

        String nickname = jsonItem.getString("nickname");
        String opuin = jsonItem.getString("opuin");

        String linkUrl = FEED_URL + "?srctype=43&g_f=14133&qzuin=" + opuin
                + "&qzpath=/main";

        JSONObject content = jsonItem.getJSONObject("content");
        String title = content.getString("mood");

        String type = content.getString("richtype");

        // t1_ntime is in seconds; multiplying by 1000 gives the milliseconds Date expects, so 5
        // becomes 5000 ms.
        Date date = new Date(
                Long.parseLong(content.getString("t1_ntime")) * 1000);

        String typeId = jsonItem.getString("typeid");
        // Source labels come from context resources, so setContext must have been called before
        // parsing.
        String sourceName;
        if ("0".equals(typeId)) {
            sourceName = context.getResources().getString(
                    R.string.qzone_update_shuoshuo);
        } else if ("5".equals(typeId)) {
            sourceName = context.getResources().getString(
                    R.string.qzone_rebroadcast_shuoshuo);
        } else {
            return null;// 未知消息类型，避免消息兼容问题，放弃解析
        }

        if ("0".equals(type)) {
            // For text the mood goes in the slot where the other kinds put the media URL, and the
            // slot before it is null.
            return new FeedItem(FeedType.SHUOSHUO, ContentType.TEXT, date, null,
                    title, opuin, nickname, sourceName, linkUrl);
        } else if ("1".equals(type)) {
            return new FeedItem(FeedType.SHUOSHUO, ContentType.PHOTO, date,
                    title, content.getString("url1"), opuin, nickname, sourceName, linkUrl);
        } else if ("2".equals(type)) {
            return new FeedItem(FeedType.SHUOSHUO, ContentType.URL, date,
                    title, content.getString("url1"), opuin, nickname, sourceName, linkUrl);
        } else if ("3".equals(type)) {
            return new FeedItem(FeedType.SHUOSHUO, ContentType.VIDEO, date,
                    title, content.getString("url1"), opuin, nickname, sourceName, linkUrl);
        }
        return null;
    }

    /**
     * Builds a blog entry. The label joins the text of titles.item and of item1 up to the
     * second-to-last numbered item, and the last numbered item gives the link. If that fails or
     * gives a blank URL, the last optN url and a fixed blog label are used instead.
     */
    private FeedItem parseBlog(JSONObject jsonItem) throws JSONException {
        String nickname = jsonItem.getString("nickname");
        String opuin = jsonItem.getString("opuin");
        JSONObject content = jsonItem.getJSONObject("content");
        String contentUrl = null;

        String sourceName = "";
        try {
            JSONObject titles = content.getJSONObject("titles");

            int count = 1;
            JSONObject title = titles.getJSONObject("item");
            sourceName += title.getString("text");

            // Stops at the last numbered item: with item1 to item3 present, the text of item1 and
            // item2 is appended and count ends at 3, whose url is taken.
            while (titles.has("item" + count)
                    && titles.has("item" + (count + 1))) {
                sourceName += titles.getJSONObject("item" + count).getString(
                        "text");
                count++;
            }
            if (titles.has("item" + count)) {
                contentUrl = titles.getJSONObject("item" + count).getString(
                        "url");
            }
        } catch (Exception e) {
        }

        // The fallback overwrites the gathered label; a missing opts or optN url throws, and
        // parse2 drops the entry.
        if (contentUrl == null || contentUrl.trim().length() <= 0) {
            JSONObject opts = content.getJSONObject("opts");
            int count = 1;
            while (opts.has("opt" + count) && opts.has("opt" + (count + 1))) {
                count++;
            }
            JSONObject opt = opts.getJSONObject("opt" + count);
            contentUrl = opt.getString("url");
            sourceName = context.getResources().getString(
                    R.string.qzone_update_blog);
        }

        String title = content.getString("title");

        // timestamp is in seconds, scaled to milliseconds as for mood entries.
        Date date = new Date(
                Long.parseLong(content.getString("timestamp")) * 1000);
        String summary = content.getString("summary");

        return new FeedItem(FeedType.BLOG, ContentType.TEXT, date, title,
                summary, opuin, nickname, sourceName, contentUrl);
    }

    /**
     * Builds a share entry. Content type 1 gives an article share with summary, and type 3 gives a
     * photo-album share carrying the image URL. Any other or missing type falls through to a
     * generic share. Its link is the first non-blank of content url, the last titles item url, or
     * the last opts url.
     */
    private FeedItem parseShare(JSONObject jsonItem) throws JSONException,
            ParseException {
        String nickname = jsonItem.getString("nickname");
        String opuin = jsonItem.getString("opuin");
        String sourceName = context.getResources().getString(
                R.string.qzone_share_blog);
        // pubdate is plain text read in the device's default time zone; a ParseException makes
        // parse2 drop the entry.
        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .parse(jsonItem.getString("pubdate").trim());
        JSONObject content = jsonItem.getJSONObject("content");
        String title = content.getString("title");

        if (content.has("type")) {
            int type = content.getInt("type");
            // url is read before the switch, so a typed entry without url fails even when its type
            // is neither 1 nor 3.
            String linkUrl = content.getString("url");
            switch (type) {
            case 1: {// 转发了文章
                String summary = content.getString("summary");
                return new FeedItem(FeedType.SHARE, ContentType.TEXT, date,
                        title, summary, opuin, nickname, sourceName, linkUrl);
            }
            case 3: {// 转发了相册
                sourceName = context.getResources().getString(
                        R.string.qzone_share_photo);
                JSONObject images = content.getJSONObject("images");
                String useLink = images.getString("imageurl");
                return new FeedItem(FeedType.PHOTO, ContentType.TEXT, date,
                        title, useLink, opuin, nickname, sourceName, linkUrl);
            }
            }
        }

        // Generic share path, also reached when type is present but neither 1 nor 3.
        String contentUrl = "";

        String summary = content.getString("summary");
        sourceName = context.getResources().getString(R.string.qzone_share);
        if (content.has("url")) {
            contentUrl = content.getString("url");
            if (contentUrl != null && contentUrl.trim().length() > 0) {
                return new FeedItem(FeedType.SHARE, ContentType.TEXT, date,
                        title, summary, opuin, nickname, sourceName, contentUrl);
            }
        }
        // Only the last numbered titles item is used here, found with the same pairwise scan as in
        // parseBlog.
        if (content.has("titles")) {
            JSONObject titles = content.getJSONObject("titles");
            int count = 1;
            while (titles.has("item" + count)
                    && titles.has("item" + (count + 1))) {
                count++;
            }
            if (titles.has("item" + count)) {
                contentUrl = titles.getJSONObject("item" + count).getString(
                        "url");
            }
        }

        // A titles item without url throws before this point; reaching here with a blank URL
        // requires opts, or the entry is dropped.
        if (contentUrl == null || contentUrl.trim().length() <= 0) {
            JSONObject opts = content.getJSONObject("opts");
            int count = 1;
            while (opts.has("opt" + count) && opts.has("opt" + (count + 1))) {
                count++;
            }
            JSONObject opt = opts.getJSONObject("opt" + count);
            contentUrl = opt.getString("url");
        }
        return new FeedItem(FeedType.SHARE, ContentType.TEXT, date, title,
                summary, opuin, nickname, sourceName, contentUrl);
    }

    /**
     * Builds an album entry. The image is smallurl when present, else piclist.photourl. The link
     * joins uin, lloc, sloc and albumid from content, and all four are required.
     */
    private FeedItem parsePhoto(JSONObject jsonItem) throws JSONException,
            ParseException {
        String nickname = jsonItem.getString("nickname");
        String opuin = jsonItem.getString("opuin");

        String sourceName = context.getResources().getString(
                R.string.qzone_update_photo);

        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .parse(jsonItem.getString("pubdate").trim());
        JSONObject content = jsonItem.getJSONObject("content");
        String title = content.getString("albumname");

        String imageUrl = content.has("smallurl") ? content
                .getString("smallurl") : content.getJSONObject("piclist")
                .getString("photourl");

        String linkUrl = FEED_URL + "?srctype=43&g_f=14133&qzuin=" + opuin
                + "&qzpath=/photo&uin=" + content.getString("uin") + "&lloc="
                + content.getString("lloc") + "&sloc="
                + content.getString("sloc") + "&aid="
                + content.getString("albumid");

        return new FeedItem(FeedType.PHOTO, ContentType.TEXT, date, title,
                imageUrl, opuin, nickname, sourceName, linkUrl);
    }

    /**
     * Applies the parsed page under the mode parse2 used. Refresh and reload replace items with
     * the new list, or with an empty one on null. Append adds it after the current last entry. Any
     * other mode value leaves items unchanged.
     */
    @Override
    public void onResult(LinkedList<FeedItem> result, String... params) {
        switch (type) {
        case MODE_REFRESH:
            items = result != null ? result : new LinkedList<FeedItem>();
            break;
        case MODE_APPEND:
            if (result != null) items.addAll(size(), result);
            break;
        case MODE_RELOAD:
            items = result != null ? result : new LinkedList<FeedItem>();
            break;
        }
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * FeedRequests sends this as the next page's offset, or as the count when reloading.
     */
    public int getOffset() {
        return offset;
    }

}
