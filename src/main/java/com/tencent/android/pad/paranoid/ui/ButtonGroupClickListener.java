/*
 * Passes each click on any view it is attached to into the given ExplandButtonGroup's
 * handleButtonClick method.
 */
package com.tencent.android.pad.paranoid.ui;

import android.view.View;

class ButtonGroupClickListener implements View.OnClickListener {

	final ExplandButtonGroup buttonGroup;
	ButtonGroupClickListener(ExplandButtonGroup buttonGroup){
		this.buttonGroup = buttonGroup;
	}
	@Override
	public void onClick(View v) {
		 buttonGroup.handleButtonClick();
		
	}
}
