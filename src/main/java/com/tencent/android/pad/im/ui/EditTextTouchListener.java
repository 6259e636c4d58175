/*
 * Touch handler for a text field: on each touch it selects all of the field's text and hides a
 * separate hint view.
 */
package com.tencent.android.pad.im.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

class EditTextTouchListener implements View.OnTouchListener{
	final AddFriendActivity activity;
	private final EditText editText;
	private final TextView hintView;
	EditTextTouchListener(AddFriendActivity activity, EditText editText, TextView hintView){
		this.activity = activity;
		this.editText = editText;
		this.hintView = hintView;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
        editText.selectAll();
        hintView.setVisibility(View.GONE);
		// Returning false leaves the event unconsumed, so the EditText still handles the touch
		// itself.
		return false;
	}

}
