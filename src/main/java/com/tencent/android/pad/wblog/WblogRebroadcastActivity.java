package com.tencent.android.pad.wblog;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.android.pad.im.business.ImBusiness;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.iphone5.R;
import com.tencent.qplus.data.UserInfo;

/**
 * Replies to (type 0) or rebroadcasts (type 1) the post open in the widget. Extras: type,
 * parentId, content (the post's text), count and name (for a post that is itself a rebroadcast).
 * RESULT_OK tells the widget to reload.
 */
public class WblogRebroadcastActivity extends ImActivity {

    EditText contentEdit;

    int type;

    UserInfo account;

    WblogMessage sourceMessage;

    private TextView countView;

    private View sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = ImBusiness.getMyInfo();
        sourceMessage = WblogViewController.getInstance().currentMessage;
        Bundle extras = getIntent().getExtras();
        type = extras.getInt("type");
        setContentView(R.layout.wblog_rebroadcast);
        ((TextView) findViewById(R.id.title)).setText(type == 0 ? "对话" : "转播");
        String content = extras.getString("content");
        int count = extras.getInt("count", 0);
        String name = extras.getString("name");
        StringBuilder original = new StringBuilder(content != null ? content : "");
        if (count > 0) {
            original.append("\n已转播").append(count).append("次");
        }
        ((TextView) findViewById(R.id.text_message_content)).setText(original);
        contentEdit = (EditText) findViewById(R.id.et_rebroadcast_content);
        // a rebroadcast of a rebroadcast keeps the chain: " || @name:"
        if (type == 1 && name != null && name.length() > 0 && sourceMessage != null) {
            contentEdit.setText(" || @" + name + ": " + content);
            contentEdit.setSelection(0);
        }
        countView = (TextView) findViewById(R.id.float_count);
        sendButton = findViewById(R.id.btn_send);
        findViewById(R.id.close_button).setOnClickListener(new CloseRebroadcastClick(this));
        sendButton.setOnClickListener(new RebroadcastSubmitClick(this));
        contentEdit.addTextChangedListener(new RebroadcastTextWatcher(this));
        if (sourceMessage == null) {
            finish();
            return;
        }
        updateInputState();
    }

    String getContent() {
        return contentEdit.getText().toString();
    }

    /**
     * A reply needs text; a rebroadcast may be empty. Neither may pass 140 characters.
     */
    void updateInputState() {
        int remaining = WblogInputActivity.MAX_LENGTH - getContent().length();
        countView.setText(String.valueOf(remaining));
        sendButton.setEnabled(remaining >= 0 && (type == 1 || getContent().trim().length() > 0));
    }

    void onSendResult(boolean success) {
        if (success) {
            setResult(RESULT_OK);
            finish();
        } else {
            updateInputState();
        }
    }
}
