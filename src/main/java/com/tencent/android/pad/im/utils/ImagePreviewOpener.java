/*
 * Image handler that draws nothing itself. It opens the image preview activity for the span's
 * current drawable, which must be an ImageDrawable, using the text view's context.
 */
package com.tencent.android.pad.im.utils;

import android.widget.TextView;

import com.tencent.android.pad.paranoid.image.ImagePreviewActivity;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.android.pad.paranoid.ui.MarkerImageSpan;

class ImagePreviewOpener implements MarkerImageSpan.ImageHandler {
	@Override
	public void drawImage(TextView textView, MarkerImageSpan imageSpan) {
		ImageDrawable drawable = (ImageDrawable) imageSpan.getDrawable();
		ImagePreviewActivity.launchFromDrawable(textView.getContext(), drawable);
	}
}
