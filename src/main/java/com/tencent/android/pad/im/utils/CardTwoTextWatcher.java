package com.tencent.android.pad.im.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.tencent.android.pad.iphone5.R;

/**
 * Card coordinates: once card_2 holds its two characters the focus moves on to card_3.
 */
class CardTwoTextWatcher implements TextWatcher {
	private final View layout;

	/* package */CardTwoTextWatcher(View layout) {
		this.layout = layout;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() >= 2) {
			layout.findViewById(R.id.mibao_card_3).requestFocus();
		}
	}
}
