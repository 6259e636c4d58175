/*
 * Steps focus through the three card coordinate fields on the keyboard's Next action: card 1 moves
 * to card 2 and card 2 to card 3, both returning true.
 */
package com.tencent.android.pad.im.utils;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;

class FocusNextListener implements TextView.OnEditorActionListener {

	/**
	 * Root layout searched by id for the field that receives focus.
	 */
	private final View view;

	/* package */FocusNextListener(View view) {
		this.view = view;
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_NEXT) {
			if (textView.getId() == R.id.mibao_card_1) {
				view.findViewById(R.id.mibao_card_2).requestFocus();
			} else if (textView.getId() == R.id.mibao_card_2) {
				view.findViewById(R.id.mibao_card_3).requestFocus();
			} else {
				// Next from any other field, including card 3, keeps the default handling.
				return false;
			}
			return true;
		}
		return false;
	}
}
