/*
 * Parses a signature lookup response and shows the text in a TextView. parseStream turns any
 * non-zero retcode into an IOException. It then reads only the first entry of the result list,
 * keeping its "s" number in uin for getSizes and returning its "n" string. onResult puts that
 * string on the view.
 */
package com.tencent.android.pad.im.ui;

import android.widget.TextView;

import com.tencent.android.pad.paranoid.utils.AnyValueObject;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.http.LongArrayParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

class SignatureFetchCallback implements LongArrayParser<String> {
	long uin;
	final BuddyAddDetailActivity activity;
	private final TextView signatureView;

	SignatureFetchCallback(BuddyAddDetailActivity activity,
			TextView signatureView) {
		this.activity = activity;
		this.signatureView = signatureView;
	}

	@Override
	public String parseStream(InputStream inputStream,
			String... args) throws Exception {
		AnyValueObject response = new AnyValueObject(inputStream);
		if (response.getInt("retcode") != 0) {
			throw new IOException();
		}
		ArrayList result = response.getArrayList("result");
		Logger2.v("AnyValueObject", "mysig = " + result.toString());
		String signature;
		// An empty list gives an empty signature and leaves uin unchanged, which is 0 if no
		// earlier parse set it.
		if (0 == result.size()) {
			signature = "";
		} else {
			this.uin = ((Number) ((HashMap) result.get(0)).get("s"))
					.longValue();
			signature = (String) ((HashMap) result.get(0)).get("n");
		}
		return signature;
	}

	@Override
	public void onResult(String signature, String... args) {
		this.signatureView.setText(signature);
	}

	@Override
	public long[] getSizes(String... args) {
		return new long[] { this.uin };
	}
}
