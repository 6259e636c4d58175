/*
 * Hosts an image editing screen: onCreate reads the image url and an optional cache path from the
 * launching Intent, loads the image into a DrawFrameImageView and prepares a text Paint, and
 * finishes at once when no url is given. Toolbar click handlers switch the view's active tool,
 * stroke width and color, calling finishDrawing first so an unfinished text frame is closed before
 * the tool changes. Color and text size choices live in fields shared by chooseColor, the two
 * dialogs and the property popup that onCheckedChanged builds on first use. done closes the last
 * shape, renders all shapes onto a copy of the bitmap saved as PNG when any exist, and returns the
 * resulting url and file path as the activity result.
 */
package com.tencent.android.pad.paranoid.image;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.cache.FileHelper;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.skin.SpinnerShape;
import com.tencent.android.pad.paranoid.ui.ImageDrawable;
import com.tencent.qplus.log.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片编辑界面：用户可以在图片上画图形，或输入文本。
 */
public class DrawActivity extends SkinActivity
                implements CompoundButton.OnCheckedChangeListener {

    /**
     * TAG.
     */
    public static String TAG = "DrawActivity";

    /**
     * Sole entry shown by the spinner in the text dialog; taps on the spinner go to
     * ActionClickListener, not to item selection.
     */
    private static final String[] FONT_STYLE_ITEMS = { "设置字体样式" };

    /**
     * Extra url.
     */
    public static final String EXTRA_URL = "url";

    /**
     * Extra cache path.
     */
    public static final String EXTRA_CACHE = "cache";

    /**
     * When this is null onCreate finishes before any view is looked up, so every view field and
     * the paint stay null in that case.
     */
    private String url;

    /**
     * view of pic.
     */
    DrawFrameImageView drawView;

    /**
     * @return the view of pic
     */
    public DrawFrameImageView getDrawView() {
        return drawView;
    }

    /**
     * The same object is handed to drawView, which is why done can read it back through
     * drawView.getDrawable().
     */
    ImageDrawable image;

    /**
     * Optional; only when present is it given to the drawable as its cache file.
     */
    private String cachePath;

    /**
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.skinEnabled = false;
        this.url = this.getIntent().getStringExtra(EXTRA_URL);
        if (null == this.url) {
            this.finish();
        } else {
            this.setContentView(R.layout.edit_pic);
            this.drawView = (DrawFrameImageView) this.findViewById(R.id.draw_img);
            this.image = ImageDrawable.create(this.url, this);
            // The size log a few lines below reads getBitmap() right away, which relies on
            // asynchronous loading being switched off here.
            this.image.setAsync(false);
            this.cachePath = this.getIntent().getStringExtra(EXTRA_CACHE);
            if (null != this.cachePath) {
                File file = new File(this.cachePath);
                this.image.setCacheFile(true, file);
            }
            this.drawView.setImageDrawable(image);

            Logger2.d(TAG, "width" + image.getBitmap().getWidth() + " height" + image.getBitmap().getHeight());
            // textSizeIndex starts at 10, so the resource array must hold at least 11 entries, and
            // each entry must parse as an integer for setTextSize and showSizeDialog.
            this.textSizes = this.getResources()
                            .getStringArray(R.array.paint_text_size);
            this.paint = new Paint();
            this.paint.setColor(Color.parseColor(this.textColor));
            this.paint.setTextSize(Integer.parseInt(this.textSizes[this.textSizeIndex]));
            this.paint.setStrokeWidth(1);

            // Shape tool panel, shown by drawGraph and hidden again by drawText.
            this.toolView = this.findViewById(R.id.draw_tool);
            this.graphRadioGroup = (RadioGroup) this.findViewById(R.id.draw_graph);

            ToggleButton editButton = (ToggleButton) this.findViewById(R.id.btn_edit_paint);
            editButton.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Only reveals the shape panel; the tool itself is chosen later by drawCircle, drawRect or
     * drawArrow.
     */
    public void drawGraph(View v) {
        Logger2.d(TAG, "drawGraph");
        reportKey((short) 118);
        this.toolView.setVisibility(View.VISIBLE);
    }

    public void drawCircle(View v) {
        // finishDrawing may reset the tool to TOOL_NONE, so the new tool must be set after it, not
        // before.
        finishDrawing();
        this.drawView.setTool(DrawFrameImageView.TOOL_CIRCLE);
    }

    public void drawRect(View v) {
        Logger2.d(TAG, "drawRect");
        finishDrawing();
        this.drawView.setTool(DrawFrameImageView.TOOL_RECT);
    }

    public void drawArrow(View v) {
        Logger2.d(TAG, "drawArrow");
        finishDrawing();
        this.drawView.setTool(DrawFrameImageView.TOOL_ARROW);
    }

    /**
     * Order matters: the open text frame is closed, the tool becomes TOOL_TEXT, the shape panel is
     * hidden and its radio selection cleared, and only then is the text input dialog shown.
     */
    public void drawText(View v) {
        Logger2.d(TAG, "drawText");
        reportKey((short) 119);

        finishDrawing();

        this.drawView.setTool(DrawFrameImageView.TOOL_TEXT);
        this.toolView.setVisibility(View.GONE);

        RadioGroup group = (RadioGroup) this.toolView.findViewById(R.id.draw_graph);
        group.check(-1);// clear the selection

        showTextDialog();
    }

    private ImageButton sizeBigButton;
    private ImageButton sizeMiddleButton;
    private ImageButton sizeSmallButton;

    /**
     * The three size buttons are looked up once from the clicked view's root unless
     * onCheckedChanged already filled them from the popup; the clicked button's tag must be a
     * String holding an integer, so a tag of "3" sets a stroke width of 3 for shapes drawn
     * afterwards.
     */
    public void changeStrokeSize(View v) {
        if (this.sizeBigButton == null) {
            View root = v.getRootView();
            this.sizeBigButton = (ImageButton) root.findViewById(R.id.size_big);
            this.sizeMiddleButton = (ImageButton) root.findViewById(R.id.size_middle);
            this.sizeSmallButton = (ImageButton) root.findViewById(R.id.size_small);
        }
        this.sizeBigButton.setSelected(false);
        this.sizeMiddleButton.setSelected(false);
        this.sizeSmallButton.setSelected(false);
        ((ImageButton) v).setSelected(true);

        String tag = (String) v.getTag();

        int size = Integer.parseInt(tag);
        this.drawView.setStrokeWidth(size);
    }

    /**
     * alert text dialog.
     */
    private void showTextDialog() {
        // Builds a fresh dialog on every call and overwrites dialog and textInput, so both always
        // refer to the most recently shown text dialog.
        LayoutInflater inflater = LayoutInflater.from(this);
        View layoutOfDialog = inflater.inflate(R.layout.text_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layoutOfDialog);
        builder.setTitle("输入文字");
        builder.setPositiveButton("确定", new AddTextDialogListener(this));
        builder.setNegativeButton("取消", new CancelDialogListener(this));
        this.dialog = builder.create();
        this.textInput = (EditText) layoutOfDialog.findViewById(R.id.display_text);
        SpinnerShape spinner = (SpinnerShape) layoutOfDialog.findViewById(R.id.text_config_btn);
        spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, FONT_STYLE_ITEMS));
        spinner.setOnClickListener(new ActionClickListener(this));
        this.dialog.show();
    }

    EditText textInput;
    String[] textSizes;

    /**
     * show font size dialog.
     */
    final void showSizeDialog() {
        // The size shown starts from the current textSizeIndex entry, not from any earlier value
        // of size.
        this.size = Integer.parseInt(this.textSizes[this.textSizeIndex]);

        // show dialog
        LayoutInflater inflater = LayoutInflater.from(this);
        View layoutOfDialog = inflater.inflate(R.layout.color_dialog, null);
        // selectedSizeId starts as R.id.red_color, so a view with that id must exist in this
        // layout or setSelected fails on null.
        layoutOfDialog.findViewById(this.selectedSizeId).setSelected(true);

        final TextView display = (TextView) layoutOfDialog.findViewById(R.id.text_size);
        display.setText(new StringBuilder()
                        .append(this.size)
                        .toString());

        View increaseSize = layoutOfDialog.findViewById(R.id.text_size_increase);
        View decreaseSize = layoutOfDialog.findViewById(R.id.text_size_decrease);
        // previewView, previewText, previewString and colorSpan are created only here, and
        // chooseColor in text mode writes to them, so this dialog must have been shown before a
        // text color is picked.
        this.previewView = (TextView) layoutOfDialog.findViewById(R.id.text_preview);
        this.sizeSpan = new AbsoluteSizeSpan(this.size);
        this.colorSpan = new ForegroundColorSpan(Color.parseColor(this.previewColor));
        this.previewText = new SpannableStringBuilder();
        this.previewString = this.getResources()
                        .getString(R.string.preview_text);
        this.previewText.append(this.previewString);
        // Both spans cover the whole preview string and are exclusive at both ends, so text
        // inserted at either edge would not take on the size or color.
        this.previewText.setSpan(this.sizeSpan, 0, this.previewString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.previewText.setSpan(this.colorSpan, 0, this.previewString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.previewView.setText(this.previewText);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layoutOfDialog);
        builder.setTitle("字体样式");
        builder.setPositiveButton("确定", new ApplyColorDialogListener(this));
        builder.setNegativeButton("取消", new RestoreColorDialogListener(this));
        this.dialog = builder.create();

        // The listeners get the display view so they can refresh the number shown when the size
        // changes.
        increaseSize.setOnClickListener(new IncreaseSizeListener(this, display));
        decreaseSize.setOnClickListener(new DecreaseSizeListener(this, display));

        this.dialog.show();
    }

    /**
     * Last color view clicked in either palette; chooseColor copies it into lastSelectedColorId or
     * lastGraphColorId, which lets each palette deselect its own previous choice.
     */
    int selectedColorId = R.id.red_color;

    private int lastGraphColorId = R.id.red_color;

    /**
     * Colors are kept as "#AARRGGBB" strings and turned into ints with Color.parseColor where they
     * are used.
     */
    private String currentColor = "#FFFF0000";

    /**
     * change color by click.
     * 
     * @param v the clicked color view
     */
    public void chooseColor(View v) {
        View root = v.getRootView();
        this.selectedColorId = v.getId();
        // Each known color view id maps to a fixed ARGB string; an unknown id falls back to the
        // same value as the red entry.
        switch (v.getId()) {
        case R.id.black_color:
            this.currentColor = "#FF000000";
            break;
        case R.id.white_color:
            this.currentColor = "#FFFFFFFF";
            break;
        case R.id.grey_color:
            this.currentColor = "#FF868686";
            break;
        case R.id.yellow_color:
            this.currentColor = "#FFF6FF00";
            break;
        case R.id.blue_color:
            this.currentColor = "#FF000CFF";
            break;
        case R.id.green_color:
            this.currentColor = "#FF30FF00";
            break;
        case R.id.red_color:
            this.currentColor = "#FFFF0000";
            break;
        case R.id.pink_color:
            this.currentColor = "#FFFF00FF";
            break;
        default:
            this.currentColor = "#FFFF0000";
            break;
        }
        // With the text tool active the color goes to the text preview and the dialog palette;
        // otherwise it is parsed and sent to drawView for new shapes and toggles the popup
        // palette.
        if (this.drawView.getTool() == DrawFrameImageView.TOOL_TEXT) {
            this.textColor = this.currentColor;
            this.colorSpan = new ForegroundColorSpan(Color.parseColor(this.textColor));
            this.previewText.setSpan(this.colorSpan, 0, this.previewString.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.previewView.setText(this.previewText);
            // The previously selected view is searched for under the clicked view's root, so both
            // ids must be in the same window.
            root.findViewById(this.lastSelectedColorId).setSelected(false);
            this.lastSelectedColorId = this.selectedColorId;
            v.setSelected(true);
        } else {
            int graphColor = Color.parseColor(this.currentColor);
            Logger2.d(TAG, "graphColor : " + graphColor);
            this.drawView.setColor(graphColor);
            root.findViewById(this.lastGraphColorId).setSelected(false);
            this.lastGraphColorId = this.selectedColorId;
            v.setSelected(true);
        }

    }

    public void undo(View view) {
        this.drawView.undo();
    }

    public void done(View view) {
        // finish the last shape
        DrawingFrame last = this.drawView.getLastShape();
        // The last shape is forced to FINISH first so that both the screen and the exported bitmap
        // show it in finished form.
        if (last != null && !BaseDrawingFrame.DrawState.FINISH.equals(last.getState())) {
            last.setState(BaseDrawingFrame.DrawState.FINISH);
            this.drawView.invalidate();
        }

        Intent data = new Intent();
        // draw shapes
        if (this.drawView.hasShapes()) {
            ImageDrawable drawable = (ImageDrawable) this.drawView.getDrawable();
            // A Canvas needs a mutable bitmap, so a mutable RGB_565 copy is made; the loaded
            // bitmap itself stays untouched and any alpha is dropped in the copy.
            Bitmap bitmap = drawable.getBitmap().copy(Bitmap.Config.RGB_565, true);
            Canvas canvas = new Canvas(bitmap);
            // Shapes are drawn in image coordinates with no view matrix, so they land at the same
            // pixels they cover on the original image whatever the current zoom.
            this.drawView.drawShapes(canvas);

            File f = FileHelper.getFile("ImageEdit", "edit");
            try {
                FileOutputStream out = new FileOutputStream(f);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (IOException e) {
                Logger2.logException(TAG, e);
                // A write failure ends the activity with RESULT_CANCELED and no data, instead of
                // returning the unedited image.
                this.setResult(RESULT_CANCELED);
                this.finish();
                return;
            }

            // Uses the same extra keys that onCreate reads, a file URI string for the url and the
            // absolute path for the cache.
            data.putExtra(EXTRA_URL, f.toURI().toString());
            data.putExtra(EXTRA_CACHE, f.getAbsolutePath());
        } else {
            // Without shapes, the original url and the file the image was loaded from are passed back.
            ImageDrawable drawable = (ImageDrawable) this.drawView.getDrawable();
            data.putExtra(EXTRA_URL, drawable.getUrl());
            data.putExtra(EXTRA_CACHE, drawable.getFile()
                            .getAbsolutePath());
        }

        this.setResult(RESULT_OK, data);
        this.finish();
    }

    @Override
    public boolean allowsRotation() {
        return false;
    }

    /**
     * Text paint set up in onCreate from textColor and the textSizes entry at textSizeIndex;
     * exposed through getPaint.
     */
    Paint paint;
    int size;
    /**
     * Both indices point into textSizes and start at the same entry.
     */
    int textSizeIndex = 10;
    int defaultSizeIndex = 10;
    String textColor = "#FFFF0000";
    String previewColor = "#FFFF0000";

    /**
     * @return the paint
     */
    public Paint getPaint() {
        return this.paint;
    }

    /**
     * @return the graphRadioGroup
     */
    public RadioGroup getGraphRadioGroup() {
        return this.graphRadioGroup;
    }

    private RadioGroup graphRadioGroup;

    private PopupWindow propertyPopup;

    /**
     * Acts only when the last shape is a TextFrame still in DRAWING; the tool then becomes
     * TOOL_NONE, so touches pan and zoom until another tool is chosen.
     */
    private void finishDrawing() {
        DrawingFrame last = this.drawView.getLastShape();
        if (last instanceof TextFrame) {
            if (BaseDrawingFrame.DrawState.DRAWING.equals(last.getState())) {
                last.setState(BaseDrawingFrame.DrawState.FINISH);
                this.drawView.setTool(DrawFrameImageView.TOOL_NONE);
                this.drawView.invalidate();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean arg1) {
        if (this.propertyPopup == null) {
            LayoutInflater inflater = LayoutInflater.from(DrawActivity.this);
            LinearLayout popContent = (LinearLayout) inflater.inflate(R.layout.piant_property_picker, null);

            this.propertyPopup = new PopupWindow(popContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // PopupWindow only reacts to outside touches and the back key when it has a
            // background, hence the empty BitmapDrawable.
            this.propertyPopup.setBackgroundDrawable(new BitmapDrawable());
            this.propertyPopup.setFocusable(true);
            this.propertyPopup.setOutsideTouchable(true);
            this.sizeBigButton = (ImageButton) this.propertyPopup.getContentView().findViewById(R.id.size_big);
            this.sizeMiddleButton = (ImageButton) this.propertyPopup.getContentView().findViewById(R.id.size_middle);
            this.sizeSmallButton = (ImageButton) this.propertyPopup.getContentView().findViewById(R.id.size_small);
            this.sizeSmallButton.setSelected(true);
            this.propertyPopup.getContentView().findViewById(this.lastGraphColorId).setSelected(true);

            this.propertyPopup.setOnDismissListener(new DismissUncheckListener(this, button));
        }

        // Checked shows the popup below the button, shifted 200 pixels left and 10 down; unchecked
        // dismisses it.
        if (arg1) {
            Logger2.d(TAG, "showAsDropDown");
            this.propertyPopup.showAsDropDown(button, -200, 10);
        } else {
            Logger2.d(TAG, "dismiss");
            this.propertyPopup.dismiss();
        }
    }

    TextView previewView;
    AbsoluteSizeSpan sizeSpan;
    private ForegroundColorSpan colorSpan;
    SpannableStringBuilder previewText;
    String previewString;

    int selectedSizeId = R.id.red_color;

    private View toolView = null;

    /**
     * Last color marked in the text dialog palette; chooseColor clears it before marking the new
     * choice.
     */
    int lastSelectedColorId = R.id.red_color;

    private AlertDialog dialog;

}
