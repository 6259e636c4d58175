package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Bar of buttons along the bottom edge (portrait) or the right edge (landscape). Buttons added
 * with addButton are inserted at a position among the others; fixed buttons always follow them.
 */
public class NavigationBar extends FrameLayout {

	private LinearLayout bar;
	private LinearLayout buttons;
	private LinearLayout fixedButtons;
	private boolean landscape = false;
	/**
	 * Dividers with their {portrait, landscape} drawables.
	 */
	private ArrayList<ImageView> dividers = new ArrayList<ImageView>();
	private ArrayList<int[]> dividerResources = new ArrayList<int[]>();

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER);
		buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.CENTER);
		fixedButtons = new LinearLayout(context);
		fixedButtons.setGravity(Gravity.CENTER);
		bar.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		bar.addView(fixedButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		applyOrientation();
	}

	/**
	 * Landscape stacks the buttons vertically, portrait lays them out in a row.
	 */
	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
		applyOrientation();
	}

	private void applyOrientation() {
		int orientation = landscape ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
		bar.setOrientation(orientation);
		buttons.setOrientation(orientation);
		fixedButtons.setOrientation(orientation);
		for (int i = 0; i < dividers.size(); i++) {
			int[] res = dividerResources.get(i);
			dividers.get(i).setImageResource(landscape ? res[1] : res[0]);
		}
	}

	/**
	 * Inserts a button at pos among the movable buttons; a position past the end appends.
	 */
	public void addButton(int pos, int drawableRes, View.OnClickListener listener) {
		ImageButton button = createButton(drawableRes, listener);
		buttons.addView(button, clampPosition(pos), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Appends a button after all movable buttons.
	 */
	public void addFixedButton(int drawableRes, View.OnClickListener listener) {
		ImageButton button = createButton(drawableRes, listener);
		fixedButtons.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Inserts a divider at pos among the movable buttons. Its drawable follows the orientation.
	 */
	public void addDivider(int pos, int portraitRes, int landscapeRes) {
		ImageView divider = new ImageView(getContext());
		divider.setImageResource(landscape ? landscapeRes : portraitRes);
		dividers.add(divider);
		dividerResources.add(new int[] {portraitRes, landscapeRes });
		buttons.addView(divider, clampPosition(pos), new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private int clampPosition(int pos) {
		if (pos < 0 || pos > buttons.getChildCount()) {
			return buttons.getChildCount();
		}
		return pos;
	}

	private ImageButton createButton(int drawableRes, View.OnClickListener listener) {
		ImageButton button = new ImageButton(getContext());
		button.setBackgroundResource(drawableRes);
		button.setOnClickListener(listener);
		return button;
	}
}
