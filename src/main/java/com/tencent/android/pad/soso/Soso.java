/*
 * Search widget activity: the typed query is GB2312-encoded, appended to a URL prefix read from
 * resources and opened in the in-app browser, while an empty field opens a fixed home page
 * instead. The search button and the keyboard search action both go through search.
 */
package com.tencent.android.pad.soso;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.task.MainHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Soso extends DesktopWidgetActivity implements TextView.OnEditorActionListener {

	private String searchUrl;

	EditText searchInput;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.searchUrl = getResources().getString(R.string.soso_url);
		setContentView(R.layout.soso);
		this.searchInput = ((EditText) findViewById(R.id.SearchValue));
		searchInput.setOnEditorActionListener(this);
		BaseDesktopApplication application = (BaseDesktopApplication) getApplication();
		// Deferred through MainHandler so that focus is requested after onCreate returns; skipped
		// when HAS_SDK_11 is true.
		if (!BaseDesktopApplication.HAS_SDK_11)
			MainHandler.post(new FocusSearchRunnable(this));
	}

	public void search(View view) {
		reportKey((short) 60);
		Editable text = this.searchInput.getText();
		if (text.length() > 0)
			try {
				// If GB2312 is unsupported, the method returns without clearing the field or
				// opening the browser.
				String url = this.searchUrl + URLEncoder.encode(text.toString(), "GB2312");
				text.clear();
				TTBrowserActivity.launchUrl(Soso.this, url);
			} catch (UnsupportedEncodingException e) {
				return;
			}
		else {
			text.clear();
			TTBrowserActivity.launchUrl(Soso.this, "http://www.soso.com");
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search(null);
		}
		// Returning false leaves the action unconsumed, so the editor's default handling still
		// runs after the search.
		return false;
	}
}
