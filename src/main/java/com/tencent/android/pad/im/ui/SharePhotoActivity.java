/*
 * Popup activity where a logged-in user picks a buddy or group to share a cached photo with.
 * onCreate leaves at once when not logged in or when the cache extra is empty, then sizes and
 * places the panel, prepares a cancelable progress dialog and wires the search field to the result
 * list. Picking a result hides the keyboard and runs ShareImageTask with the group flag and
 * account; copyFile is a helper for plain byte copying.
 */
package com.tencent.android.pad.im.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.adapter.SearchAdapter;
import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.im.business.MessageBo;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.data.IImageUploadProcessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SharePhotoActivity extends ImActivity {
  private ListView resultList;
  EditText searchEdit;
  SearchAdapter searchAdapter = new SearchAdapter();
  View clearButton;
  private IImageUploadProcessListener uploadListener = new SharePhotoUploadListener(this);
  ProgressDialog progressDialog;
  MessageBo imManager;
  private TextView noResultView;
  /**
   * Value of the cache intent extra; onCreate finishes when it is empty or missing.
   */
  String cacheKey;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without a logged-in session the screen closes before any layout is set.
    if (BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN) {
      finish();
      return;
    }
    imManager = ImBusiness.getSystemMessageManager();
    skinEnabled = false;
    cacheKey = getIntent().getStringExtra("cache");
    if (TextUtils.isEmpty(cacheKey)) {
      finish();
      return;
    }
    setContentView(R.layout.search_share_win);
    setupSearchLayout();
    progressDialog = new ProgressDialog(this);
    // Horizontal progress style; cancelling the dialog is handled by SharePhotoCancelListener.
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setMessage("正在处理图片...");
    progressDialog.setCancelable(true);
    progressDialog.setOnCancelListener(new SharePhotoCancelListener(this));
    searchAdapter.setListener(new SearchResultCallback());
    resultList = (ListView) findViewById(R.id.list_view_searchfriend);
    searchEdit = (EditText) findViewById(R.id.et_search_friend);
    clearButton = findViewById(R.id.clear_search_friend);
    noResultView = (TextView) findViewById(R.id.no_result_view);
    searchAdapter.setEmptyView(noResultView);
    searchAdapter.setListView(resultList);
    // Default items are filled before the adapter is attached to the list.
    searchAdapter.fillDefaultItems();
    resultList.setAdapter(searchAdapter);
    searchAdapter.getFilter();
    searchEdit.addTextChangedListener(new SearchTextWatcher(this));
    clearButton.setOnClickListener(new ClearTextClickListener(this));
    // The clear button starts hidden.
    clearButton.setVisibility(View.INVISIBLE);
  }

  @Override
  protected void onDestroy() {
    if (progressDialog != null) {
      // Cancels the progress dialog so it does not outlive the activity's window.
      progressDialog.cancel();
    }
    searchAdapter.clear();
    super.onDestroy();
  }

  private void setupSearchLayout() {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    // Panel width is 240 dp; height is six rows of 8 dp plus 40 px, plus 57 dp. At density 1.5
    // that gives width 360 and height (12 + 40) * 6 + 85 = 397.
    final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, metrics);
    final int height =
        ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, metrics) + 40) * 6
            + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 57, metrics);
    final int locationX = getIntent().getIntExtra("locationX", 0);
    final int locationY = getIntent().getIntExtra("locationY", 0);
    Logger2.v("location", locationX + ";" + locationY);
    View layout = findViewById(R.id.search_share_layout);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
    layoutParams.gravity = Gravity.LEFT;
    // The panel ends a little right of the caller's x position: with locationX 1000 at density
    // 1.5, the left margin is 1000 - 360 + 69 = 709.
    layoutParams.leftMargin =
        locationX - width + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, metrics);
    layoutParams.topMargin =
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, metrics);
    layout.setLayoutParams(layoutParams);
    // Touches inside the panel are consumed, while touches on the surrounding space go to
    // FinishOnTouchListener.
    layout.setOnTouchListener(new ConsumeTouchListener(this));
    findViewById(R.id.search_share_space).setOnTouchListener(new FinishOnTouchListener(this));
  }

  /**
   * Copies srcFile to destFile in 1444-byte chunks, printing the running byte count; any exception
   * makes it return false.
   */
  static boolean copyFile(File srcFile, File destFile) {
    boolean flag = false;
    try {
      int bytesum = 0;
      int byteread = 0;
      if (srcFile.exists()) { // 文件存在时
        InputStream inStream = new FileInputStream(srcFile); // 读入原文件
        FileOutputStream fs = new FileOutputStream(destFile);
        byte[] buffer = new byte[1444];
        while ((byteread = inStream.read(buffer)) != -1) {
          bytesum += byteread; // 字节数 文件大小
          System.out.println(bytesum);
          fs.write(buffer, 0, byteread);
        }
        inStream.close();
        fs.close();
      }
      flag = true;
    } catch (Exception e) {
      flag = false;
    }
    return flag;
  }

  /**
   * Routes buddy and group picks into one path that differs only by the group flag.
   */
  class SearchResultCallback implements SearchAdapter.SearchListener {
    final SharePhotoActivity activity = SharePhotoActivity.this;

    @Override
    public void onBuddySelected(String uin) {
      showSearchResult(false, uin);
    }

    @Override
    public void onGroupSelected(String uin) {
      showSearchResult(true, uin);
    }

    public void showSearchResult(final boolean isGroup, final String uin) {
      AndroidUtils.hideKeyboard(SharePhotoActivity.this, searchEdit);
      // The share task starts right away with the chosen account.
      new ShareImageTask(this, SharePhotoActivity.this, isGroup, uin).execute();
    }
  }

  @Override
  public boolean allowsRotation() {
    return false;
  }

}
