package com.tencent.android.pad.im.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Filters the share targets as the search text changes; the clear button shows only while there
 * is text to clear.
 */
class SearchTextWatcher implements TextWatcher {
  final SharePhotoActivity activity;

  SearchTextWatcher(SharePhotoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void afterTextChanged(Editable s) {
    activity.searchAdapter.getFilter().filter(s.toString());
    activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
}
