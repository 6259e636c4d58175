package com.tencent.android.pad.paranoid.ui;

import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.utils.ClipboardHelper;

/**
 * Activity whose content sits in a Frame made by createFrame: setContentView puts the layout into
 * the frame's content area. The frame's back button finishes the activity. With closeOnBack
 * false, the Back key keeps a task-root window alive by moving its task to the back.
 */
public abstract class FrameActivity extends SkinActivity {

	/** Copying chat text keeps the text and drops the images. */
	public static final ClipboardHelper.TextFilter copyCallback = new ClipboardHelper.ImageSpanStripper();

	protected boolean closeOnBack = true;
	protected Menu optionsMenu;

	private Frame frame;

	protected abstract Frame createFrame();

	public Frame getFrame() {
		return frame;
	}

	private Frame installFrame() {
		if (frame == null) {
			frame = createFrame();
			frame.setOnBackClickListener(new FinishOnClickListener(this));
			frame.setOnTouchListener(new ConsumeTouchListener(this));
			super.setContentView(frame);
		}
		return frame;
	}

	@Override
	public void setContentView(int layoutResID) {
		installFrame().setContentLayout(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		installFrame().setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		installFrame().setContent(view, params);
	}

	/**
	 * Called when the window comes back to the front, so subclasses can bring their content up to
	 * date.
	 */
	protected void onRefresh() {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		onRefresh();
	}

	@Override
	public void onBackPressed() {
		if (!closeOnBack && isTaskRoot()) {
			moveTaskToBack(true);
		} else {
			super.onBackPressed();
		}
	}
}
