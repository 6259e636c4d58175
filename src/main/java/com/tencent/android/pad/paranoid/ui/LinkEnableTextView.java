/*
 * Text view that uses regular expressions to find URLs, #topic# tags, ["fa",n] emoji markers, "||"
 * separators and "@name:" mentions, and attaches a span to each match. Every setter resets
 * spanList, calls collectSpans once per pattern it wants, applies each collected entry with flag
 * 33 (Spanned.SPAN_EXCLUSIVE_EXCLUSIVE), then sets or appends the text. URL and topic spans are
 * clickable and forward to clickListener or tagListener. Separators and mentions are only coloured
 * grey.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.android.pad.paranoid.skin.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 可显示链接的TextView
 * 
 *
 */
@Deprecated
public class LinkEnableTextView extends TextView {

	static Pattern URL_PATTERN = Pattern.compile("(http://|www\\.)[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(/([A-Za-z0-9]|[\\.\\+\\*\\(\\(\\?\\$\\-,;:@&=/~#%_!])*)*");
	/**
	 * A two-element array with a quoted word and an integer, written without spaces, e.g.
	 * ["fa",12].
	 */
	static Pattern EMOJI_PATTERN = Pattern.compile("\\[\"\\w+\",\\d+\\]");
	static Pattern SEPARATOR_PATTERN = Pattern.compile("\\|\\|");
	static Pattern MENTION_PATTERN = Pattern.compile("@\\w+:");
	/**
	 * Replaced by each setter, so it only holds the entries from the latest call.
	 */
	private ArrayList<SpanEntry> spanList;
	private Context context;

	/**
	 * Unlike the other patterns this is an instance field. The brackets form a union character
	 * class, so letters, digits, '_', '-', CJK ideographs and also '|' count between the two '#',
	 * e.g. "#abc#".
	 */
	Pattern TOPIC_PATTERN = Pattern
			.compile("(#[" + "[a-zA-Z0-9_-]" + "|" + "[\u4e00-\u9fa5]" + "]+#)");

	/** 链接文字的类型 */
	public static final int TYPE_PLAIN = 2;
	/** 链接文字的类型 #...# */
	public static final int TYPE_TOPIC = 3;
	/** 链接文字的类型 http:// */
	public static final int TYPE_URL = 4;
	/** 链接文字的类型 ["fa", xx] */
	public static final int TYPE_EMOJI = 5;
	/** 链接文字的类型 @xxx: 及 || */
	public static final int TYPE_MENTION = 6;

	// 监听用户点击的回调
	OnLinkClickListener clickListener;
	OnLinkClickListener tagListener;

