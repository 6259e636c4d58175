/*
 * Fills one list row for a FeedItem. It reuses the recycled view or inflates a new one, then sets
 * the avatar and a header line built from colored spans: the nick in blue, the action in white and
 * the relative time in gray. It rebuilds the content area by feed type and content kind, showing
 * plain or linkified text or a ThumbnailFactory image. Rows that are not SHUOSHUO get a
 * FeedItemClickListener on their main container.
 */
package com.tencent.android.pad.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.pad.feed.FeedItem.ContentType;
import com.tencent.android.pad.feed.FeedItem.FeedType;
import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.ui.LimitedImageView;
import com.tencent.android.pad.paranoid.utils.TimeFormatter;

/**
 * 控件
 * 
 */
public class FeedItemRenderer {

	static public View bindItemView(View convertView, ViewGroup parent,
			FeedItem item,Drawable drawable) {
		View view;
		Context mContext = parent.getContext();

		// A recycled view still carries the previous row's state, so every part that varies is
		// reset below: the content children, title visibility, clickability and header text.
		if (null != convertView) {
			view = convertView;
		} else {
			LayoutInflater mLayoutflater = LayoutInflater.from(mContext);
			view = mLayoutflater
					.inflate(R.layout.qzone_home_page_item, null);
		}
		URLImageView mQzoneHomePageAvata = (URLImageView) view
				.findViewById(R.id.qzone_home_page_item_avata);
		TextView mQzoneHomePageTitle = (TextView) view
				.findViewById(R.id.qzone_home_page_item_nick);
		TextView mTitle = (TextView) view
				.findViewById(R.id.qzone_home_page_item_title);
		LinearLayout mContent = (LinearLayout) view
				.findViewById(R.id.qzone_home_page_item_summary);
		View mContainer=view.findViewById(R.id.qzone_home_page_item_main_ly);
		SpannableStringBuilder sb = new SpannableStringBuilder("");
		SpannableString nick = new SpannableString(item.getNick());
		nick.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
				R.color.textcolor_common_blue)), 0, nick.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Inserting at sb.length() appends, so the header reads nick, then action, then time.
		sb.insert(sb.length(), nick);
		mQzoneHomePageAvata.setImageDrawable(drawable);
		// Without this, a reused row would keep the previous item's text or image views and add
		// new ones after them.
		mContent.removeAllViews();
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.LEFT;
		// setOnClickListener makes the container clickable again, so a recycled row can switch
		// correctly between clickable and not clickable.
		if (item.getFeedType() == FeedType.SHUOSHUO) {
			mContainer.setClickable(false);
		} else {
			mContainer.setOnClickListener(new FeedItemClickListener(item, mContext));
		}

		SpannableString action = null;
		// For SHUOSHUO, TEXT gets emoji and link handling with no title. URL shows the title and
		// linkified text without emoji. Any other content kind treats the summary as an image URL.
		if (item.getFeedType() == FeedType.SHUOSHUO) {
			if(item.getContentType() == ContentType.TEXT){
				mTitle.setVisibility(View.GONE);
				TextView textView = new TextView(mContext);
				textView.setText(TextViewUtils.buildEmojiText(TextViewUtils.linkifyUrls(item.getSummary(true)).toString()));
				mContent.addView(textView, lp);
			} else if (item.getContentType() == ContentType.URL) {
				mTitle.setVisibility(View.VISIBLE);
				mTitle.setText(item.getTitle());
				TextView textView = new TextView(mContext);
				textView.setText(TextViewUtils.linkifyUrls(item.getSummary(true)));
				mContent.addView(textView, lp);
			} else {
				mTitle.setVisibility(View.VISIBLE);
				mTitle.setText(item.getTitle());
				LimitedImageView imageView = new LimitedImageView(mContext);
				// The summary is read untruncated here because it is used as the image URL, and
				// cutting it at 139 characters would break a longer address.
				imageView.setImageDrawable(ThumbnailFactory.createThumbnail(item.getSummary(false)));
				mContent.addView(imageView, lp);
			}
			action = new SpannableString(item.getAction());
		} else if (item.getFeedType() == FeedType.BLOG) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(item.getTitle());
			// An empty summary adds no TextView, so the content area stays empty. getSummary runs
			// its double decode on each call, so it runs twice here.
			if (!"".equals(item.getSummary(true))) {
				TextView textView = new TextView(mContext);
				textView.setText(TextViewUtils.buildEmojiText(item.getSummary(true)));
				mContent.addView(textView, lp);
			}
			action = new SpannableString(item.getAction());
		} else if (item.getFeedType() == FeedType.SHARE) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(item.getTitle());
			if (!"".equals(item.getSummary(true))) {
				TextView textView = new TextView(mContext);
				textView.setText(item.getSummary(true));
				mContent.addView(textView, lp);
			}
			action = new SpannableString(item.getAction());
		} else if (item.getFeedType() == FeedType.PHOTO) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(item.getTitle());
			LimitedImageView imageView = new LimitedImageView(mContext);
			imageView.setImageDrawable(ThumbnailFactory.createThumbnail(item.getSummary(false)));
			mContent.addView(imageView, lp);
			action = new SpannableString(item.getAction());
		}
		// Each of the four FeedType branches assigns action, so it is set by this point whenever
		// the item has a feed type.
		action.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
				R.color.textcolor_common_white)), 0, action.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.insert(sb.length(), action);
		// The leading space separates the time from the action. formatTimeDiff receives the item
		// time and the current time, both in milliseconds.
		SpannableString d = new SpannableString(" " + (TimeFormatter.formatTimeDiff(
				item.getDate().getTime(), System.currentTimeMillis())));
		d.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(
						R.color.textcolor_common_gray)), 0, d.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sb.insert(sb.length(), d);
		mQzoneHomePageTitle.setText(sb);
		return view;
	}

}
