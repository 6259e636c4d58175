/*
 * Click listener for an address suggestion. It replaces the partly typed last entry of the
 * adapter's anchor field with the clicked view's tag plus a semicolon. If the tag is already
 * present, it only drops the partial entry. It then moves the cursor to the end.
 */
package com.tencent.android.pad.mail;

import android.text.Selection;
import android.view.View;
import android.widget.TextView;

class RecipientTagToggleListener implements View.OnClickListener {
    final AddressSuggestAdapter suggestionAdapter;

    RecipientTagToggleListener(AddressSuggestAdapter addressAdapter) {
        suggestionAdapter = addressAdapter;
    }

    @Override
    public void onClick(View arg0) {
        TextView et_add = (TextView) suggestionAdapter.anchorView;
        String allText = et_add.getText().toString();
        String[] array = allText.split(";");
        // Text before the last entry. Example: "a;xy" gives "a;", and clicking a tag "xyz" then
        // yields "a;xyz;".
        String raw_array = allText.substring(0, allText.lastIndexOf(array[array.length - 1]));
        boolean flag = false;
        for (String ar : array) {
            // Exact, case-sensitive comparison against every piece, the partial last one included.
            if (ar.equals((String) arg0.getTag())) {
                flag = true;
            }
        }
        et_add.setText(flag ? raw_array
                        : raw_array + (String) arg0.getTag() + ";");
        // set cursor at last
        Selection.setSelection(et_add.getEditableText(), et_add.getText().length());
    }
}
