/*
 * Renders a custom face image inside a chat message's text view. On the first draw it asks the
 * image provider for a drawable and stores it on the content item, so later draws reuse that
 * drawable. It then sizes the drawable, attaches it to the span and redraws the view.
 */
package com.tencent.android.pad.im.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.adapter.ChatImageProvider;
import com.tencent.android.pad.paranoid.ui.MarkerImageSpan;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.qplus.data.Message;
import com.tencent.qplus.data.MessageContent.MessageContentCFace;
import com.tencent.qplus.data.UserInfo;

class CFaceRenderer implements MarkerImageSpan.ImageHandler {
	@Override
	public void drawImage(TextView textView, MarkerImageSpan imageSpan) {
        // Records an event with a fixed code on every draw, before the cache check, so redraws of
        // an already resolved image are counted too.
        DeviceAdapter.getInstance().recordEvent((short) 0xb2);
        MessageContentCFace content = (MessageContentCFace) imageSpan.getContent();
        Message msg = (Message) imageSpan.getData();
        UserInfo userInfo = ImBusiness.getMyInfo();
        
        // Null until a first draw resolves an image; once set, the provider is no longer asked for
        // this content item.
        Drawable drawable = (Drawable) content.getImage();
        if (drawable == null) {
            String path = content.getImgName();
            // Messages we sent get the provider's placeholder image; received ones are looked up
            // by image name, sender uin and our own user info.
            if (msg.isSender) {
                drawable = ChatImageProvider.getInstance().getPlaceholderImage(content, path);
            } else {
                String fromUin = msg.getFromUin();
                drawable = ChatImageProvider.getInstance().getMatrixP2PChatImage(content, path, fromUin, null, userInfo);
            }
            
            content.setImage(drawable);
        }

        // Bounds come from the drawable's own size, so the image is shown at its natural size; the
        // redraw below makes the new drawable appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageSpan.setDrawable(drawable);
        textView.invalidate();
	}
}
