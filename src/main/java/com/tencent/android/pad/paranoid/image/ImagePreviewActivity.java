/*
 * Shows one image full screen, taken from a URL extra and an optional cache file path, with
 * toolbar actions to save, share, edit and crop it. The image is loaded into a ScaleableImageView
 * through a full-size ImageDrawable, and the same load steps run in onCreate, onNewIntent and
 * after an edit result. The crop button enters crop mode by showing the RectControllerView overlay
 * and hiding the image bar. Cancel or back leaves crop mode, while confirm or a double tap inside
 * the rectangle hands a copy of the rectangle to CropImageTask. The fixed-size toggle opens a
 * popup of ratio buttons whose choice sets the overlay's aspect ratio, and the static launch
 * helpers build the intent this activity reads.
 */
package com.tencent.android.pad.paranoid.image;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.ui.CheckGroup;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.android.pad.paranoid.ui.ScaleableImageView;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.log.Logger2;

import java.io.File;

public class ImagePreviewActivity extends SkinActivity
        implements GestureDetector.OnDoubleTapListener,
                   View.OnClickListener,
                   CompoundButton.OnCheckedChangeListener,
                   CheckGroup.SelectionListener
{
    /**
     * Extra keys read on start, on onNewIntent and from the edit result; the launch helpers write
     * them, and the edit and share intents use the same literal keys.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_CACHE = "cache";

    ScaleableImageView imageView;
    private RectControllerView cropView;
    private View cropBar;
    private View imageBar;

    private View cropIcon;
    ToggleButton fixedSizeToggle;

    private PopupWindow ratioPopup;

    private String url;
    private String cachePath;
    /**
     * True while the crop overlay is shown, so onBackPressed leaves crop mode instead of closing
     * the viewer.
     */
    private boolean cropping;

    /**
     * Request codes that tell onActivityResult whether an edit or a share result came back.
     */
    public static final int REQUEST_EDIT = 10;
    public static final int REQUEST_SHARE = 11;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        url = getIntent().getStringExtra(EXTRA_URL);
        super.onCreate(savedInstanceState);
        if (BaseDesktopApplication.HAS_SDK_11) {
            // setFlags with a zero value and the hardware-acceleration mask clears that flag, so
            // this window draws in software whenever HAS_SDK_11 is set.
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        skinEnabled = false;
        // A missing url finishes the activity before any layout is set, so none of the view fields
        // are assigned in that case.
        if (url == null) {
            finish();
            return;
        }

        setContentView(R.layout.image_preview);

        imageView = (ScaleableImageView)findViewById(R.id.image);
        // The cache file is attached only when the cache extra is present; otherwise the drawable
        // is built from the url alone.
        ImageDrawable d = ImageDrawable.create(url, this);
        d.setFullSize(true);
        cachePath = getIntent().getStringExtra(EXTRA_CACHE);

        if (cachePath != null) {
            d.setCacheFile(true, new File(cachePath));
        }

        Logger2.d("", "d : " + d.getIntrinsicHeight()
                + "," + d.getIntrinsicWidth());
        imageView.setImageDrawable(d);



        // All six buttons share onClick, which dispatches on the view id.
        findViewById(R.id.share).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.edit).setOnClickListener(this);
        findViewById(R.id.crop).setOnClickListener(this);
        findViewById(R.id.crop_confim).setOnClickListener(this);
        findViewById(R.id.crop_cancel).setOnClickListener(this);

        cropIcon = findViewById(R.id.crop_icon);
        fixedSizeToggle = (ToggleButton)findViewById(R.id.fixedSize);
        cropView = (RectControllerView)findViewById(R.id.crop_rect);
        cropBar = findViewById(R.id.crop_bar);
        imageBar = findViewById(R.id.image_bar);
        fixedSizeToggle.setOnCheckedChangeListener(this);
        // Double taps detected by the overlay come back to onDoubleTap.
        cropView.setDoubleTapListener(this);


    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.save:
            reportKey((short)115);
            save();
            break;
        case R.id.share:
            // Sharing needs a login: without one a long toast asks the user to log in and nothing
            // is launched.
            if (BaseDesktopApplication.LoginState.UNLOGIN == BaseDesktopApplication.loginState) {
                Toast.makeText(this, "您当前未登录，请登录后再试", Toast.LENGTH_LONG).show();
                break;
            }

            shareImage();
            break;
        case R.id.crop:
            reportKey((short)117);

            // Entering crop mode shows the overlay, ratio toggle and crop bar, then centres a
            // 160-pixel square in the overlay; for an 800x600 overlay that gives left 320, right
            // 480, top 220, bottom 380.
            cropIcon.setVisibility(View.VISIBLE);
            fixedSizeToggle.setVisibility(View.VISIBLE);
            cropView.setVisibility(View.VISIBLE);
            cropBar.setVisibility(View.VISIBLE);
            imageBar.setVisibility(View.INVISIBLE);
            Rect r = new Rect();
            int d = 160;
            r.left = (cropView.getWidth()-d)/2;
            r.right = r.left + d;
            r.top = (cropView.getHeight()-d)/2;
            r.bottom = r.top + d;
            cropView.setCropRect(r);
            cropping = true;
            break;
        case R.id.edit:
            reportKey((short)116);

            Intent intent = new Intent(this, DrawActivity.class);
            // The editor gets the current drawable's url and, when it has one, its cache path; its
            // result replaces the image in onActivityResult.
            intent.putExtra("url", ((ImageDrawable)imageView.getDrawable()).getUrl());
            if (((ImageDrawable)imageView.getDrawable()).getCacheFile() != null) {
                intent.putExtra("cache", ((ImageDrawable)imageView.getDrawable()).getCacheFile().getAbsolutePath());
            }
            startActivityForResult(intent, REQUEST_EDIT);
            break;
        case R.id.crop_cancel:
            cancelCrop();
            break;
        case R.id.crop_confim:
            cropImage();
            break;
        default:
            break;

        }
    }

    /**
     * Launches the share screen only when the drawable has a cache file that exists and has
     * finished loading; otherwise the tap does nothing. The share button's screen position is
     * passed as locationX and locationY.
     */
    private void shareImage() {
        Intent intent = new Intent();
        intent.setClassName(this, "com.tencent.android.pad.im.ui.SharePhotoActivity");
        intent.putExtra("url", ((ImageDrawable)imageView.getDrawable()).getUrl());
        if (((ImageDrawable)imageView.getDrawable()).getCacheFile() != null && ((ImageDrawable)imageView.getDrawable()).getCacheFile().exists() && ((ImageDrawable)imageView.getDrawable()).isLoaded()) {
            intent.putExtra("cache", ((ImageDrawable)imageView.getDrawable()).getCacheFile().getAbsolutePath());

            int[]v = new int[2];
            findViewById(R.id.share).getLocationOnScreen(v);
            intent.putExtra("locationX", v[0]);
            intent.putExtra("locationY", v[1]);

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, REQUEST_SHARE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.v("ImagePreviewActivity", "onActivityResult ,requestCode= "+requestCode+";resultCode="+resultCode);
        // An edit result replaces the drawable with the returned url and cache path, using the
        // same steps as onCreate; a result without a url closes the viewer.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            url = data.getStringExtra(EXTRA_URL);
            if (url == null) {
                finish();
                return;
            }
            ImageDrawable d = ImageDrawable.create(url, this);
            d.setFullSize(true);
            cachePath = data.getStringExtra(EXTRA_CACHE);
            if (cachePath != null) {
                d.setCacheFile(true, new File(cachePath));
            }

            imageView.setImageDrawable(d);

            Logger2.d("ImagePreview", "setImageDrawable");
        } else if (requestCode == REQUEST_SHARE && resultCode == RESULT_OK) {
            if (data != null) {
                AndroidUtils.startActivityInNewTask(this, data);
            }
            finish();
        }
    }

    public void selectRatio(View v) {
    }

    private void noOp(int r) {
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // The popup is built once on the first check and reused afterwards.
            if (ratioPopup == null) {
                View v = getWindow().getLayoutInflater().inflate(R.layout.ratio_selecter, null);
                ratioPopup = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // A transparent background drawable together with focusable and outside-touchable
                // lets a tap outside the popup dismiss it.
                ratioPopup.setBackgroundDrawable(new ColorDrawable(0));

                ratioPopup.setFocusable(true);
                ratioPopup.setOutsideTouchable(true);
                // The group holds the five ratio buttons and reports each selection to
                // onButtonSelected.
                CheckGroup g = new CheckGroup();
                g.addButton((CompoundButton)v.findViewById(R.id.ratio_16_to_9));
                g.addButton((CompoundButton)v.findViewById(R.id.ratio_1_to_1));
                g.addButton((CompoundButton)v.findViewById(R.id.ratio_3_to_4));
                g.addButton((CompoundButton)v.findViewById(R.id.ratio_4_to_3));
                g.addButton((CompoundButton)v.findViewById(R.id.ratio_custom));
                g.setSelectionListener(this);
                ratioPopup.setOnDismissListener(new ResetCheckListener(this));
            }
            ratioPopup.showAsDropDown(fixedSizeToggle);
        } else {
            // Unchecking the toggle hides the popup.
            ratioPopup.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the popup window from staying attached to a destroyed activity.
        if (ratioPopup != null) {
            ratioPopup.dismiss();
        }
        super.onDestroy();
    }


    private void cropImage() {


        // The indeterminate, non-cancelable dialog is shown before the task starts and is handed
        // to it.
        ProgressDialog progress = ProgressDialog.show(this, "图片裁减",
                "请稍后，图片处理中..", true, false);



        // getCropRect returns a copy in the overlay's coordinates, so drags made while the task
        // runs do not change the rectangle it uses.
        Rect cur = cropView.getCropRect();
        new CropImageTask(this, this, cur, progress).execute();
    }

    /**
     * Undoes the visibility changes made by the crop button and clears cropping; the next crop
     * entry resets the rectangle.
     */
    final void cancelCrop() {
        cropIcon.setVisibility(View.INVISIBLE);
        fixedSizeToggle.setVisibility(View.INVISIBLE);
        cropView.setVisibility(View.INVISIBLE);
        cropBar.setVisibility(View.INVISIBLE);
        imageBar.setVisibility(View.VISIBLE);
        cropping = false;
    }


    public static final void launch(Context context, String url) {
        launchWithCache(context, url, null);
    }

    public static final void launchWithCache(Context context, String url, File file) {
        Intent i = new Intent();
        i.setClass(context, ImagePreviewActivity.class);
        i.putExtra(EXTRA_URL, url);
        // The cache extra is added only for a non-null file, so the activity then loads from the
        // url alone.
        if (file != null) {
            i.putExtra(EXTRA_CACHE, file.getAbsolutePath());
        }
        AndroidUtils.startActivityInNewTask(context, i);
    }


    /**
     * Does nothing when the drawable has no url, and passes the cache path only when the drawable
     * reports itself cached and has a file.
     */
    public static final void launchFromDrawable(Context context, ImageDrawable d) {
        String url = d.getUrl();
        if (url != null) {
            Intent i = new Intent();
            i.setClass(context, ImagePreviewActivity.class);
            i.putExtra(EXTRA_URL, url);
            if (d.isCached() && d.getCacheFile() != null) {
                i.putExtra(EXTRA_CACHE, d.getCacheFile().getAbsolutePath());
            }
            AndroidUtils.startActivityInNewTask(context, i);
        }
    }

    @Override
    public boolean allowsRotation() {
        return false;
    }

    private void save() {
        ProgressDialog progress = ProgressDialog.show(this, "保存图片",
                "请稍后，图片保存中..", true, false);


        new SaveImageTask(this, this, progress).execute();
    }

    /**
     * Math.random is in [0, 1), so the result is "0" to "9999"; for example 0.12345 gives 1234.
     */
    final String randomSuffix() {
        int r = (int)(Math.random() * 10000);
        return String.valueOf(r);
    }

    @Override
    protected void refreshSkinState() {
    }

    @Override
    public void onButtonSelected(CompoundButton button) {
        // Custom and any other id fall through to RATIO_FREE, which keeps the current rectangle.
        switch(button.getId()) {
        case R.id.ratio_16_to_9:
            cropView.setRatio(RectControllerView.RATIO_16_9);
            break;
        case R.id.ratio_1_to_1:
            cropView.setRatio(RectControllerView.RATIO_1_1);
            break;
        case R.id.ratio_3_to_4:
            cropView.setRatio(RectControllerView.RATIO_3_4);
            break;
        case R.id.ratio_4_to_3:
            cropView.setRatio(RectControllerView.RATIO_4_3);
            break;
        default:
            cropView.setRatio(RectControllerView.RATIO_FREE);
        }

        // Setting the on text, off text and current text to the chosen label makes the toggle show
        // it whether it is checked or not.
        fixedSizeToggle.setTextOn(button.getText());
        fixedSizeToggle.setTextOff(button.getText());
        fixedSizeToggle.setText(button.getText());
    }

    @Override
    public void onBackPressed() {
        // The app-wide handler gets the first chance; then a back press leaves crop mode, and only
        // outside crop mode does it close the viewer.
        if (BaseDesktopApplication.appState.handleBackPressed()) {
            return; // the message box took it
        } else {
            if (cropping) {
                cancelCrop();
            } else {
                finish();
            }
        }
    }

    /**
     * The overlay passes its own stored down event, so the coordinates are in the same space as
     * the crop rectangle; a double tap inside it confirms the crop, and one outside is not
     * consumed.
     */
    public boolean onDoubleTap(MotionEvent e) {
        Rect r = cropView.getCropRect();
        if (r.contains((int)e.getX(), (int)e.getY())) {
            cropImage();
            return true;
        }
        return false;
    }

    /**
     * The overlay forwards both the second down and the final up here, and both are ignored.
     */
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    protected void onNewIntent(Intent i) {
        super.onNewIntent(i);
        url = i.getStringExtra(EXTRA_URL);

        skinEnabled = false;
        if (url == null) {
            finish();
            return;
        }

        imageView = (ScaleableImageView)findViewById(R.id.image);
        ImageDrawable d = ImageDrawable.create(url, this);
        d.setFullSize(true);

        cachePath = i.getStringExtra(EXTRA_CACHE);
        if (cachePath != null) {
            d.setCacheFile(true, new File(cachePath));
        }

        imageView.setImageDrawable(d);
    }
}
