/*
 * Builds a state list in which each drawable is chosen by a one-entry state set holding its id,
 * matching how BuddyHeadDrawable sets its mask state.
 */
package com.tencent.android.pad.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class IndexedStateDrawable extends StateListDrawable {
	public IndexedStateDrawable(int[] ids, Drawable[] drawables) {
		super();
		// The two arrays are paired by index, so their lengths must match.
		if (ids.length != drawables.length) {
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < drawables.length; i++) {
			addState(new int[] { ids[i] }, drawables[i]);
		}
	}
}