	public LinkEnableTextView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		this.context = context;
		this.spanList = new ArrayList<SpanEntry>();
	}

	public LinkEnableTextView(Context context) {
		super(context);
		this.context = context;
		this.spanList = new ArrayList<SpanEntry>();
	}

	/**
	 * Null or empty input returns before setText, so the previous text stays on screen and only
	 * spanList is cleared.
	 */
	public void setLinkText(String spanrange) {
		spanList = new ArrayList<SpanEntry>();
		if (spanrange == null || spanrange.equals("")) {
			return;
		}
		SpannableString localSpannableString2 = new SpannableString(spanrange);
		collectSpans(spanList, localSpannableString2, URL_PATTERN,
				TYPE_URL);
		for (int i = 0; i < spanList.size(); i++) {
			SpanEntry sEntry = spanList.get(i);
			localSpannableString2.setSpan(sEntry.span, sEntry.start,
					sEntry.end, 33);
		}

		setText(localSpannableString2);
	}

	/**
	 * Appends to the existing text instead of replacing it. URL matches are collected first, then
	 * emoji markers.
	 */
	public void appendEmojiText(String spanrange) {
		spanList = new ArrayList<SpanEntry>();
		if (spanrange == null || spanrange.equals("")) {
			return;
		}
		SpannableString localSpannableString2 = new SpannableString(spanrange);
		collectSpans(spanList, localSpannableString2, URL_PATTERN,
				TYPE_URL);
		collectSpans(spanList, localSpannableString2, EMOJI_PATTERN,
				TYPE_EMOJI);
		for (int i = 0; i < spanList.size(); i++) {
			SpanEntry sEntry = spanList.get(i);
			localSpannableString2.setSpan(sEntry.span, sEntry.start,
					sEntry.end, 33);
		}

		append(localSpannableString2);
	}

	/**
	 * Collection order is topics, URLs, separators, then mentions; ranges from different patterns
	 * are not checked against each other, so overlapping spans can be applied.
	 */
	public void setTaggedText(String spanrange) {
		spanList = new ArrayList<SpanEntry>();
		if (spanrange == null || spanrange.equals(""))
			return;
		SpannableString localSpannableString2 = new SpannableString(spanrange);
		collectSpans(spanList, localSpannableString2, TOPIC_PATTERN,
				TYPE_TOPIC);
		collectSpans(spanList, localSpannableString2, URL_PATTERN,
				TYPE_URL);
		collectSpans(spanList, localSpannableString2, SEPARATOR_PATTERN,
				TYPE_MENTION);
		collectSpans(spanList, localSpannableString2, MENTION_PATTERN,
				TYPE_MENTION);
		for (int i = 0; i < spanList.size(); i++) {
			SpanEntry sEntry = spanList.get(i);
			localSpannableString2.setSpan(sEntry.span, sEntry.start,
					sEntry.end, 33);
		}

		setText(localSpannableString2);
	}

	/**
	 * Attaches spans to the caller's builder directly and displays it; whitespace-only text counts
	 * as empty here.
	 */
	public void setLinkedText(SpannableStringBuilder text) {
		spanList = new ArrayList<SpanEntry>();
		if (text == null || text.toString().trim().equals("")) {
			return;
		}

		collectSpans(spanList,text, URL_PATTERN,
				TYPE_URL);
		for (int i = 0; i < spanList.size(); i++) {
			SpanEntry sEntry = spanList.get(i);
			text.setSpan(sEntry.span, sEntry.start,
					sEntry.end, 33);
		}

		setText(text);
	}
	
	/**
	 * Unlike the other setters there is no null or empty check; the same four patterns as
	 * setTaggedText are applied to the caller's builder.
	 */
	public void setFullyLinkedText(SpannableStringBuilder text){
		spanList = new ArrayList<SpanEntry>();
		collectSpans(spanList, text, TOPIC_PATTERN,
				TYPE_TOPIC);
		collectSpans(spanList, text, URL_PATTERN,
				TYPE_URL);
		collectSpans(spanList, text, SEPARATOR_PATTERN,
				TYPE_MENTION);
		collectSpans(spanList, text, MENTION_PATTERN,
				TYPE_MENTION);
		for (int i = 0; i < spanList.size(); i++) {
			SpanEntry sEntry = spanList.get(i);
			text.setSpan(sEntry.span, sEntry.start,
					sEntry.end, 33);
		}

		setText(text);
	}
	
	

	/**
	 * 设置链接被点击的监听器
	 * 
	 * @param listener
	 */
	public void setClickListener(OnLinkClickListener listener) {
		clickListener = listener;
	}

	/**
	 * 设置话题被点击的监听器
	 * 
	 * @param listener
	 */
	public void setTagListener(OnLinkClickListener listener) {
		tagListener = listener;
	}

	/**
	 * 内部类：保存Span的策略信息
	 */
	class SpanEntry {
		public CharSequence text;
		public CharacterStyle span;
		public int start;
		public int end;
		public int type;
	}

	/**
	 * Reads clickListener at click time, so a listener set after the text is shown still receives
	 * clicks; collectSpans always passes null for extra.
	 */
	public class UrlLinkSpan extends ClickableSpan {
		private String text;
		private String extra;

		public UrlLinkSpan(String text, String extra) {
			this.text = text;
			this.extra = extra;
		}

		@Override
		public void onClick(View view) {
			if (clickListener != null) {
				clickListener.onLinkClick(view, text, extra);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// A fixed opaque colour, whereas TagLinkSpan takes the paint's theme link colour.
			ds.setColor(0xff367bc9); // 蓝色
			ds.setUnderlineText(false); // 无下划线

			// 设置为 非粗体
			ds.setFakeBoldText(false);

		}
	}

	public class TagLinkSpan extends ClickableSpan {
		private String text;
		private String extra;

		public TagLinkSpan(String text, String extra) {
			this.text = text;
			this.extra = extra;
		}

		@Override
		public void onClick(View view) {
			if (tagListener != null) {
				tagListener.onLinkClick(view, text, extra);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false); // 无下划线

			// 设置为 非粗体
			ds.setFakeBoldText(false);

		}
	}

	/**
	 * 把matcher到的内容封装成span
	 * 
	 * @param spansStack
	 * @param source
	 * @param pattern
	 * @param type
	 */
	private final void collectSpans(ArrayList<SpanEntry> spansStack,
			Spannable source, Pattern pattern, int type) {
		// Matches from one pattern never overlap each other because find resumes after the
		// previous match; start and end are char offsets, end exclusive.
		Matcher localMatcher = pattern.matcher(source);
		while (localMatcher.find()) {
			SpanEntry localSpanEntry = null;
			int sstart = localMatcher.start();
			int send = localMatcher.end();
			localSpanEntry = new SpanEntry();
			localSpanEntry.text = source.subSequence(sstart, send);
			// Any type without a case, such as TYPE_PLAIN, leaves span null.
			switch (type) {
			case TYPE_TOPIC:
				localSpanEntry.span = new TagLinkSpan(
						localSpanEntry.text.toString(), null);
				break;
			case TYPE_URL:
				localSpanEntry.span = new UrlLinkSpan(
						localSpanEntry.text.toString(), null);
				break;
			case TYPE_EMOJI:
				// A parse failure or a key other than "fa" leaves span null; the break in the
				// catch only leaves the switch, so the entry is still added below.
				try {
					JSONArray json = new JSONArray(source.subSequence(sstart,
							send) + "");
					// 仅支持"fa"类型的表情
					if (json.getString(0).equals("fa")) {
						// 根据内容创建表情的部分
						localSpanEntry.span = createEmojiSpan(json.getInt(1),
								this.context);
					}
				} catch (JSONException e) {
					break;
				}
				break;
			case TYPE_MENTION:
				// Last case, so no break is needed.
				localSpanEntry.span = new ForegroundColorSpan(0xffaaaaaa);
			}
			localSpanEntry.start = sstart;
			localSpanEntry.end = send;

			spansStack.add(localSpanEntry);
		}
	}

	// 表情图片尚未实现，始终返回null
	private ImageSpan createEmojiSpan(int paramInt, Context context) {
		JSONArray localJSONArray2 = new JSONArray();
		localJSONArray2.put("fa");
		localJSONArray2.put(paramInt);
		SpannableString localSpannableString = new SpannableString(
				localJSONArray2.toString());
		return null;
	}

}
