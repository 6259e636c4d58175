/*
 * A Runnable that, each time it runs, calls runPendingTask on its ExplandButtonGroup.
 */
package com.tencent.android.pad.paranoid.ui;

class ButtonGroupRunnable implements Runnable {

	final ExplandButtonGroup buttonGroup;
	ButtonGroupRunnable(ExplandButtonGroup buttonGroup){
		this.buttonGroup = buttonGroup;
	}
	@Override
	public void run() {
		buttonGroup.runPendingTask();
		
	}
}
