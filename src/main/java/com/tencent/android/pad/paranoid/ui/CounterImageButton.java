/*
 * A group button that paints a numeric badge in its top-right corner. The badge is a TextView that
 * is never added as a child: onLayout sizes it by hand and onDraw paints it straight onto this
 * button's canvas. setCount stores the number and invalidates, and counts above 99 display as "99"
 * while zero or negative counts show no badge. Badge size, margin and text size are set in dp and
 * converted to pixels once, in init.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;

public class CounterImageButton extends ExplandGroupButton {

	private int count;
	private final String TAG = "CounterImageButton";
	private TextView badgeView;
	private Drawable badgeBackground;
	private int badgeSizePx;
	private int marginPx;
	private float textSizePx;
	/**
	 * These dp values become pixel fields in init, e.g. at density 1.5 a 20 dp badge is 30 px.
	 */
	private int badgeSizeDp = 20;
	private int marginDp = 10;
	private int textSizeDp = 10;
	public CounterImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CounterImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CounterImageButton(Context context) {
		super(context);
		badgeView = new TextView(context);
		init(context);

		
	}
	
	private void init(Context context){
		
		// Uses the application's display metrics for the dp-to-pixel conversion.
		Context appContext = context.getApplicationContext(); 
		Resources appResources = appContext.getResources();
		DisplayMetrics metrics = appResources.getDisplayMetrics();
		
		badgeSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				badgeSizeDp, metrics);
		marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				marginDp,metrics);	
		textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				textSizeDp,metrics);		
		
		badgeView = new TextView(context);
		
		badgeBackground = context.getResources().getDrawable(
				R.drawable.s0_msg_num_bg);
		badgeView.setBackgroundDrawable(badgeBackground);
		
		// The badge has no parent to read these params; its real size comes from layout in
		// onLayout.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(badgeSizePx,
				badgeSizePx);
		
		params.gravity = Gravity.CENTER;
	 
		badgeView.setLayoutParams(params);
		badgeView.setGravity(Gravity.CENTER);
		badgeView.setTextColor(0xff000000);
		badgeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
	}

	public void setCount(int count) {
		this.count = count;
		 
		invalidate();
	}

	public int getCount() {
		return count;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Only the resulting size matters (badgeSizePx square); the draw position is set by the
		// translate in onDraw.
		badgeView.layout(right - badgeSizePx, top, right , top + badgeSizePx);
	
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving here lets restoreToCount undo the badge translate, so later drawing is not
		// shifted.
		int saveCount = canvas.save();
		
		super.onDraw(canvas);
		
		 
		if (count > 0) {
			// Clamps to two digits so the text fits the fixed-size badge, e.g. 150 shows as "99".
			if (count > 99){
				badgeView.setText("99");
			}else{
				badgeView.setText("" + count);
			}
			
			// Draw the badge at the top-right corner
			canvas.translate(this.getWidth()-badgeView.getWidth(), 1);
			badgeView.draw(canvas);
		}
		canvas.restoreToCount(saveCount);
	}

}
