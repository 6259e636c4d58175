package com.tencent.android.pad.im.utils;

import android.view.View;

import com.tencent.android.pad.iphone5.R;

/**
 * Card coordinates: once card_2 holds its two characters the focus moves on to card_3.
 */
class CardTwoTextWatcher extends CardOneTextWatcher {

	/* package */CardTwoTextWatcher(View layout) {
		super(layout, R.id.mibao_card_3);
	}
}
