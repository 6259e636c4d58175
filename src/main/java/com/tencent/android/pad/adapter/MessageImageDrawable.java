/*
 * A ScaledDrawable for an image inside a chat message. fitSize takes a {width, height} pair and
 * keeps it if it is under both limits; otherwise it shrinks the pair by computeScale and marks the
 * drawable as scaled. The intrinsic size reported to layout falls back to the superclass until
 * fitSize stores positive values. When the image loads, its real dimensions are written back to
 * the MessageContentImage.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.android.pad.paranoid.ui.ScaledDrawable;
import com.tencent.qplus.data.MessageContent;

public class MessageImageDrawable extends ScaledDrawable {

    private MessageContent.MessageContentImage messageContent;
    /**
     * -1 means unset; the getters treat any value of 0 or less as unset.
     */
    private int width = -1;
    private int height = -1;

    public MessageImageDrawable(String url, int defaultWidth, int defaultHeight, Drawable loader,
            Drawable error, Context context, MessageContent.MessageContentImage messageContent) {
        super(url, defaultWidth, defaultHeight, loader, error, context);
        this.messageContent = messageContent;
        this.setFitToBounds(true);
    }

    /**
     * size[0] is the width and size[1] the height. Both checks are strict, so a dimension equal to
     * its maximum takes the scaling path. Casting truncates: a scale of 0.5 turns 401x300 into
     * 200x150.
     */
    public void fitSize(int[] size) {
        if (size[1] < maxHeight && size[0] < maxWidth) {
            width = size[0];
            height = size[1];
        } else {
            float scale = this.computeScale(size[0], size[1]);
            scaled = true;
            width = (int) (size[0] * scale);
            height = (int) (size[1] * scale);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return width > 0 ? width : super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return height > 0 ? height : super.getIntrinsicHeight();
    }

    @Override
    protected void onDrawableLoaded(ImageDrawable drawable) {
        super.onDrawableLoaded(drawable);
        // Runs after the superclass handles the load, recording the loaded image's intrinsic size
        // on the message content.
        messageContent.setSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}
