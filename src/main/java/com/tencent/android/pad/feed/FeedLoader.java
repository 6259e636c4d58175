/*
 * Turns a blog page response into an ordered list of text and image segments and keeps that list
 * for display. Until onResult replaces it, the list holds one placeholder text segment. parse2
 * drops everything before the JavaScript variable prefix, reads the JSON, takes result.content and
 * removes font tags. It then cuts one leading tag or one plain text run from the content on each
 * pass until nothing is left. Readers use size and getItem, which see the parsed list only after
 * onResult.
 */
package com.tencent.android.pad.feed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import com.tencent.qplus.http.TextParser;
import com.tencent.qplus.log.Logger2;

public class FeedLoader implements TextParser<List> {

	public static enum SegmentType {
		TEXT, IMG,
	};

	public class Segment {
		public SegmentType type;
		public String text;
		public String imgUrl;

	}

	private List<Segment> items;

	/**
	 * The placeholder gives a list shown before any response one row of refresh text.
	 */
	public FeedLoader() {
		Segment segment = new Segment();
		segment.type = SegmentType.TEXT;
		segment.text = "正在刷新...";
		items = new ArrayList<Segment>();
		items.add(segment);
	}

	public int size() {
		return items.size();
	}

	public Segment getItem(int i) {
		return items.get(i);
	}

	public void onJsonParsed(JSONObject json, String... strings) {
	}

	@Override
	public List<Segment> parse2(String data, String... strings) throws Exception {
		int jsonStart = data.indexOf("var qzoneBlog=");
		data = data.substring(jsonStart + "var qzoneBlog=".length());
		JSONObject json = new JSONObject(data);
		Logger2.d("FeedContent", "json : " + json.toString());
		// A non-zero retcode is only logged. Parsing goes on and still reads result.content.
		int retcode = json.getInt("retcode");
		if (0 != retcode) {
			Logger2.e("FeedContent", "json  retcode" + retcode);
		}
		List<Segment> list = new ArrayList<Segment>();
		JSONObject jsonObjectResult = json.getJSONObject("result");
		data = jsonObjectResult.getString("content");
		String[] patterns = new String[] { "[img]", "[img,", "[qqshow,", "[url=http://" };
		String[] separators = new String[] { "[/img]", "[/img]", "[/qqshow]", "[/url]" };

		// This removes both opening and closing font tags, so "[ft=x]hi[/ft]" becomes "hi".
		data = data.replaceAll("((\\[ft=[^\\]]+\\])|(\\[/ft\\]))", "");
		// Each pass consumes a prefix of data. Because this is a do-while, empty content still
		// runs one pass and yields a single TEXT segment with empty text.
		do {
			Segment segment = new Segment();
			if (data.startsWith("[img]")) {
				int index = data.indexOf(separators[0]);
				String url = data.substring(patterns[0].length(), index);
				if (url.startsWith("http://")) {
					data = data.substring(index + separators[0].length());
					segment.type = SegmentType.IMG;
					segment.imgUrl = url;
					Logger2.d("FeedContent", "img" + segment.imgUrl);
				} else {
					data = data.substring(patterns[0].length());
					segment.type = SegmentType.TEXT;
					segment.text = patterns[0];
					Logger2.d("FeedContent", "text" + segment.text);
				}

			} else if (data.startsWith("[img,")) {
				// secondIndex is the "]" that closes the opening tag, searched from just after
				// "[img,". The URL is the text between that bracket and "[/img]". For a non-http
				// body, the whole opening tag becomes a text segment.
				int secondIndex = data.indexOf("]", patterns[1].length());
				int thirdIndex = data.indexOf(separators[1]);
				String url = data.substring(secondIndex + 1, thirdIndex);
				if (url.startsWith("http://")) {
					data = data.substring(thirdIndex + separators[1].length());
					segment.type = SegmentType.IMG;
					segment.imgUrl = url;
					Logger2.d("FeedContent", "img" + segment.imgUrl);
				} else {
					String temp = data.substring(0, secondIndex + 1);
					data = data.substring(secondIndex + 1);
					segment.type = SegmentType.TEXT;
					segment.text = temp;
					Logger2.d("FeedContent", "text" + segment.text);
				}

			} else if (data.startsWith("[qqshow,")) {
				// This has the same shape as the "[img," case, with "[/qqshow]" as the closing
				// tag.
				int secondIndex = data.indexOf("]", patterns[2].length());
				int thirdIndex = data.indexOf(separators[2]);
				String url = data.substring(secondIndex + 1, thirdIndex);
				if (url.startsWith("http://")) {
					data = data.substring(thirdIndex + separators[2].length());
					segment.type = SegmentType.IMG;
					segment.imgUrl = url;
					Logger2.d("FeedContent", "img" + segment.imgUrl);
				} else {
					String temp = data.substring(0, secondIndex + 1);
					data = data.substring(secondIndex + 1);
					segment.type = SegmentType.TEXT;
					segment.text = temp;
					Logger2.d("FeedContent", "text" + segment.text);
				}
			} else if (data.startsWith("[url=")) {
				// If the link text starts with "[", the opening tag and the first "[/url]" are
				// removed and no segment is made on this pass, so the inner tag is parsed on the
				// next pass. Otherwise only the link text, padded with spaces, is kept, and the
				// target address is dropped.
				int secondIndex = data.indexOf("]", "[url=".length());
				int thirdIndex = data.indexOf(separators[3]);
				String url = data.substring(secondIndex + 1, thirdIndex);
				if (url.startsWith("[")) {
					data = data.substring(secondIndex + 1);
					data = data.replaceFirst("\\[/url\\]", "");
				} else {
					data = data.substring(thirdIndex + separators[3].length());
					segment.type = SegmentType.TEXT;
					segment.text = " " + url + " ";
					Logger2.d("FeedContent", "url" + segment.text);
				}
			} else {
				// Plain text runs up to the earliest tag. Sorting moves the -1 entries for absent
				// tags to the front, where the loop skips them: [-1, 12, -1, 5] sorts to [-1, -1,
				// 5, 12] and gives 5. Tags at index 0 are handled by the branches above, so
				// firstIndex is above 0 and each pass makes progress.
				segment.type = SegmentType.TEXT;
				ArrayList<Integer> indexList = new ArrayList<Integer>();
				indexList.add(data.indexOf(patterns[0]));
				indexList.add(data.indexOf(patterns[1]));
				indexList.add(data.indexOf(patterns[2]));
				indexList.add(data.indexOf("[url="));
				Collections.sort(indexList);
				Logger2.d("",indexList.toString());
				// first tag position after sorting, skipping tags that were not found
				int firstIndex = -1;
				for(Integer i : indexList) {
					if (i != -1) {
						firstIndex = i;
						break;
					}
				}

				if (-1 != firstIndex) {
					String temp = data.substring(0, firstIndex);
					data = data.substring(firstIndex);
					segment.text = temp;
				} else {
					segment.text = data;
					data = "";
				}
				Logger2.d("FeedContent", "content " + segment.text);

			}
			// Only the nested-link pass leaves type null, so that pass adds nothing to the list.
			if (null != segment.type) {
				list.add(segment);
			}

		} while (data.length() > 0);

		return list;
	}

	@Override
	public void onResult(List data, String... strings) {
		items = data;
	}
}
