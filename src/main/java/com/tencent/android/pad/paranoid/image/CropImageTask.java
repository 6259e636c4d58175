/*
 * Crops the previewed image in the background and shows the result. The crop is written to a PNG
 * cache file and loaded back as an ImageDrawable, so the view shows a file-backed image.
 * SaveImageTask can later copy that file. On failure a toast is shown, with a separate message for
 * out-of-memory. onFinally dismisses the progress dialog and calls the activity's cancelCrop.
 */
package com.tencent.android.pad.paranoid.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.qplus.task.AsyncTask2;
import com.tencent.qplus.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;

class CropImageTask extends AsyncTask2<ImageDrawable, Void> {
    final ImagePreviewActivity activity;
    private final Rect cropRect;
    private final ProgressDialog progressDialog;
    CropImageTask(ImagePreviewActivity activity, Context context, Rect cropRect,
            ProgressDialog progressDialog) {
        super(context);
        this.activity = activity;
        this.cropRect = cropRect;
        this.progressDialog = progressDialog;
    }
    @Override
    protected ImageDrawable doInBackground() throws Exception {
        // cropRect is passed unchanged to the image view's crop method, which produces the new
        // Bitmap.
        Bitmap result = activity.imageView.crop(cropRect);

        File out = FileHelper.getFile("ImagePreview", "crop");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            // Quality 100 is ignored for lossless PNG. The finally block closes the stream even
            // when compress throws.
            result.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } finally {
            fos.close();
        }
        // Reloading from the file URI, rather than wrapping the Bitmap, gives a drawable backed by
        // the crop file.
        ImageDrawable cropBitmap = ImageDrawable.load(out.toURI().toString(), activity, true);
        System.gc();
        return cropBitmap;
    }
    @Override
    protected void onSuccess(ImageDrawable result) {
        activity.imageView.setImageDrawable(result);
    }
    @Override
    protected void onError(Throwable result) {
        // Out-of-memory errors get their own message. Any other error shows its getMessage text
        // after a generic failure prefix.
        if(result instanceof OutOfMemoryError) {
            Logger2.error("ImagePreview", result);
            Toast.makeText(activity, "内存不足，图片裁减失败", Toast.LENGTH_SHORT).show();
        } else {
            Logger2.error("ImagePreview", result);
            Toast.makeText(activity, "图片裁减失败:"+result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onFinally() {
        progressDialog.dismiss();
        activity.cancelCrop();
    }
}
