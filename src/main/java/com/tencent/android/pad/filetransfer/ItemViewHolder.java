/*
 * A plain holder of references to the views of one file-transfer list row: icons, texts, progress
 * bar, action bar, buttons and root layout. It has no logic of its own.
 */
package com.tencent.android.pad.filetransfer;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class ItemViewHolder {
	public ImageView stateIcon;
	public ImageView itemIcon;
	public TextView nameText;
	public LinearLayout actionBar;
	public ProgressBar progressBar;
	public TextView stateText;
	public Button leftButton;
	public Button rightButton;
	public TextView sizeText;
	public FrameLayout rootLayout;
	public ImageView arrowIcon;
}
