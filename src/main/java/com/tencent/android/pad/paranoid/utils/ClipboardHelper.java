package com.tencent.android.pad.paranoid.utils;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * The application's own clipboard: it keeps the copied text with its spans (faces), and puts a
 * plain form of it on the system clipboard. A paste whose system text is still that plain form can
 * take the rich copy instead.
 */
public final class ClipboardHelper {

	/**
	 * Turns copied text into the plain text put on the system clipboard.
	 */
	public interface TextFilter {
		String filter(CharSequence text);
	}

	/**
	 * Drops the text covered by image spans (faces, pictures) and keeps the rest, so a copy of
	 * faces only gives "".
	 */
	public static class ImageSpanStripper implements TextFilter {
		@Override
		public String filter(CharSequence text) {
			if (!(text instanceof Spanned)) {
				return text.toString();
			}
			Spanned spanned = (Spanned) text;
			StringBuilder sb = new StringBuilder(text.length());
			for (int i = 0; i < text.length(); i++) {
				if (spanned.getSpans(i, i + 1, ImageSpan.class).length == 0) {
					sb.append(text.charAt(i));
				}
			}
			return sb.toString();
		}
	}

	private static CharSequence text;

	private static String clipboardText;

	private ClipboardHelper() {
	}

	/**
	 * Keeps a copy of the text with its spans and puts filter's plain form on the system
	 * clipboard.
	 */
	public static synchronized void copyText(CharSequence copied, TextFilter filter, Context context) {
		text = new SpannableStringBuilder(copied);
		clipboardText = filter.filter(copied);
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null) {
			cm.setText(clipboardText);
		}
	}

	/**
	 * The copy with its spans, or null before the first copy.
	 */
	public static synchronized CharSequence getText() {
		return text;
	}

	/**
	 * The plain form last put on the system clipboard, or null before the first copy.
	 */
	public static synchronized String getClipboardText() {
		return clipboardText;
	}

	public static synchronized boolean hasText() {
		return text != null && text.length() > 0;
	}
}
