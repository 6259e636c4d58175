/*
 * Renders an offline image inside a message's text view. On the first draw it fetches a drawable
 * from the image provider and caches it on the content item. Messages we sent get a placeholder.
 * Received ones are fetched by image name, sender uin and our own user info. It then sizes the
 * drawable, sets it on the span and redraws the view.
 */
package com.tencent.android.pad.im.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.adapter.ChatImageProvider;
import com.tencent.android.pad.paranoid.ui.MarkerImageSpan;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageContent.MessageContentOfflineImg;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger2;

class OfflineImageRenderer implements MarkerImageSpan.ImageHandler {
	@Override
	public void drawImage(TextView textView, MarkerImageSpan imageSpan) {
        // The event is recorded outside the try block, so it is counted even when the drawing
        // below fails.
        DeviceAdapter.getInstance().recordEvent((short) 0xb2);
		// Every exception inside is caught and only logged with a fixed message, including a
		// failed cast of the span's content or data. On failure the span keeps whatever drawable
		// it had before.
		try {
	        MessageContentOfflineImg content = (MessageContentOfflineImg) imageSpan.getContent();
	        Message msg = (Message) imageSpan.getData();
	        UserInfo userInfo = ImBusiness.getMyInfo();
	        
	        Drawable drawable = (Drawable) content.getImage();
	        if (drawable == null) {
	            String path = content.getImgName();
	            String imgMD5 = null;
	            if (msg.isSender) {
	                drawable = ChatImageProvider.getInstance().getPlaceholderImage(content, path);
	            } else {
	                String fromUin = msg.getFromUin();
	                // The image name is passed to the provider as the MD5 value.
	                imgMD5 = content.getImgName();
	                drawable = ChatImageProvider.getInstance().getOfflineChatImage(content, imgMD5, fromUin, userInfo);
	            }
	            
	            content.setImage(drawable);
	        }

	        // Bounds use the drawable's own size; the invalidate call makes the text view redraw
	        // with the new drawable.
	        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	        imageSpan.setDrawable(drawable);
	        textView.invalidate();
		}
		catch (Exception e) {
			Logger2.e("TextViewUtils", "临时会话不支持接收图片");
		}
    }
}
