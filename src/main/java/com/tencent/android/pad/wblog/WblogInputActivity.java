package com.tencent.android.pad.wblog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.data.UserInfo;

import java.io.File;

/**
 * Writes a new post: text (at most 140 characters) with topic insertion and an optional picture
 * from the gallery or the camera. RESULT_OK tells the widget to reload.
 */
public class WblogInputActivity extends ImActivity {

    static final int MAX_LENGTH = 140;

    private static final int REQUEST_FOLDER = 1;

    private static final int REQUEST_SHOT = 2;

    ViewFlipper panelFlipper;

    EditText contentEdit;

    UserInfo account;

    /**
     * Path of the picked picture, or null.
     */
    String attachment;

    boolean uploading = false;

    Handler handler;

    private TextView countView;

    private View sendButton;

    private ImageView previewView;

    private View uploadingView;

    private File shotFile;

    private final SubmitInputClick submitClick = new SubmitInputClick(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = ImBusiness.getMyInfo();
        handler = new Handler(new UploadDoneCallback(this));
        setContentView(R.layout.wblog_mybroadcast);
        panelFlipper = (ViewFlipper) findViewById(R.id.wblog_input_frame_vf);
        contentEdit = (EditText) findViewById(R.id.et_content);
        countView = (TextView) findViewById(R.id.float_count);
        sendButton = findViewById(R.id.btn_send);
        previewView = (ImageView) findViewById(R.id.upload_image_preview);
        uploadingView = findViewById(R.id.pic_uploading_vs);
        findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this));
        sendButton.setOnClickListener(new SendClickListener(this));
        findViewById(R.id.bt_numberchar).setOnClickListener(new TopicInsertClick(this));
        findViewById(R.id.image_bar).setOnClickListener(new TogglePanelClick(this));
        findViewById(R.id.btn_picfolder).setOnClickListener(new FolderButtonClick(this));
        findViewById(R.id.btn_screenshot).setOnClickListener(new ShotButtonClick(this));
        findViewById(R.id.button_back).setOnClickListener(new BackToFlipperClick(this));
        contentEdit.addTextChangedListener(new InputTextWatcher(this));
        updateInputState();
    }

    String getContent() {
        return contentEdit.getText().toString();
    }

    /**
     * The topic template; its placeholder text gets selected after insertion.
     */
    String getTopicTemplate() {
        return getString(R.string.str_inputtopic);
    }

    /**
     * Where a topic goes: at the cursor, but never inside an existing #topic#.
     */
    int getInsertPosition(String text, int cursor) {
        int pos = Math.max(0, Math.min(cursor, text.length()));
        int open = -1;
        for (int i = 0; i < pos; i++) {
            if (text.charAt(i) == '#') {
                open = open == -1 ? i : -1;
            }
        }
        if (open != -1) {
            int close = text.indexOf('#', pos);
            if (close != -1) {
                pos = close + 1;
            }
        }
        return pos;
    }

    /**
     * Remaining characters, the picture preview and whether sending is possible.
     */
    void updateInputState() {
        int remaining = MAX_LENGTH - getContent().length();
        countView.setText(String.valueOf(remaining));
        sendButton.setEnabled(!uploading && remaining >= 0 && getContent().trim().length() > 0);
        uploadingView.setVisibility(uploading ? View.VISIBLE : View.GONE);
        if (attachment == null) {
            previewView.setVisibility(View.GONE);
        } else {
            previewView.setVisibility(View.VISIBLE);
        }
    }

    void onSendClick() {
        if (uploading) {
            Toast.makeText(this, "图片上传中，请稍候", Toast.LENGTH_SHORT).show();
        } else if (getContent().length() > MAX_LENGTH) {
            Toast.makeText(this, "微博内容不能超过" + MAX_LENGTH + "字", Toast.LENGTH_SHORT).show();
        } else if (getContent().trim().length() == 0) {
            Toast.makeText(this, "请输入微博内容", Toast.LENGTH_SHORT).show();
        } else {
            sendButton.setEnabled(false);
            submitClick.onClick(sendButton);
            sendButton.setEnabled(false);
        }
    }

    void onTogglePanelClick() {
        panelFlipper.setDisplayedChild(panelFlipper.getDisplayedChild() == 0 ? 1 : 0);
    }

    /**
     * "folder" picks a picture from the gallery, "shot" takes one with the camera.
     */
    void pickImage(String source) {
        if ("shot".equals(source)) {
            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/wblog");
            dir.mkdirs();
            shotFile = new File(dir, System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(shotFile));
            startActivityForResult(intent, REQUEST_SHOT);
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_FOLDER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        String path = null;
        if (requestCode == REQUEST_SHOT && shotFile != null) {
            path = shotFile.getAbsolutePath();
        } else if (requestCode == REQUEST_FOLDER && data != null && data.getData() != null) {
            path = AndroidUtils.getPathFromUri(data.getData(), this);
        }
        if (path == null) {
            return;
        }
        attachment = path;
        previewView.setImageBitmap(AndroidUtils.decodeSampledBitmap(path));
        panelFlipper.setDisplayedChild(0);
        uploading = true;
        updateInputState();
        new Thread(new DelayedHandlerPost(this)).start();
    }

    /**
     * Called with the outcome of publish: success closes the screen with RESULT_OK.
     */
    void onSendResult(boolean success) {
        if (success) {
            setResult(RESULT_OK);
            finish();
        } else {
            updateInputState();
        }
    }
}
