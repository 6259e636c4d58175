/*
 * Builds styled chat text: it marks web URLs and the first #topic# as clickable spans, turns face
 * indexes or [em]eNNN[/em] codes into face image spans loaded through ZipResourceLoader, and wraps
 * custom-face, group, discuss and offline images in MarkerImageSpans. The create methods each put
 * one span over the whole string they are given. The image methods first reuse the drawable cached
 * on the MessageContent. When there is none, they ask ChatImageProvider for a placeholder if the
 * user sent the message, or for a fetched image otherwise, and store the result back on the
 * content. Default-picture methods instead attach one of four shared static click listeners.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.URLUtil;

import com.tencent.android.pad.adapter.ChatImageProvider;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.ZipResourceLoader;
import com.tencent.android.pad.paranoid.ui.BitmapImageSpan;
import com.tencent.android.pad.paranoid.ui.FaceDrawable;
import com.tencent.android.pad.paranoid.ui.MarkerImageSpan;
import com.tencent.android.pad.paranoid.utils.FaceImageSpan;
import android.util.Patterns;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageContent;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewUtils {
    private static final String TAG = "TextViewUtils";

    /**
     * Because this is true, any face method whose drawable fails to load returns facePlaceholder
     * rather than the unstyled input string.
     */
    private static final boolean enabled = true;

    /**
     * This text replaces a face that cannot be drawn; buildEmojiText inserts the same four
     * characters as a literal.
     */
    private static final String facePlaceholder = "[表情]";

    /**
     * The index passed to createEmojiSpan is mapped through this table to the face id given to
     * loadAnimatedFace. It has 135 entries, covering the values 0 to 134 in a shuffled order.
     */
    public static final int[] emojiIds = new int[] {
            0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
            10, 11, 12, 13, 14, 82, 83, 84, 87, 88,
            45, 85, 44, 43, 40, 41, 86, 42, 90, 57,
            91, 51, 89, 63, 64, 70, 66, 67, 53, 69,
            92, 93, 74, 94, 95, 75, 76, 77, 62, 65,
            15, 16, 17, 18, 19, 26, 27, 28, 29, 46,
            58, 47, 49, 60, 61, 68, 71, 72, 73, 80,
            81, 78, 59, 20, 21, 22, 23, 24, 25, 30,
            31, 32, 33, 34, 35, 36, 37, 38, 39, 48,
            50, 54, 55, 56, 52, 79, 96, 97, 98, 99,
            100, 101, 102, 103, 104, 105, 106, 107, 108, 109,
            110, 111, 112, 113, 114, 115, 116, 117, 118, 119,
            120, 121, 122, 123, 124, 125, 126, 127, 128, 129,
            130, 131, 132, 133, 134,
    };

    /**
     * This table is paired index for index with emojiResIds and has the same 135 entries.
     * createEmojiSpanByTable loads the face from emojiResIds[i] but labels the span with
     * emojiLabelIds[i]. For example, index 15 loads face 15 and labels it 50.
     */
    public static int[] emojiLabelIds = new int[] {
            14, 1, 2, 3, 4, 5, 6, 7, 8, 9,
            10, 11, 12, 13, 0, 50, 51, 96, 53, 54,
            73, 74, 75, 76, 77, 78, 55, 56, 57, 58,
            79, 80, 81, 82, 83, 84, 85, 86, 87, 88,
            97, 98, 99, 100, 101, 102, 103, 104, 105, 106,
            107, 108, 109, 110, 111, 112, 32, 113, 114, 115,
            63, 64, 59, 33, 34, 116, 36, 37, 38, 91,
            92, 93, 29, 117, 72, 45, 42, 39, 62, 46,
            47, 71, 95, 118, 119, 120, 121, 122, 123, 124,
            27, 21, 23, 25, 26, 125, 126, 127, 128, 129,
            130, 131, 132, 133, 134, 52, 24, 22, 20, 60,
            61, 89, 90, 31, 94, 65, 35, 66, 67, 68,
            69, 70, 15, 16, 17, 18, 19, 28, 30, 40,
            41, 43, 44, 48, 49,
    };


    /**
     * createEmojiSpanByTable and buildEmojiText look up face ids in this table. Its length of 135
     * also bounds createEmojiSpanDirect and createEmojiDrawable. Those two use '>' in the check,
     * so index 135 gets past their guard.
     */
    public static final int[] emojiResIds = new int[] {
            14, 1, 2, 3, 4, 5, 6, 7, 8, 9,
            10, 11, 12, 13, 0, 15, 16, 96, 18, 19,
            20, 21, 22, 23, 24, 25, 26, 27, 28, 29,
            30, 31, 32, 33, 34, 35, 36, 37, 38, 39,
            97, 98, 99, 100, 101, 102, 103, 104, 105, 106,
            107, 108, 109, 110, 111, 112, 89, 113, 114, 115,
            60, 61, 46, 63, 64, 116, 66, 67, 53, 54,
            55, 56, 57, 117, 59, 75, 74, 69, 49, 76,
            77, 78, 79, 118, 119, 120, 121, 122, 123, 124,
            42, 85, 43, 41, 86, 125, 126, 127, 128, 129,
            130, 131, 132, 133, 134, 17, 40, 44, 45, 58,
            47, 48, 50, 51, 52, 68, 70, 71, 72, 73,
            80, 81, 82, 83, 84, 87, 88, 90, 91, 92,
            93, 94, 95, 62, 65,
    };

    /**
     * One listener instance is shared by every span built from a cached or fetched image:
     * createCFaceSpan, createGroupCFaceSpan and createOfflineImgSpan.
     */
    private static MarkerImageSpan.ClickListener cFaceLoader = new ImagePreviewOpener();

    /**
     * Only createGroupCFaceDefaultSpan attaches this listener.
     */
    private static MarkerImageSpan.ClickListener groupCFaceLoader = new GroupCFaceRenderer();

    /**
     * Only createCFaceDefaultSpan attaches this listener.
     */
    private static MarkerImageSpan.ClickListener cFaceDefaultLoader = new CFaceRenderer();

    /**
     * createOfflineImgDefaultSpan and createContentPlaceholderSpan attach this listener.
     */
    private static MarkerImageSpan.ClickListener offlineImgLoader = new OfflineImageRenderer();

    /**
     * A new SpannableString is returned even when nothing matches. Each match of Patterns.WEB_URL
     * gets its own TextURLSpan.
     */
    public static final CharSequence linkifyUrls(CharSequence text) {
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        SpannableString spannable = new SpannableString(text);

        while (matcher.find()) {
            int start = matcher.start();

            int end = matcher.end();
            // guessUrl may rewrite the matched text, for example by adding a scheme. After this
            // point only the last character of url is compared, while start and end still index
            // the original text.
            String url = URLUtil.guessUrl(text.toString().substring(start, end));

            // A trailing ')' or full-width '】' is cut from the url, and the span end moves back
            // one. For example, a match ending in ')' over [3,20) becomes a span over [3,19).
            if ((url.endsWith("】") || url.endsWith(")")) && end > 1) {
                url = url.subSequence(0, url.length() - 1).toString();
                end--;
            } else if (url.endsWith("v") && end < text.length()) {
                end++;
            }
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
            spannable.setSpan(new TextURLSpan(url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    // 话题 #话题内容#, only the first match is marked

    public static final CharSequence linkifyTopics(CharSequence text) {
        Pattern pattern = Pattern.compile("(#[[a-zA-Z0-9_-]|[\u4e00-\u9fa5]]+#)");
        Matcher matcher = pattern.matcher(text);

        // Only the first match is marked. With no match, the input object is returned as is, so
        // the result is not always spannable.
        if (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            SpannableString spanned = new SpannableString(text);
            // The span's URL is the whole match, including both '#' characters.
            spanned.setSpan(new TopicSpan(text.toString().substring(start, end)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spanned;
        }

        return text;
    }

    /**
     * The index selects a face through emojiIds, and the span label is the raw index. An index of
     * 135 or more returns contents unchanged; a negative index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final CharSequence createEmojiSpan(String contents, int index, Drawable.Callback callback) {
        if (index >= emojiIds.length) {
            return contents;
        }

        SpannableString spannable = new SpannableString(contents);

        FaceDrawable drawable = null;

        drawable = ZipResourceLoader.getInstance().loadAnimatedFace(emojiIds[index]);
        if (drawable != null) {
            // Animated faces are always drawn at a fixed 56x56 px, whatever their source size.
            drawable.setBounds(0, 0, 56, 56);
            FaceImageSpan span = new FaceImageSpan(index, drawable, ImageSpan.ALIGN_BOTTOM);
            // The callback is handed to the span so that the animated drawable has a view to ask
            // for redraws.
            span.setCallback(callback);
            spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (enabled) {
            // On a failed load, the whole input is replaced by the placeholder, not kept as plain
            // text.
            return facePlaceholder;
        }
        return spannable;
    }

    /**
     * The same index picks the face to load from emojiResIds and the label from emojiLabelIds. For
     * example, index 0 loads face 14 with label 14.
     */
    public static final CharSequence createEmojiSpanByTable(String content, int index, Drawable.Callback callback) {
        if (index >= emojiResIds.length) {
            return content;
        }

        SpannableString spannable = new SpannableString(content);

        FaceDrawable drawable = ZipResourceLoader.getInstance().loadAnimatedFace(emojiResIds[index]);
        if (drawable != null) {
            FaceImageSpan span = new FaceImageSpan(emojiLabelIds[index], drawable, ImageSpan.ALIGN_BOTTOM);
            span.setCallback(callback);
            drawable.setBounds(0, 0, 56, 56);
            spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (enabled) {
            return facePlaceholder;
        }
        return spannable;
    }


    /**
     * The index is passed to loadAnimatedFace as is, with no table lookup, and the span label is
     * always 0.
     */
    public static final CharSequence createEmojiSpanDirect(String content, int index, Drawable.Callback callback) {
        if (index > emojiResIds.length) {
            return content;
        }

        SpannableString spannable = new SpannableString(content);

        FaceDrawable drawable = ZipResourceLoader.getInstance().loadAnimatedFace(index);
        if (drawable != null) {
            FaceImageSpan span = new FaceImageSpan(0, drawable, ImageSpan.ALIGN_BOTTOM);
            drawable.setBounds(0, 0, 56, 56);
            spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (enabled) {
            return facePlaceholder;
        }
        return spannable;
    }

    /**
     * A still BitmapDrawable from loadFaceDrawable is wrapped at 24x24 px, the same size
     * buildEmojiText uses. The method returns null when the index is over 135 or the load fails.
     */
    public static final FaceImageSpan createEmojiDrawable(int index, Drawable.Callback callback) {
        if (index > emojiResIds.length) {
            return null;
        }
        BitmapDrawable drawable = ZipResourceLoader.getInstance().loadFaceDrawable(index);
        if (drawable != null) {
            FaceImageSpan span = new FaceImageSpan(0, drawable, ImageSpan.ALIGN_BOTTOM);
            drawable.setBounds(0, 0, 24, 24);
            return span;
        }
        return null;
    }

    /**
     * The chat_img_fail resource is shown at its intrinsic size with a plain ImageSpan, so no
     * click listener is attached.
     */
    public static final CharSequence createFailedImageSpan(String content, Context context) {
        SpannableString spannable = new SpannableString(content);
        Drawable drawable = context.getResources().getDrawable(R.drawable.chat_img_fail);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        spannable.setSpan(new ImageSpan(drawable), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * 自定义表情: loads the image when the content has none cached yet.
     */
    public static final CharSequence createCFaceSpan(String contents, Message message, MessageContent.MessageContentCFace msgContent , Context context,
            UserInfo fromUserInfo) {
        SpannableString spanString = new SpannableString(contents);
        Drawable d = null;

        Logger2.i("createCustomFace", "createCustomFace");
        // A drawable already cached on the content is reused. Otherwise the one resolved below is
        // stored at setImage, so rebuilding the same message does not request it again.
        d = msgContent.getImage();
        if( d == null ) {
            String imgName = msgContent.getImgName();

            // For an outgoing message the provider gives a placeholder keyed by image name. For an
            // incoming one it fetches with the sender uin, the message and the sender info.
            if( message.isSender ) {
                d = ChatImageProvider.getInstance().getPlaceholderImage(msgContent, imgName);
            } else {
                message.getId();
                String uin = message.getFromUin();
                d = ChatImageProvider.getInstance().getMatrixP2PChatImage(msgContent, imgName, uin, message, fromUserInfo);
            }

            msgContent.setImage(d);
        }

        // d is used without a null check, so both provider calls must return a drawable.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
      MarkerImageSpan span = new MarkerImageSpan(d, ImageSpan.ALIGN_BOTTOM);
      span.setClickListener(cFaceLoader);
      spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    public static final CharSequence createCFaceDefaultSpan(String contents, Message message, MessageContent.MessageContentCFace msgContent,
            Context context, UserInfo fromUserInfo) {
        SpannableString spanString = new SpannableString(contents);

        // The default picture is loaded fresh from resources on each call and is never cached on
        // msgContent.
        Drawable d = context.getResources().getDrawable(R.drawable.chatmsg_defaultpic);
        Logger2.i("dreable","aa:"+d.getClass().toString());
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
      // This constructor also takes msgContent and message, unlike the one used for loaded images,
      // and they go to cFaceDefaultLoader's span.
      MarkerImageSpan span = new MarkerImageSpan(d, msgContent, message, ImageSpan.ALIGN_BOTTOM);
      span.setClickListener(cFaceDefaultLoader);
      spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 群/讨论组自定义表情: loads the image when the content has none cached yet.
     */
    public static final CharSequence createGroupCFaceSpan(String contents, Message message, MessageContent.MessageContentGroupCFace msgContent,
                                                          Context context, UserInfo fromUserInfo) {
        SpannableString spanString = new SpannableString(contents);
        Drawable d = null;

        // The cache rule is the same as in createCFaceSpan: reuse the content's image, or resolve
        // it once and store it at setImage.
        d = msgContent.getImage();
        if( d == null ) {
            String imgName = msgContent.getImgName();

            if( message.isSender ) {
                d = ChatImageProvider.getInstance().getPlaceholderImage(msgContent, imgName);
            } else {

                // For a discuss message, the code used is the discuss code. Any other message is
                // cast to GroupMessage, so a message of another type throws ClassCastException.
                String uin = (message instanceof DiscussMessage) ? ((DiscussMessage)message).getDiscussCode() : ((GroupMessage)message).getGroupCode();
                // The sender uin comes from getSenderUin for discuss messages and from getFromUin
                // for group messages.
                String latestUin = (message instanceof DiscussMessage) ? ((DiscussMessage)message).getSenderUin() : message.getFromUin();
                String serverIp = msgContent.getServer();
                String port = msgContent.getPort();
                String fileId = msgContent.getFile_id();
                String fileName = msgContent.getImgName();

                // The flag repeats the instanceof test above, so the provider can tell discuss
                // images from group images.
                boolean isDisscuss;
                if(message instanceof DiscussMessage) {
                    isDisscuss = true;
                } else {
                    isDisscuss = false;
                }
                d = ChatImageProvider.getInstance().getGroupChatImage(msgContent, isDisscuss, uin, latestUin, serverIp, port, fileId,
                    fileName, fromUserInfo);
            }

            msgContent.setImage(d);
        }

        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        MarkerImageSpan span = new MarkerImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        span.setClickListener(cFaceLoader);
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }


    public static final CharSequence createGroupCFaceDefaultSpan(String contents, Message message, MessageContent.MessageContentGroupCFace msgContent,
                                                                 Context context, UserInfo fromUserInfo) {
        SpannableString spanString = new SpannableString(contents);

        // The default picture and constructor match createCFaceDefaultSpan; only the listener
        // differs.
        Drawable d = context.getResources().getDrawable(R.drawable.chatmsg_defaultpic);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        MarkerImageSpan span = new MarkerImageSpan(d, msgContent, message, ImageSpan.ALIGN_BOTTOM);
        span.setClickListener(groupCFaceLoader);
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }


    /**
     * 离线图片默认 [图片]
     */
    public static final CharSequence createOfflineImgDefaultSpan(String contents, Message message, MessageContent.MessageContentOfflineImg msgContent,
                                                                 Context context, UserInfo fromUserInfo) {
        SpannableString spanString = new SpannableString(contents);

        // This differs from the group default only in attaching offlineImgLoader.
        Drawable d = context.getResources().getDrawable(R.drawable.chatmsg_defaultpic);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

        MarkerImageSpan span = new MarkerImageSpan(d, msgContent, message, ImageSpan.ALIGN_BOTTOM);
        span.setClickListener(offlineImgLoader);
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }



    /**
     * 默认失败图片
     */
    public static final CharSequence createDefaultImageSpan(String contents, Context context) {
        SpannableString spanString = new SpannableString(contents);

        // The provider's shared failDrawable is used, so setBounds here resets the bounds seen by
        // every other holder of that drawable back to its intrinsic size.
        Drawable drawable = ChatImageProvider.getInstance().failDrawable;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      ImageSpan span = new ImageSpan(drawable);
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }



    /**
     * 插入离线文件传输图片
     */
    public static final CharSequence createOfflineImgSpan(String contents, final Message message,  MessageContent.MessageContentOfflineImg msgContent , Context context, final UserInfo fromUserInfo) {
        // This is the only image method that accepts null contents; it falls back to the text
        // "[图片]".
        if( contents == null ) {
            contents = "[图片]";
        }
        SpannableString spanString = new SpannableString(contents);
        Drawable d = msgContent.getImage();


        if( d == null ) {
            String imgName = msgContent.getImgName();

            if( message.isSender ) {
                d = ChatImageProvider.getInstance().getPlaceholderImage(msgContent, imgName);
            } else {
                final String newFileName = msgContent.getImgName();
                // Despite its name, msgId holds the sender uin, which the provider receives as its
                // third argument.
                final String msgId = message.getFromUin();
                d = ChatImageProvider.getInstance().getOfflineChatImage(msgContent, newFileName, msgId, fromUserInfo);
            }

            msgContent.setImage(d);
        }

        // As in createCFaceSpan, the drawable is not null-checked, so the provider must not return
        // null.
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        MarkerImageSpan span = new MarkerImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        span.setClickListener(cFaceLoader);
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spanString;
    }



    /**
     * 图片默认占位
     */
    public static final CharSequence createContentPlaceholderSpan(String contents, Message message, MessageContent msgContent, Context context, UserInfo fromUserInfo) {
        // Any MessageContent subtype is accepted here. The span carries it together with
        // offlineImgLoader.
        SpannableString spanString = new SpannableString(contents);

        Drawable d = context.getResources().getDrawable(R.drawable.chatmsg_defaultpic);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        MarkerImageSpan span = new MarkerImageSpan(d, msgContent, message, ImageSpan.ALIGN_BOTTOM);
        span.setClickListener(offlineImgLoader);
        spanString.setSpan(span, 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * A click opens the stored URL in TTBrowserActivity through launchUrl, instead of the default
     * URLSpan handling.
     */
    private static class TextURLSpan extends URLSpan {
        public TextURLSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(getURL());
            TTBrowserActivity.launchUrl(widget.getContext(), uri.toString());
        }
    }

    /**
     * TopicSpan extends URLSpan, so it gets ClickableSpan's link styling. Its onClick is empty, so
     * tapping a topic does nothing.
     */
    static class TopicSpan extends URLSpan {
        public TopicSpan(String topic) {
            super(topic);
        }

        @Override
        public void onClick(View widget) {
        }
    }

    /**
     * Scale that fits the size into 100x100 px; 1 if it already fits.
     */
    private static float computeScale(int width, int height) {
        float scale = 1.0f;

        // Sizes that already fit inside 100x100 keep scale 1, so they are never enlarged.
        if(width <= 100 && height <= 100) {
            return scale;
        }

        float a = 100f / width;
        float b = 100f / height;

        // The smaller of the two ratios is returned, so both sides fit. For example, 200x50 gives
        // a=0.5 and b=2, so the result is 0.5, which yields 100x25.
        return (a > b) ? b : a;
    }

    /**
     * Draws the drawable into a bitmap and returns it as a 35x35 bitmap drawable.
     */
    @Deprecated
    public static Drawable toBitmapDrawable(Drawable drawable) {
        // The drawable is rendered at its intrinsic size, so one without an intrinsic size (-1)
        // makes createBitmap throw. Non-opaque drawables use ARGB_4444, and opaque ones use
        // RGB_565.
        Drawable result = null;

        if(drawable == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444
                        : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        result = new BitmapDrawable(bitmap);
        // The bounds are forced to 35x35 whatever the rendered size, so the bitmap is scaled when
        // drawn.
        result.setBounds(0, 0, 35, 35);

        return result;
    }

    /**
     * create bitmap span <br>
     * a bitmap larger than 100x100 px is shown scaled down
     */
    @Deprecated
    public static SpannableString createBitmapSpan(
            Context context,
            Bitmap bitmap, String fileName, String imgSig, String serverIp, int count, String port, String fileId, String fileUrl, String uuid) {
        // The span text is always "[图片]", whatever the file name.
        SpannableString spannable = new SpannableString("[图片]");

        BitmapImageSpan span = new BitmapImageSpan(context, bitmap, ImageSpan.ALIGN_BOTTOM);

        int bitmap_height = bitmap.getHeight();
        int bitmap_width = bitmap.getWidth();

        /**
         * the scaling size of the set bitmap
         */
        float scale = TextViewUtils.computeScale(bitmap_width, bitmap_height);
        // The bounds are narrowed only when the bitmap exceeds 100 px on a side, and the scaled
        // sizes are truncated by the int cast. For example, 300x150 gives scale 0.333 and bounds
        // of 100x50.
        if(scale < 1) {
            span.getDrawable().setBounds(0, 0, (int)(scale * bitmap_width), (int)(scale * bitmap_height));
        }

        /** set parameters */
        span.imgName = fileName;
        span.imgSig = imgSig;
        span.server = serverIp;
        span.imgSize = count;
        span.port = port;
        span.fileId = fileId;
        // The field names do not follow the parameters: key receives fileUrl and imgExtra receives
        // uuid.
        span.key = fileUrl;
        span.imgExtra = uuid;

        spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }




    /**
     * Turns [em]eNNN[/em] codes into face spans; unknown codes are replaced by [表情].
     */
    public static SpannableStringBuilder buildEmojiText(String content) {

        // The method makes two passes over the same builder. The first adds a face span over each
        // code whose number is in range. The second replaces codes that are out of range with the
        // placeholder text.
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(content);
        Pattern pattern = Pattern.compile("\\[em\\]e\\d{3}\\[/em\\]");
        Matcher matcher = pattern.matcher(spanBuilder);
        int len = content.length();
        while (matcher.find()) {

            int i0 = matcher.start();
            int i1 = matcher.end();
            String faceFlag = matcher.group();
            Logger2.d(TAG, "faceFlag" + faceFlag);
            // A code is 13 characters long, and substring(5, 8) takes its three digits.
            // Subtracting 100 gives the table index, so e105 maps to 5, and only e100 to e234 are
            // valid.
            Integer id = Integer.parseInt(faceFlag.substring(5, 8)) - 100;
                if(id<TextViewUtils.emojiResIds.length&&id>=0) {
                    int faceRawId = TextViewUtils.emojiResIds[id];
                    // In-range codes whose face fails to load stay as plain code text, because the
                    // second pass skips them too.
                    Drawable drawable = ZipResourceLoader.getInstance().loadFaceDrawable(faceRawId);
                    if(drawable!=null) {
                        drawable.setBounds(0, 0, 24, 24);
                        // Each face is a 24x24 still drawable laid over the full 13-character
                        // code.
                        spanBuilder.setSpan(new FaceImageSpan(0, drawable, ImageSpan.ALIGN_BOTTOM), i0, i1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }

                // The second pass uses a fresh matcher because it will edit the text it scans.
                Matcher errorFaceMatcher = pattern.matcher(spanBuilder);

                int searchIndex = 0;

                while (errorFaceMatcher.find(searchIndex))
                {
                    int i0 = errorFaceMatcher.start();
                    searchIndex = errorFaceMatcher.end();

                    String faceFlag = errorFaceMatcher.group();
                    Logger2.d(TAG, "faceFlag" + faceFlag);
                    Integer id = Integer.parseInt(faceFlag.substring(5, 8)) - 100;
                    if(id<TextViewUtils.emojiResIds.length&&id>=0) {
                        // This skip leaves in-range codes untouched, whether or not the first pass
                        // added a span to them.
                        continue;
                    }
                    else {

                        // Each replacement turns 13 characters into 4. Later text and spans shift
                        // left by 9, so the matcher is rebuilt over the edited builder.
                        spanBuilder.replace(i0, searchIndex, "[表情]");
                        Logger2.d(TAG, "replace length" + facePlaceholder.length());

                        errorFaceMatcher = pattern.matcher(spanBuilder);
                        // The search resumes just after the inserted placeholder. For example,
                        // "[em]e050[/em]x" gives id -50 and becomes "[表情]x", and scanning
                        // continues at index 4.
                        searchIndex = i0 + 4;
                    }
                }

        return spanBuilder;

    }


}
