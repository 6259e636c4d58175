/*
 * Shows tips from a string array resource, one at a time, in an inflated bubble view. The current
 * index is saved in the "Tips" preferences, so the same tip comes back after a restart. A click on
 * the bubble calls nextTip, which advances the index with wrap-around, saves it and redraws.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TipsView {
	public static final String PREFS_NAME = "Tips";
	public static final String PAGE_KEY = "current_page";
	/**
	 * Splits the header from the message and removes the spaces around that newline.
	 */
	private static final Pattern NEWLINE_PATTERN = Pattern.compile(" *\\n *");
	private static final Pattern DRAWABLE_PATTERN = Pattern.compile(" *@(drawable/[a-z0-9_]+) *");

	private CharSequence[] tips;
	private int currentPage;
	public View view;
	private Context mContext;

	public TipsView(Context context) {
		mContext = context;
		view = LayoutInflater.from(context).inflate(R.layout.desktop_tips, null);

		view.findViewById(R.id.tip_bubble).setOnClickListener(new TipBubbleClickListener(this));

		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, 0);
		// A first run has no saved value and starts at tip 0.
		currentPage = settings.getInt(PAGE_KEY, 0);

		tips = context.getResources().getTextArray(R.array.tips);
		showTip(currentPage);
	}

	private void showTip(int index) {
		if (index >= 0) {
			// First line is the header, the rest the message with an optional @drawable reference
			String[] t = NEWLINE_PATTERN.split(tips[index], 2);
			CharSequence header = t[0];
			CharSequence msg = (t.length > 1) ? t[1] : "";

			Matcher matcher = DRAWABLE_PATTERN.matcher(msg);
			if (matcher.find()) {
				String resName = matcher.group(1);
				// The "drawable/..." type/name form is resolved against this app's package.
				int resId = mContext.getResources().getIdentifier(resName, null, mContext.getPackageName());
				ImageView callout = ((ImageView) view.findViewById(R.id.tip_callout));
				callout.setImageResource(resId);
				callout.setVisibility(View.VISIBLE);
				msg = matcher.replaceFirst("");
			} else {
				((ImageView) view.findViewById(R.id.tip_callout)).setImageDrawable(null);
				view.findViewById(R.id.tip_callout).setVisibility(View.GONE);
			}

			((TextView) view.findViewById(R.id.tip_header)).setText(header);
			TextView msgView = (TextView) view.findViewById(R.id.tip_message);
			msgView.setEllipsize(TruncateAt.START);
			msgView.setEllipsize(TruncateAt.END);
			msgView.setText(msg);
			((TextView) view.findViewById(R.id.tip_footer)).setText((index + 1) + "/" + tips.length);
		}
	}

	public void nextTip() {
		currentPage = nextIndex();
		// The index is written with commit before redrawing, so the next launch opens on this tip.
		mContext.getSharedPreferences(PREFS_NAME, 0).edit().putInt(PAGE_KEY, currentPage).commit();
		showTip(currentPage);
	}

	private int nextIndex() {
		// Wraps to the first tip, e.g. with five tips index 4 becomes 0.
		return (currentPage + 1) % tips.length;
	}
	
}
