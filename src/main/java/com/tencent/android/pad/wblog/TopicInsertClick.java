/*
 * Inserts a topic template into the input box, or re-selects a placeholder that is already there,
 * so the user can type over it.
 */
package com.tencent.android.pad.wblog;

import android.text.Editable;
import android.view.View;

import com.tencent.android.pad.iphone5.R;

class TopicInsertClick implements View.OnClickListener {

    final WblogInputActivity activity;

    TopicInsertClick(WblogInputActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final Editable editable = activity.contentEdit.getText();
        final int start = activity.contentEdit.getText().toString().indexOf(activity.getString(R.string.str_inputtopic));

        // If the placeholder text already exists, it is only re-selected, from one character past
        // its start to six past it, and nothing is inserted.
        if (-1 != start) {
            // 选中已有的话题占位文字
            activity.contentEdit.setSelection(start + 1, start + 6);
        } else {
            // Removes the current selection first, so the template replaces any selected text.
            activity.contentEdit.getText().delete(activity.contentEdit.getSelectionStart(),
                    activity.contentEdit.getSelectionEnd());
            // The activity chooses the insert position from the text and the cursor after the
            // deletion.
            final int pos = activity.getInsertPosition(activity.contentEdit.getText().toString(),
                    activity.contentEdit.getSelectionStart());
            // editable is the same buffer read above, so insert changes it in place before setText
            // applies it.
            activity.contentEdit.setText(editable.insert(pos, activity.getTopicTemplate()));
            final int indexOfInputTopic = activity.contentEdit.getText().toString()
                    .indexOf(activity.getString(R.string.str_inputtopic));
            // Selects the same span as the existing-placeholder case, measured in the newly
            // inserted template.
            activity.contentEdit.setSelection(indexOfInputTopic + 1, indexOfInputTopic + 6);
            activity.updateInputState();
        }
    }
}
