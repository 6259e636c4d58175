package com.tencent.android.pad.iphone5;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * QActivity's settings: the five saved accounts (qq_user_N / qq_pass_N in the default shared preferences), each with
 * a button that forgets it.
 */
public class QUserS extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		for (int i = 1; i <= 5; i++) {
			final int n = i;
			final TextView account = new TextView(this);
			account.setText("QQ" + n + ": " + settings.getString("qq_user_" + n, ""));
			Button clear = new Button(this);
			clear.setText("清除");
			clear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					settings.edit().remove("qq_user_" + n).remove("qq_pass_" + n).commit();
					account.setText("QQ" + n + ": ");
				}
			});
			list.addView(account);
			list.addView(clear);
		}
		setContentView(list);
	}
}
