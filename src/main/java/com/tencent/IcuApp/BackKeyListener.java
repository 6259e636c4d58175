/*
 * Key listener for the request dialog that consumes the search key so the dialog never sees it;
 * every other key, back included, passes through unchanged.
 */
package com.tencent.IcuApp;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener{
    final VideoDialogActivity activity;

	BackKeyListener(VideoDialogActivity act)
	{
		activity = act;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}

}
