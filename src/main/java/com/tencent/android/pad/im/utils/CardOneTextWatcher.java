package com.tencent.android.pad.im.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.tencent.android.pad.iphone5.R;

/**
 * Card coordinates: once card_1 holds its two characters the focus moves on to card_2 (nextId).
 */
class CardOneTextWatcher implements TextWatcher {
	private final View layout;
	private final int nextId;

	/* package */CardOneTextWatcher(View layout) {
		this(layout, R.id.mibao_card_2);
	}

	/* package */CardOneTextWatcher(View layout, int nextId) {
		this.layout = layout;
		this.nextId = nextId;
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
			layout.findViewById(nextId).requestFocus();
		}
	}
}
