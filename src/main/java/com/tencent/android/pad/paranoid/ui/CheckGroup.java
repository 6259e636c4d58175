package com.tencent.android.pad.paranoid.ui;

import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Radio behaviour for compound buttons that need not share a parent: checking one unchecks the
 * others, and the selection listener hears of the newly checked button.
 */
public class CheckGroup implements CompoundButton.OnCheckedChangeListener {

	public interface SelectionListener {
		void onButtonSelected(CompoundButton button);
	}

	private final List<CompoundButton> buttons = new ArrayList<CompoundButton>();
	private SelectionListener selectionListener;
	private boolean updating;

	public void addButton(CompoundButton button) {
		buttons.add(button);
		button.setOnCheckedChangeListener(this);
	}

	public void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (updating || !isChecked) {
			return;
		}
		updating = true;
		for (CompoundButton other : buttons) {
			if (other != button && other.isChecked()) {
				other.setChecked(false);
			}
		}
		updating = false;
		if (selectionListener != null) {
			selectionListener.onButtonSelected(button);
		}
	}
}
