/*
 * An EditText for chat messages whose context menu copies, cuts and pastes emoticon images as well
 * as text. Copy and cut build markup with toMarkupRange and store it in ClipboardHelper. They also
 * put ClipboardHelper's plain clipboard text on the system clipboard. Paste compares the system
 * clipboard with that plain text. On a match it inserts ClipboardHelper's stored content, rebuilt
 * by expandMarkup, instead of the plain text. createFaceSpan attaches each face span it builds to
 * this view.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.tencent.android.pad.im.utils.TextViewUtils;

import java.util.regex.Pattern;

public class MsgEditText extends EditText {
  /**
   * Item ids for the custom menu. The onTextContextMenuItem switch dispatches on them, so each
   * must differ from the others and from the platform paste and input-method ids.
   */
  private static final int selectAllItemId = 2;
  private static final int copyAllItemId = 41;

  private static final int cutAllItemId = 31;
  private static final int copyItemId = 4;
  private static final int cutItemId = 3;

  private static final int pasteItemId = android.R.id.paste;
  private static final int inputMethodItemId = android.R.id.switchInputMethod;

  /**
   * Filter passed to ClipboardHelper.copyText on every copy and cut.
   */
  private static com.tencent.android.pad.paranoid.utils.ClipboardHelper.TextFilter clipboardCodec = new com.tencent.android.pad.paranoid.utils.ClipboardHelper.ImageSpanStripper();
  // matches the start of an image tag such as "[12"
  private static final Pattern imageTagPattern = Pattern.compile("\\[\\d+");

  public MsgEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public MsgEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MsgEditText(Context context) {
    super(context);
  }

  @Override
  protected void onCreateContextMenu(ContextMenu menu) {
    // One listener instance serves every item and forwards the item id to onTextContextMenuItem.
    ContextMenuItemListener halfTouchContextMenuItemListener = new com.tencent.android.pad.im.ui.MsgEditText.ContextMenuItemListener();

    // menuOrder rises only for items actually added, so the items keep their listed order without
    // gaps when some are left out.
    int menuOrder = 0;

    CharSequence text = getText();
    if (text != null && text.length() > 0) {
      menu.add(Menu.NONE, selectAllItemId, menuOrder++, "选择").setOnMenuItemClickListener(
          halfTouchContextMenuItemListener);
      menu.add(Menu.NONE, copyAllItemId, menuOrder++, "全部复制").setOnMenuItemClickListener(
          halfTouchContextMenuItemListener);
      menu.add(Menu.NONE, cutAllItemId, menuOrder++, "全部剪切").setOnMenuItemClickListener(
          halfTouchContextMenuItemListener);
    }
    int selectionStart = getSelectionStart();
    int selectionEnd = getSelectionEnd();
    // Copy and cut of a range appear only for a non-empty selection, whichever end comes first. A
    // caret at 4..4 adds neither.
    if (Math.max(selectionStart, selectionEnd) > Math.min(selectionStart, selectionEnd)) {
      menu.add(Menu.NONE, copyItemId, menuOrder++, "复制").setOnMenuItemClickListener(
          halfTouchContextMenuItemListener);
      menu.add(Menu.NONE, cutItemId, menuOrder++, "剪切").setOnMenuItemClickListener(
          halfTouchContextMenuItemListener);
    }
    ClipboardManager cManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
    CharSequence clipboardText = cManager.getText();
    // Paste is offered when the system clipboard holds a non-empty string. It is also offered when
    // the clipboard holds an empty string equal to ClipboardHelper's plain clipboard text while
    // ClipboardHelper still stores non-empty content.
    if (clipboardText != null
        && (clipboardText.length() > 0 || (clipboardText.toString()
            .equals(com.tencent.android.pad.paranoid.utils.ClipboardHelper.getClipboardText())
            && com.tencent.android.pad.paranoid.utils.ClipboardHelper.getText() != null && com.tencent.android.pad.paranoid.utils.ClipboardHelper
            .getText().length() > 0))) {
      menu.add(Menu.NONE, pasteItemId, menuOrder++, "粘贴").setOnMenuItemClickListener(
          halfTouchContextMenuItemListener);
    }
    // The input-method item is added unconditionally, so the menu is never empty.
    menu.add(Menu.NONE, inputMethodItemId, menuOrder++, "输入法").setOnMenuItemClickListener(
        halfTouchContextMenuItemListener);

    menu.setHeaderTitle("编辑文本");
  }

  private class ContextMenuItemListener implements MenuItem.OnMenuItemClickListener {
    @Override
    public boolean onMenuItemClick(MenuItem item) {
      return onTextContextMenuItem(item.getItemId());
    }
  }

  @Override
  public boolean onTextContextMenuItem(int id) {
    // min and length bound the range that copy, cut and paste act on. Without focus they span the
    // whole text, e.g. 0 and 10 for ten characters.
    int length = getText().length();
    int min = 0;

    if (isFocused()) {
      int selStart = getSelectionStart();
      int selEnd = getSelectionEnd();

      // The ends are ordered and clamped at zero, so a backward selection works too: start 7 and
      // end 3 give min 3 and length 7. Despite its name, length holds the end offset.
      min = Math.max(0, Math.min(selStart, selEnd));
      length = Math.max(0, Math.max(selStart, selEnd));
    }

    switch (id) {
    case selectAllItemId:
      Selection.setSelection(getText(), 0, getText().length());
      break;
    case cutItemId:
      // Cut stores the markup of min..length and mirrors ClipboardHelper's plain text to the
      // system clipboard so a later paste can recognise it. Only then does it delete the range.
      com.tencent.android.pad.paranoid.utils.ClipboardHelper.copyText(
          toMarkupRange(min, length, getText(), getContext()), clipboardCodec, getContext());
      ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
      cm.setText(com.tencent.android.pad.paranoid.utils.ClipboardHelper.getClipboardText());
      getText().delete(min, length);
      break;
    case cutAllItemId:
      com.tencent.android.pad.paranoid.utils.ClipboardHelper.copyText(toMarkup(getText(), getContext()),
          clipboardCodec, getContext());
      cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
      cm.setText(com.tencent.android.pad.paranoid.utils.ClipboardHelper.getClipboardText());
      getText().clear();
    case inputMethodItemId:
      return super.onTextContextMenuItem(id);
    case copyItemId:
      // Copy stores the markup of the selected range only and leaves the editor text untouched.
      com.tencent.android.pad.paranoid.utils.ClipboardHelper.copyText(
          toMarkupRange(min, length, getText(), getContext()), clipboardCodec, getContext());

      // to write a text to set the clipboard in normal type
      cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
      cm.setText(com.tencent.android.pad.paranoid.utils.ClipboardHelper.getClipboardText());
      break;
    case copyAllItemId:
      // Copy-all stores the markup of the entire text regardless of the selection.
      com.tencent.android.pad.paranoid.utils.ClipboardHelper.copyText(toMarkup(getText(), getContext()),
          clipboardCodec, getContext());

      // to write a text to set the clipboard in normal type
      cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
      cm.setText(com.tencent.android.pad.paranoid.utils.ClipboardHelper.getClipboardText());
      break;
    case pasteItemId:
      cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
      CharSequence text = cm.getText();
      // A match means the system clipboard still holds the plain text ClipboardHelper produced, so
      // ClipboardHelper's richer content is pasted instead.
      if (com.tencent.android.pad.paranoid.utils.ClipboardHelper.hasText()
          && text.toString().equals(com.tencent.android.pad.paranoid.utils.ClipboardHelper.getClipboardText())) {
        // The platform paste runs against an empty clipboard, and the original clipboard text is
        // restored right after.
        cm.setText("");
        super.onTextContextMenuItem(id);
        cm.setText(text);

        /**
         * convert image tags in the internal clipboard to emotican spans, if
         * any.
         */
        getText().insert(min,
            expandMarkup(com.tencent.android.pad.paranoid.utils.ClipboardHelper.getText(), getContext()));
        return true;
      } else {
        // Any other clipboard content goes through the platform paste unchanged.
        super.onTextContextMenuItem(id);
        return true;
      }
    }
    return true;
  }

  public SpannableStringBuilder toMarkup(Editable editable, Context context) {
    return toMarkupRange(0, editable.length(), editable, context);
  }

  /**
   * Rebuilds display text from stored markup. Only a SpannableStringBuilder is scanned; any other
   * CharSequence is returned as is.
   */
  private CharSequence expandMarkup(CharSequence src, Context context) {
    int len = src.length();
    if (src instanceof SpannableStringBuilder) {
      SpannableStringBuilder spannable = (SpannableStringBuilder) src;
      SpannableStringBuilder ret = new SpannableStringBuilder();

      ImageSpan[] spans = spannable.getSpans(0, len, ImageSpan.class);
      int total = spans.length;

      // runLow marks the end of the text already copied. The gap from runLow to each span's start
      // is appended before the span itself is handled.
      int runLow = 0;
      for (int index = 0; index < total; index++) {
        ImageSpan imageSpan = spans[index];
        int spanStart = spannable.getSpanStart(imageSpan);
        int spanEnd = spannable.getSpanEnd(imageSpan);

        // skip the marker span
        if (imageSpan instanceof com.tencent.android.pad.paranoid.ui.MarkerImageSpan) {
          // Marker spans are dropped: the text before them is kept, but runLow moves past the
          // span's own text.
          if (runLow < spanStart) {
            ret.append(spannable.subSequence(runLow, spanStart));
          }
          runLow = spanEnd;
        } else {
          CharSequence occurrence = spannable.subSequence(spanStart, spanEnd);
          SpannableString emotionSpan = null;
          if (imageTagPattern.matcher(occurrence).find()) {
            try {
              // Drops the first and last characters, so the tag "[12]" yields "12" and becomes
              // face 12.
              String id = occurrence.toString().substring(1, occurrence.length() - 1);
              emotionSpan = createFaceSpan(Integer.valueOf(id).intValue(), context);
            } catch (Exception e) {
              ;
            }
          }
          if (runLow < spanStart) {
            ret.append(spannable.subSequence(runLow, spanStart));
          }
          ret.append(emotionSpan);
          runLow = spanEnd;
        }
      }
      if (runLow < spannable.length()) {
        ret.append(spannable.subSequence(runLow, spannable.length()));
      }
      return ret;
    } else {
      return src;
    }
  }

  /**
   * Builds clipboard markup for min..max. It keeps the plain text between image spans and drops
   * marker spans along with their text. Each face span is replaced with a new span from
   * createFaceSpan for the same id.
   */
  public SpannableStringBuilder toMarkupRange(int min, int max, Editable editable, Context context) {
    SpannableStringBuilder ret = new SpannableStringBuilder();

    ImageSpan[] spans = editable.getSpans(min, max, ImageSpan.class);
    // Starting at min means text before the range is never copied.
    int runLow = min;
    for (ImageSpan imageSpan : spans) {
      int spanStart = editable.getSpanStart(imageSpan);
      int spanEnd = editable.getSpanEnd(imageSpan);

      // skip the marker span
      if (imageSpan instanceof com.tencent.android.pad.paranoid.ui.MarkerImageSpan) {
        if (runLow < spanStart) {
          ret.append(editable.subSequence(runLow, spanStart));
        }
      } else if (imageSpan instanceof com.tencent.android.pad.paranoid.utils.FaceImageSpan) {
        SpannableString emotionSpan = createFaceSpan(((com.tencent.android.pad.paranoid.utils.FaceImageSpan) imageSpan).id, context);

        if (runLow < spanStart) {
          ret.append(editable.subSequence(runLow, spanStart));
        }

        ret.append(emotionSpan);
      }
      runLow = spanEnd;
    }

    // Clipping to the editable's length keeps a max beyond the text from overrunning subSequence.
    int end = Math.min(max, editable.length());
    if (runLow < end) {
      ret.append(editable.subSequence(runLow, end));
    }
    return ret;
  }

  private SpannableString createFaceSpan(int id, Context ctx) {
    // The span covers the literal tag text, e.g. id 5 gives "[5]" of length 3. When no drawable
    // loads, the plain tag is returned without a span.
    SpannableString ss = new SpannableString("[" + id + "]");
    // The id indexes TextViewUtils.emojiIds to choose the animated face to load.
    com.tencent.android.pad.paranoid.ui.FaceDrawable drawableEmotion = com.tencent.android.pad.paranoid.desktop.ZipResourceLoader.getInstance()
        .loadAnimatedFace(TextViewUtils.emojiIds[id]);

    if (drawableEmotion != null) {
      com.tencent.android.pad.paranoid.utils.FaceImageSpan imageSpan = new com.tencent.android.pad.paranoid.utils.FaceImageSpan(id, drawableEmotion, 0);

      // Every face is drawn in a 56 by 56 box regardless of the drawable's own size.
      drawableEmotion.setBounds(0, 0, 56, 56);
      ss.setSpan(imageSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      imageSpan.attachView(this);
    }
    return ss;
  }
  
  @Override
  public void invalidateDrawable(Drawable drawable) {
    // Any drawable invalidation redraws the whole editor rather than only the drawable's bounds.
    invalidate();
  }
}
