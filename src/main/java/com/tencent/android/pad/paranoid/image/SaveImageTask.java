/*
 * Saves the previewed image to DCIM/QQ on external storage in the background. The file name is
 * built from the current time plus the activity's random suffix. On success it toasts the path and
 * passes the file to MediaUtil.scanFiles. AppException messages, such as the missing SD card one,
 * are shown as they are, and any other error shows a generic failure toast.
 */
package com.tencent.android.pad.paranoid.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.tencent.android.pad.paranoid.AppException;
import com.tencent.android.pad.paranoid.ui.FaceDrawable;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.android.pad.paranoid.utils.MediaUtil;
import com.tencent.android.pad.paranoid.utils.SizeFormatter;
import com.tencent.qplus.task.AsyncTask2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

class SaveImageTask extends AsyncTask2<File, Void> {
    private final ProgressDialog progressDialog;
    final ImagePreviewActivity activity;
    SaveImageTask(ImagePreviewActivity activity, Context context,
            ProgressDialog progressDialog) {
        super(context);
        this.activity = activity;
        this.progressDialog = progressDialog;
    }
    @Override
    protected File doInBackground() throws Exception {
        // Checked first, so nothing is written when storage is not mounted. The AppException
        // message reaches the user through onError.
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            throw new AppException(0, "图片保存失败,未找到SD卡");
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        File out = new File(dir, "QQ");
        if(!out.exists()) {
            // The return value of mkdirs is not checked. If the folder cannot be made, the later
            // write fails and onError shows the generic message.
            out.mkdirs();
        }
        // The pattern gives a name such as date-time-suffix. The suffix lowers the chance of two
        // saves in the same second producing the same name.
        CharSequence time = DateFormat.format("yyMMdd-kkmmss-"+activity.randomSuffix(),
                System.currentTimeMillis());
        ImageDrawable image = (ImageDrawable) activity.imageView.getDrawable();
        File target;
        // A file-backed image is copied byte for byte, which keeps GIF animation. A JPEG file
        // (a screenshot) gets a .jpg name, any other a .png name. Images without a file are encoded
        // from the bitmap as PNG.
        if(image.hasFile()) {
            File source = image.getFile();
            // URLConnection.guessContentTypeFromStream needs a stream that supports mark and
            // reset, hence the BufferedInputStream. The stream is only read for the type and then
            // closed.
            InputStream head = new BufferedInputStream(new FileInputStream(source));
            String type = URLConnection.guessContentTypeFromStream(head);
            head.close();
            if(FaceDrawable.isGif(source)) {
                target = new File(out, time.toString()+".gif");
            } else if("image/jpeg".equals(type)) {
                target = new File(out, time.toString()+".jpg");
            } else {
                target = new File(out, time.toString()+".png");
            }
            SizeFormatter.copyFile(source, target);
        } else {
            File fout = new File(out, time.toString()+".png");
            Bitmap bitmap = image.getBitmap();
            target = saveBitmap(bitmap, fout);
        }
        return target;
    }
    /**
     * Writes the bitmap as PNG and returns the same File. The finally block closes the stream even
     * if compress throws.
     */
    private File saveBitmap(Bitmap bitmap, File fout) throws IOException {
        OutputStream stream = new BufferedOutputStream(new FileOutputStream(fout));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
        }
        return fout;
    }
    @Override
    protected void onFinally() {
        progressDialog.dismiss();
    }
    @Override
    protected void onSuccess(File result) {
        Toast.makeText(activity, "图片保存在: "+result.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        MediaUtil.scanFiles(activity,
                new String[] { result.getAbsolutePath() }, null);
    }
    @Override
    protected void onError(Throwable result) {
        if(result instanceof AppException) {
            Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "图片保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
