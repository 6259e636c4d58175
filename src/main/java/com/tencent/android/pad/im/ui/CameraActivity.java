/*
 * Lets the user take a photo or pick an image, previews it with animated quarter-turn rotation and
 * fit-to-view scaling, and hands the result back. onCreate reads the GETPHOTO, ISGROUP and UIN
 * extras and starts either the camera, writing to tempFile, or a content picker. onActivityResult
 * decodes the returned image into the shared bitmap field, and showBitmap shows it and resets the
 * rotation and scale state. The touch listeners and runnables are built with this activity, so
 * they can reach the package-visible loadImage, getRotatedBitmap, cacheImageFile and
 * updateProgress.
 */
package com.tencent.android.pad.im.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.FileHashUtils;
import com.tencent.qplus.data.IImageUploadProcessListener;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.MainHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class CameraActivity extends ImActivity {

    /**
     * Camera output target. onCreate deletes it before each capture, so the exists() check in
     * decodeResult only sees a file written by this capture.
     */
    private static final File tempFile = new File(Environment.getExternalStorageDirectory() + "/apadqq-images", "temp.jpg");
    private static final File imageDir = new File(Environment.getExternalStorageDirectory() + "/apadqq-images");
    /**
     * Request codes, matched against requestCode in onActivityResult.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int REQUEST_IMAGE_PICK = 2;
    public static final String TEMP_BITMAP_KEY = "tempbitmap";
    /**
     * Rotation angle in degrees of the current preview. It is the start angle of the next
     * RotateAnimation and the angle getRotatedBitmap applies; showBitmap and resetTransform set it
     * back to 0.
     */
    int rotation = 0;
    private static final String TAG = "Pandroid.CameraActivity";

    private ImageView cameraView;
    private ImageButton cancelShotButton;
    private ImageButton uploadShotButton;
    private ImageButton rotateLeftButton;
    private ImageButton rotateRightButton;
    private Bitmap bitmap;
    private Intent captureIntent;
    /**
     * currentScale is the target of the next scale animation and previousScale its start;
     * scaleApplied alternates fitBitmapToView between computing a fit scale and returning to 1.
     */
    private float currentScale = 1f;
    private float previousScale = 1f;
    private boolean scaleApplied = false;
    /**
     * Source size of the bitmap, cached by showBitmap and used as the full crop rectangle in
     * getRotatedBitmap.
     */
    private int bitmapWidth = 0;
    private int bitmapHeight = 0;
    private ProgressDialog progressDialog;
    boolean isGroup;
    private String toUin;
    /**
     * -1 until a result arrives; decodeResult sets 0 for the camera path and onActivityResult sets
     * 1 for the picker path.
     */
    int resultSource = -1;

    private IImageUploadProcessListener uploadListener = new CameraUploadListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger2.v("CameraActivity", "onCreate");
        setContentView(R.layout.camera);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // Skinning is switched off here, and refreshSkinState below does nothing.
        skinEnabled = false;

        // The directory must exist before the camera app writes tempFile into it.
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        tempFile.delete();

        cameraView = (ImageView) findViewById(R.id.camera_view);

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在处理图片...");
        progressDialog.setCancelable(true);

        cancelShotButton = (ImageButton) findViewById(R.id.camera_btn_cancelshot);
        rotateLeftButton = (ImageButton) findViewById(R.id.rotate_left);
        rotateRightButton = (ImageButton) findViewById(R.id.rotate_right);
        uploadShotButton = (ImageButton) findViewById(R.id.btn_uploadshot);

        cancelShotButton.setOnTouchListener(new CameraShotTouchListener(this));

        uploadShotButton.setOnTouchListener(new CameraTouchListener(this));

        rotateLeftButton.setOnTouchListener(new CameraRotateTouchListener(this));

        rotateRightButton.setOnTouchListener(new CameraRotateTouchListener2(this));

        // Requires the starting intent to carry extras, because the bundle is used without a null
        // check.
        final Bundle bundle = getIntent().getExtras();
        final String s = bundle.getString("GETPHOTO");
        isGroup = bundle.getBoolean("ISGROUP");
        toUin = bundle.getString("UIN");

        // Any GETPHOTO value other than "shot" or "folder" starts no request, so the empty preview
        // layout stays up.
        if ("shot".equals(s)) {
            try {
                captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                Logger2.v("CameraTempFile", tempFile.getAbsolutePath());
                // Passing EXTRA_OUTPUT makes the camera write the full image to tempFile, which
                // decodeResult checks first.
                final Uri uri = Uri.fromFile(tempFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                
                startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
            } catch (final ActivityNotFoundException anfe) {
                // With no camera app installed, the failure is only logged and the activity stays
                // open.
                Logger2.d("Pandroid.CameraActivity", anfe.toString());
            }
        } else if ("folder".equals(s)) {
            final Intent photoPicker = new Intent();
            photoPicker.setType("image/*");
            photoPicker.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(photoPicker, REQUEST_IMAGE_PICK);
        }

    }

    /**
     * Cancels with an empty result intent after dismissing the progress dialog and showing a retry
     * toast.
     */
    private void onImageError(final Throwable e) {
        Logger2.w("Pandroid.CameraActivity", "slove imageError", e);
        progressDialog.dismiss();
        Toast.makeText(this, "图片处理出错，请重试", Toast.LENGTH_LONG).show();
        this.setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    final void updateProgress(final int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Names the image after its content hash: the upper-cased hash is split 8-4-4-4-12 into
     * braces, so "0123456789ABCDEF0123456789ABCDEF" gives
     * "{01234567-89AB-CDEF-0123-456789ABCDEF}.jpg". The hash must have at least 32 characters, or
     * substring throws.
     */
    final void cacheImageFile(final File imagefile) {
        final String fileHash = FileHashUtils.getFileHash(imagefile, imagefile.length()).toUpperCase();
        final String imageUuid = "{" + fileHash.substring(0, 8) + "-" + fileHash.substring(8, 12) + "-" + fileHash.substring(12, 16) + "-"
                + fileHash.substring(16, 20) + "-" + fileHash.substring(20, 32) + "}.jpg";
        if (imagefile.exists()) {
            // The cache file is keyed by the CRC32 hex of that name. When the image already is the
            // cache file, the delete and copy are skipped and the result is treated as copied.
            final File cfile = FileHelper.getFile("image", AndroidUtils.crc32Hex(imageUuid));
            if (cfile.exists()) {
                if (!imagefile.getAbsolutePath().equals(cfile.getAbsolutePath()))
                    cfile.delete();
            }
            boolean rv = true;
            if (!imagefile.getAbsolutePath().equals(cfile.getAbsolutePath()))
                rv = copyFile(imagefile, cfile);
            if (rv) {
                // Posted to the main handler only when the copy reported success.
                MainHandler.post(new ReturnImagePathRunnable(this, imageUuid, cfile, fileHash));
            }
        }
    }

    /**
     * Copies src to dst in 1444-byte chunks. It returns false only when an exception is thrown; a
     * missing src skips the copy and still returns true.
     */
    private static boolean copyFile(final File src, final File dst) {
        try {
            if (src.exists()) {
                final InputStream instream = new FileInputStream(src);
                final FileOutputStream fs = new FileOutputStream(dst);
                int byteread = 0;
                final byte[] buffer = new byte[1444];
                int bytesum = 0;
                while ((byteread = instream.read(buffer)) != -1) {
                    bytesum += byteread; // 字节数 文件大小
                    System.out.println(bytesum);
                    fs.write(buffer, 0, byteread);
                }
                instream.close();
            }
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * The file must exist and from must be non-empty; group messages also need non-empty to and
     * send. Null strings would throw on length(). On failure it cancels with the original intent;
     * otherwise it sets progress to 100 and posts the data to the main handler.
     */
    private void uploadPhoto(final File mCurrentPhotoFile, final String from, final String to, final String send, final String time, final String uuid,
            final String subtype, final String msgseq) {

        if (mCurrentPhotoFile == null || !mCurrentPhotoFile.exists() || from.length() == 0
                || ((to.length() == 0 || send.length() == 0) && isGroup)) {
            progressDialog.dismiss();
            Toast.makeText(this, "图片处理出错，请重试", Toast.LENGTH_LONG).show();
            this.setResult(RESULT_CANCELED, getIntent());
            finish();
            return;
        }
        if (mCurrentPhotoFile.exists()) {
            updateProgress(100);

            MainHandler.post(new ReturnImageDataRunnable(this, from, to, send, time, uuid, subtype, msgseq, mCurrentPhotoFile));
        }

    }

    /**
     * The parameter is the new final angle, while this.rotation is the old one. The animation runs
     * from the old angle to old + count*90; for example, with old 0, count 1 and rotation 90 it
     * turns 0→90 and then stores 90.
     */
    final void loadImage(final int rotation, final int count) {

        final DisplayMetrics dm = getResources().getDisplayMetrics();

        Logger2.v("Pandroid.CameraActivity.loadImage", dm.widthPixels + "," + dm.heightPixels + ";" + cameraView.getWidth() + "," + cameraView.getHeight());

        AnimationSet animationSet = new AnimationSet(true);
        if (fitBitmapToView()) {
            // Animates from the last applied scale to the new one, then stores the new scale as
            // previousScale and sets currentScale back to 1. Two calls in a row therefore go 1→s
            // and then s→1.
            final ScaleAnimation animation = new ScaleAnimation(previousScale, currentScale, previousScale, currentScale, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            previousScale = currentScale;
            currentScale = 1;
            animationSet.addAnimation(animation);
        }
        final RotateAnimation rotateAnimation = new RotateAnimation(this.rotation, this.rotation + (count * 90), Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(rotateAnimation);
        // fillAfter keeps the final transform on screen, because only the view is animated and the
        // bitmap stays unrotated.
        animationSet.setFillAfter(true);
        animationSet.setDuration(500);
        animationSet.setRepeatCount(0);

        cameraView.startAnimation(animationSet);
        this.rotation = rotation;

    }

    /**
     * Compares the bitmap's width with the view's height, and its height with the view's width,
     * which are its sizes after a quarter turn. When both fit, no scaling is animated.
     */
    private boolean fitBitmapToView() {
        final int bw = bitmap.getWidth();
        final int bh = bitmap.getHeight();

        final int vh = cameraView.getMeasuredHeight();
        final int vw = cameraView.getMeasuredWidth();
        final float biggrest = Math.max((float) bitmap.getHeight() / cameraView.getMeasuredHeight(), (float) bitmap.getWidth() / cameraView.getMeasuredWidth());

        if (bw < vh && bh < vw) {
            return false;
        } else {
            // Example with a bitmap of 800x600 in a view 400 wide and 300 high: biggrest =
            // max(600/300, 800/400) = 2; 0.75 is not greater than 400/300, so smallest = 800/300 ≈
            // 2.667 and currentScale = 2/2.667 = 0.75.
            final float smallest = (float) bh / bw > (float) vw / vh ? (float) bh / vw : (float) bw / vh;
            // A scale that is already applied is undone: the flag clears and the caller animates
            // back to currentScale, which loadImage left at 1.
            if (scaleApplied) {
                scaleApplied = false;
                return true;
            } else {
                currentScale = biggrest / smallest;
                scaleApplied = true;

                return true;
            }
        }

    }

    /**
     * Builds a new bitmap rotated by the stored angle over the whole source. With angle 0 it
     * returns the same bitmap object, and with no bitmap it returns null.
     */
    final Bitmap getRotatedBitmap() {
        Bitmap result;
        if (rotation != 0 && bitmap != null) {
            final Matrix matrix = new Matrix();
            matrix.postScale(1, 1);
            matrix.setRotate(rotation);

            result = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);

        } else {
            result = bitmap;

        }
        return result;
    }

    /**
     * Tries sources in order: tempFile from EXTRA_OUTPUT, then an inline "data" parcelable when
     * "bitmap-data" is set, then the path behind the intent's data URI. It returns null when none
     * apply.
     */
    private Bitmap decodeResult(final Intent intent) {
        resultSource = 0;
        if (tempFile.exists()) {
            return AndroidUtils.decodeSampledBitmap(tempFile.getAbsolutePath());
        }

        if (intent == null) {
            return null;
        }

        if (intent.getBooleanExtra("bitmap-data", false)) {
            return (Bitmap) intent.getParcelableExtra("data");
        } else if (intent.getData() != null)
            return AndroidUtils.decodeSampledBitmap(AndroidUtils.getPathFromUri(intent.getData(), this));
        else
            return null;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        Logger2.v("CameraActivity.onActivityResult", "requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Any other request code or result, including a cancelled camera or picker, finishes the
        // activity.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {

            bitmap = decodeResult(intent);
            if (bitmap == null) {
                Logger2.e("Pandroid.CameraActivity", "Bitmap decode fail");
                Toast.makeText(this, "内存不足,图片处理失败", Toast.LENGTH_SHORT).show();
                finish();

            } else {
                final TextView textView = (TextView) findViewById(R.id.camera_title);
                textView.setText(R.string.photo_preview);
                showBitmap(bitmap);
                // The decoded bitmap is held in memory, so the temp file is no longer needed.
                tempFile.delete();
            }

        } else if (requestCode == REQUEST_IMAGE_PICK && resultCode == RESULT_OK) {
            resultSource = 1;

            String imageUri = "";
            File imageFile = null;
            // The picker result must carry a data URI. Content URIs are resolved to a file path; a
            // failed lookup or a scheme other than content or file leaves imageFile null, and the
            // activity then finishes without a message.
            if ("content".equals(intent.getData().getScheme())) {

                try {
                    imageUri = AndroidUtils.getPathFromUri(intent.getData(), this);
                    imageFile = new File(imageUri);
                } catch (final Exception e) {
                }
            } else if ("file".equals(intent.getData().getScheme())) {
                try {
                    imageFile = new File(intent.getData().getPath());
                    imageUri = intent.getData().getPath();
                } catch (final Exception e) {
                    imageUri = "";
                }
            }
            if (imageFile == null) {
                finish();
            } else if (!imageFile.exists()) {
                Toast.makeText(this, "图片文件不存在", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                try {
                    bitmap = AndroidUtils.decodeSampledBitmap(imageUri);
                } catch (final Exception e) {
                    finish();
                    return;
                }
                if (bitmap == null) {
                    Logger2.e("Pandroid.CameraActivity", "Bitmap decode fail");
                    Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    showBitmap(bitmap);
                    tempFile.delete();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * A new image starts untransformed, so the animation, angle and scale state are all cleared.
     */
    private void showBitmap(final Bitmap bitmap) {

        cameraView.setImageBitmap(this.bitmap);
        cameraView.setVisibility(View.VISIBLE);

        this.bitmap = bitmap;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        cameraView.clearAnimation();
        rotation = 0;
        currentScale = 1f;
        previousScale = 1f;
        scaleApplied = false;
    }

    @Override
    protected void onDestroy() {
        Logger2.v("CameraActivity", "onDestroy");
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        Logger2.v("CameraActivity", "onConfigurationChanged");
        // Clears the preview transform before the layout changes, so the stored angle stays 0 and
        // matches what is drawn.
        resetTransform();

        super.onConfigurationChanged(newConfig);
    }

    private void resetTransform() {
        rotation = 0;
        scaleApplied = false;
        cameraView.clearAnimation();
    }

    @Override
    protected void refreshSkinState() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as being in the foreground each time this screen resumes.
        BaseDesktopApplication.appState.setForeground(true);
    }

}
