/*
 * Builds lazily loading chat image drawables for group pictures, one-to-one custom faces, offline
 * pictures and bare placeholders from a single shared instance. Each short overload only adds
 * DEFAULT_FLAGS and calls its full version. A full version first gets an image URL, either by
 * filling a format string or by asking ImClient, and then makes a MessageImageDrawable bounded by
 * maxWidth and maxHeight. It picks a transparent placeholder when the message already knows the
 * image size and the loading drawable when it doesn't. It then attaches a cache file named by the
 * CRC32 hex of an identifier and turns on auto scale and auto load.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.im.client.ImClient;
import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageContent.MessageContentImage;
import com.tencent.qplus.data.MessageContent.MessageContentOfflineImg;
import com.tencent.qplus.data.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

public class ChatImageProvider
{
    private static ChatImageProvider instance = null;
    private static final boolean ENABLED = true;
    /**
     * Shared by all callers; addAndGet(1) makes the first one-to-one request use 1001, and each
     * later request gets the next number.
     */
    private static final AtomicInteger requestCounter = new AtomicInteger(1000);
    private static final String TAG = "ChatImgProvider";
    public static final int DEFAULT_FLAGS = 0;
    /**
     * These defaults are overwritten in the constructor by the screen-based limit.
     */
    public int maxWidth = 390;
    public int maxHeight = 390;

    private final String CFACE_URL_FORMAT = "http://mobile.chat-service.example/channel/get_cface2?lcid=%d&guid=%s&to=%s&count=5&time=1&clientid=%s&psessionid=%s";
    /**
     * The six %s slots are filled in order with gid, uin, rip, rport, the encoded fid and the
     * encoded pic.
     */
    private final String GROUP_PIC_URL_FORMAT = "http://web.chat-service.example/cgi-bin/get_group_pic?gid=%s&uin=%s&rip=%s&rport=%s&fid=%s&pic=%s&rf=1";
    private final String OFFPIC_URL_FORMAT = "http://mobile.chat-service.example/channel/get_offpic2?file_path=%s&f_uin=%s&clientid=%s&psessionid=%s";
    private static final String IMAGE_KEY = "image";
    private Context context;
    public Drawable loadingDrawable;
    public Drawable failDrawable;
    public Drawable transparentDrawable;

    private ChatImageProvider()
    {
        // Reads the application singleton, so that must exist before the first getInstance call.
        context = BaseDesktopApplication.instance;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Both limits come from the shorter screen side minus 100, so an 800x1280 screen caps
        // images at 700x700 whatever the orientation.
        height = width > height ? height : width;
        maxWidth = height - 100;
        maxHeight = height - 100;
        loadingDrawable = context.getResources().getDrawable(R.drawable.chat_msg_wait);
        failDrawable = context.getResources().getDrawable(R.drawable.chat_img_fail);
        transparentDrawable = new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Creates the instance on first use; later calls return the same object and its drawables.
     */
    public static ChatImageProvider getInstance()
    {
       if (instance == null)
          instance = new ChatImageProvider();
       return instance;
    }

    public Drawable getGroupChatImage(final MessageContentImage descMsgContentImage, boolean isToSelf, String gid, String uin, String rip, String rport,
                                  String fid, String pic, UserInfo userInfo)
    {
       return getGroupChatImage(descMsgContentImage, isToSelf, gid, uin, rip, rport, fid, pic, userInfo, DEFAULT_FLAGS);
    }

    public Drawable getGroupChatImage(final MessageContentImage descMsgContentImage, boolean isToSelf, String gid, String uin, String rip, String rport,
                                  String fid, String pic, UserInfo userInfo, int loadFlags)
    {
       String enPic = pic;
       String enFid = fid;
       // If encoding fails, the raw pic and fid are used in the URL and in the cache key.
       try
       {
          enPic = URLEncoder.encode(pic, "utf-8");
          enFid = URLEncoder.encode(fid, "utf-8");
       }
       catch (final UnsupportedEncodingException e)
       {
          Logger2.error(TAG, e);
       }
       String imgUrl = String.format(GROUP_PIC_URL_FORMAT, gid, uin, rip, rport, enFid, enPic);
       // Pictures sent to oneself get an extra type=1 query parameter.
       if (isToSelf)
          imgUrl += "&type=1";
       Logger2.d("DiscussTag", "ChatImgProvider.getMatrixGroupChatImg(106): " + imgUrl);
       // The result is cached under the CRC32 hex of the encoded pic name and carries the user's
       // ptuin and skey as request parameters plus a referer header.
       Drawable drawable;
       final int descMsgContentImgWidth = descMsgContentImage.getWidth();
       final int descMsgContentImgHegiht = descMsgContentImage.getHeight();

       // With a known size, the transparent placeholder plus fitSize give the drawable its final
       // dimensions before the download finishes; a zero or negative side falls back to the
       // loading image.
       if(descMsgContentImgWidth > 0 && descMsgContentImgHegiht > 0)
       {
          drawable = new MessageImageDrawable(imgUrl, maxWidth, maxHeight, transparentDrawable, failDrawable, context, descMsgContentImage);
          ((MessageImageDrawable) drawable).fitSize(new int[] { descMsgContentImgWidth, descMsgContentImgHegiht });
       }
       else
       {
          drawable = new MessageImageDrawable(imgUrl, maxWidth, maxHeight, loadingDrawable, failDrawable, context, descMsgContentImage);
       }
       ((MessageImageDrawable)drawable).setAutoScale(true);
       ((MessageImageDrawable)drawable).setCacheFile(ENABLED, FileHelper.getFile("image", AndroidUtils.crc32Hex(enPic)), loadFlags);
       ((MessageImageDrawable)drawable).setParam("uin", userInfo.getPtuin());
       ((MessageImageDrawable)drawable).setParam("skey", userInfo.getSkey());
       ((MessageImageDrawable)drawable).setReferer("http://web.chat-service.example/");
       ((MessageImageDrawable)drawable).setAutoLoad(true);
       return drawable;
    }

    public Drawable getMatrixP2PChatImage(final MessageContentImage descMsgContentImage, String gid, String psessionId, Message correspondingMsg, UserInfo userInfo)
    {
       return getMatrixP2PChatImage(descMsgContentImage, gid, psessionId, correspondingMsg, userInfo, DEFAULT_FLAGS);
    }

    /**
     * Synchronized so that the counter value and the cached URL format on the message are read and
     * written by one caller at a time.
     */
    public synchronized Drawable getMatrixP2PChatImage(final MessageContentImage descMsgContentImage, String gid, String psessionId, Message correspondingMsg, UserInfo userInfo, int loadFlags)
    {
       String imgUrl = "";
       try
       {
          String cFaceUrlFormat;

          // Without a message, the format is fetched from ImClient on every call and not kept
          // anywhere.
          if (correspondingMsg == null)
          {
             cFaceUrlFormat = ImClient.getInstance().getCFaceUrl(userInfo.getUin(), userInfo.getPsessionid(), 0, null, gid, 0, psessionId);
          }
          else if (correspondingMsg.cFaceUrl == null)
          {
             // remember the URL format on the message so it is fetched only once
             cFaceUrlFormat = ImClient.getInstance().getCFaceUrl(userInfo.getUin(), userInfo.getPsessionid(), 0, null, gid, 0, psessionId);
             correspondingMsg.cFaceUrl = cFaceUrlFormat;
          }
          else
          {
             // A format stored by an earlier call is reused without a remote call.
             cFaceUrlFormat = correspondingMsg.cFaceUrl;
          }

          // The format is filled with the next counter value and the URL-encoded gid; if ImClient
          // or encoding throws, imgUrl stays an empty string and a drawable is still built.
          imgUrl = String.format(cFaceUrlFormat, requestCounter.addAndGet(1), URLEncoder.encode(gid, "UTF-8"));

       }
       catch (final RemoteException e)
       {
          Logger2.error(TAG, e);
       }
       catch (final UnsupportedEncodingException e)
       {
          Logger2.error(TAG, e);
       }

       Logger2.i("Test", "getMatrixP2PChatImg url:" + imgUrl);
       final int descMsgContentImgWidth = descMsgContentImage.getWidth();
       final int descMsgContentImgHegiht = descMsgContentImage.getHeight();

       Logger2.i("Test", "getMatrixP2PChatImg width:" + descMsgContentImgWidth + " height:" + descMsgContentImgHegiht);
       // Unlike group pictures, the cache key here is the CRC32 of the raw gid, and no uin, skey
       // or referer is set.
       Drawable drawable;
       if(descMsgContentImgWidth > 0 && descMsgContentImgHegiht > 0)
       {
          drawable = new MessageImageDrawable(imgUrl, maxWidth, maxHeight, transparentDrawable, failDrawable, context, descMsgContentImage);
          ((MessageImageDrawable) drawable).fitSize(new int[] { descMsgContentImgWidth, descMsgContentImgHegiht });
       }
       else
       {
          drawable = new MessageImageDrawable(imgUrl, maxWidth, maxHeight, loadingDrawable, failDrawable, context, descMsgContentImage);
       }

       ((MessageImageDrawable)drawable).setAutoScale(true);
       ((MessageImageDrawable)drawable).setCacheFile(ENABLED, FileHelper.getFile("image", AndroidUtils.crc32Hex(gid)), loadFlags);
       ((MessageImageDrawable)drawable).setAutoLoad(true);
       return drawable;
    }

    public Drawable getOfflineChatImage(final MessageContentImage messageContentImage, String gid, final String psessionId, UserInfo userInfo)
    {
       return getOfflineChatImage(messageContentImage, gid, psessionId, userInfo, DEFAULT_FLAGS);
    }

    public Drawable getOfflineChatImage(final MessageContentImage messageContentImage, String gid, final String psessionId, UserInfo userInfo, int loadFlags)
    {
       String enGid = gid;
       try
       {
          enGid = URLEncoder.encode(gid, "utf-8");
       }
       catch (final UnsupportedEncodingException e)
       {
          Logger2.error(TAG, e);
       }
       Drawable drawable = null;
       // The caller must pass a MessageContentOfflineImg, or this cast throws ClassCastException.
       final MessageContentOfflineImg descMsgContentImage = (MessageContentOfflineImg)messageContentImage;
       try
       {
          // ImClient turns the stored path and image name into the download URL; if it throws
          // RemoteException, no drawable is built and the method returns null.
          final String imgUrl = ImClient.getInstance().acceptRecvPic(userInfo.getUin(), userInfo.getPsessionid(), 1,
                descMsgContentImage.path , descMsgContentImage.getImgName(), psessionId);

          final int descMsgContentImgWidth = descMsgContentImage.getWidth();
          final int descMsgContentImgHegiht = descMsgContentImage.getHeight();

          if(descMsgContentImgWidth > 0 && descMsgContentImgHegiht > 0)
          {
             drawable = new MessageImageDrawable(imgUrl, maxWidth, maxHeight, transparentDrawable, failDrawable, context, descMsgContentImage);
             ((MessageImageDrawable) drawable).fitSize(new int[] { descMsgContentImgWidth, descMsgContentImgHegiht });
          }
          else
          {
             drawable = new MessageImageDrawable(imgUrl, maxWidth, maxHeight, loadingDrawable, failDrawable, context, descMsgContentImage);
          }

          ((MessageImageDrawable)drawable).setAutoScale(true);
          ((MessageImageDrawable)drawable).setCacheFile(ENABLED, FileHelper.getFile("image", AndroidUtils.crc32Hex(enGid)), loadFlags);
          ((MessageImageDrawable)drawable).setAutoLoad(true);
       }
       catch (final RemoteException e)
       {
          Logger2.error(TAG, e);
       }
       return drawable;
    }

    public Drawable getPlaceholderImage(MessageContentImage descMsgContentImage, String gid)
    {
       return getPlaceholderImage(descMsgContentImage, gid, DEFAULT_FLAGS);
    }

    /**
     * Uses a null URL, so the cache file keyed by the CRC32 of gid is the only image location
     * given to the drawable.
     */
    public Drawable getPlaceholderImage(MessageContentImage descMsgContentImage, String gid, int loadFlags)
    {
       Drawable drawable;
       final int descMsgContentImgWidth = descMsgContentImage.getWidth();
       final int descMsgContentImgHegiht = descMsgContentImage.getHeight();

       if(descMsgContentImgWidth > 0 && descMsgContentImgHegiht > 0)
       {
          drawable = new MessageImageDrawable(null, maxWidth, maxHeight, transparentDrawable, failDrawable, context, descMsgContentImage);
          ((MessageImageDrawable) drawable).fitSize(new int[] { descMsgContentImgWidth, descMsgContentImgHegiht });
       }
       else
       {
          drawable = new MessageImageDrawable(null, maxWidth, maxHeight, loadingDrawable, failDrawable, context, descMsgContentImage);
       }
       ((MessageImageDrawable)drawable).setAutoScale(true);
       ((MessageImageDrawable)drawable).setAutoLoad(true);
       ((MessageImageDrawable)drawable).setCacheFile(ENABLED, FileHelper.getFile("image", AndroidUtils.crc32Hex(gid)), loadFlags);
       return drawable;
    }
}
