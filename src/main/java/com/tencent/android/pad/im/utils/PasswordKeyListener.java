package com.tencent.android.pad.im.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Swallows the search key, which would otherwise close the dialog without a callback.
 */
class PasswordKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
