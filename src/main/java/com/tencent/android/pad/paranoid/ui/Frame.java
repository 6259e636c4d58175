package com.tencent.android.pad.paranoid.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.pad.iphone5.R;

/**
 * Window frame of the desktop widgets and the chat window: a header (back button, icon and title
 * in the title bar R.id.title_bar, status bar, close button), the content area and a bottom
 * container. The look comes from the Styleable.Frame attributes. Children declared inside a Frame
 * in XML are moved into the content area.
 */
public class Frame extends LinearLayout {

	/** The header row; it holds the title bar (R.id.title_bar). */
	protected LinearLayout headerView;
	/** The content area. */
	protected FrameLayout childContainer;

	private ImageButton backButton;
	private FrameLayout titleBar;
	private TextView titleView;
	private View statusBar;
	private ImageButton closeButton;
	private FrameLayout bottomContainer;

	public Frame(Context context) {
		this(context, null);
	}

	public Frame(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Frame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	/**
	 * Builds the header, content area and bottom container from the attributes. Subclasses that
	 * override it call it first.
	 */
	protected void init(Context context, AttributeSet attrs, int defStyle) {
		setOrientation(VERTICAL);
		float density = getResources().getDisplayMetrics().density;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Frame, defStyle, 0);
		CharSequence title = a.getText(R.styleable.Frame_title);
		int titleGravity = a.getInt(R.styleable.Frame_titleGravity, Gravity.LEFT | Gravity.CENTER_VERTICAL);
		int titleStart = a.getColor(R.styleable.Frame_titleBackgroundColorStart, 0);
		int titleEnd = a.getColor(R.styleable.Frame_titleBackgroundColorEnd, titleStart);
		Drawable icon = a.getDrawable(R.styleable.Frame_icon);
		int titleTextColor = a.getColor(R.styleable.Frame_titleTextColor, 0xFFFFFFFF);
		boolean hasFrameBackground = a.hasValue(R.styleable.Frame_frameBackgroundColor);
		int frameBackground = a.getColor(R.styleable.Frame_frameBackgroundColor, 0);
		boolean hasContentColor = a.hasValue(R.styleable.Frame_contentColor);
		int contentColor = a.getColor(R.styleable.Frame_contentColor, 0);
		boolean statbarNeeded = a.getBoolean(R.styleable.Frame_statbarNeeded, true);
		boolean closeNeeded = a.getBoolean(R.styleable.Frame_closeNeeded, false);
		Drawable rootBackground = a.getDrawable(R.styleable.Frame_rootBackground);
		a.recycle();

		if (rootBackground != null) {
			setBackgroundDrawable(rootBackground);
		} else if (hasFrameBackground) {
			setBackgroundColor(frameBackground);
		}

		headerView = new LinearLayout(context);
		headerView.setOrientation(HORIZONTAL);
		headerView.setGravity(Gravity.CENTER_VERTICAL);
		headerView.setMinimumHeight((int) (48 * density));
		if (titleStart != 0 || titleEnd != 0) {
			headerView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { titleStart, titleEnd }));
		}

		backButton = new ImageButton(context);
		backButton.setImageResource(R.drawable.s0_back);
		backButton.setBackgroundColor(0);
		backButton.setVisibility(GONE);
		headerView.addView(backButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		titleBar = new FrameLayout(context);
		titleBar.setId(R.id.title_bar);
		titleView = new TextView(context);
		titleView.setText(title);
		titleView.setTextColor(titleTextColor);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		titleView.setSingleLine(true);
		titleView.setGravity(titleGravity);
		titleView.setPadding((int) (8 * density), 0, (int) (8 * density), 0);
		if (icon != null) {
			titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
			titleView.setCompoundDrawablePadding((int) (6 * density));
		}
		titleBar.addView(titleView, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		headerView.addView(titleBar, new LinearLayout.LayoutParams(0, LayoutParams.FILL_PARENT, 1));

		if (statbarNeeded) {
			LinearLayout bar = new LinearLayout(context);
			bar.setOrientation(HORIZONTAL);
			bar.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			statusBar = bar;
		}

		if (closeNeeded) {
			closeButton = new ImageButton(context);
			closeButton.setImageResource(R.drawable.s0_close_button);
			closeButton.setBackgroundColor(0);
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getContext() instanceof Activity) {
						((Activity) getContext()).finish();
					}
				}
			});
		}

		childContainer = new FrameLayout(context);
		if (hasContentColor) {
			childContainer.setBackgroundColor(contentColor);
		}
		bottomContainer = new FrameLayout(context);

		addView(headerView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		addView(childContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, 0, 1));
		addView(bottomContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		updateLayout();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		onFinishInit();
	}

	/**
	 * Moves the children added after the frame's own parts (the XML children) into the content
	 * area.
	 */
	protected void onFinishInit() {
		while (getChildCount() > 3) {
			View child = getChildAt(3);
			removeViewAt(3);
			ViewGroup.LayoutParams p = child.getLayoutParams();
			childContainer.addView(child, new FrameLayout.LayoutParams(p != null ? p.width : LayoutParams.FILL_PARENT,
					p != null ? p.height : LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * Puts the header parts in order again after the status bar or the close button changed.
	 */
	public void updateLayout() {
		if (statusBar != null && statusBar.getParent() != headerView) {
			if (statusBar.getParent() != null) {
				((ViewGroup) statusBar.getParent()).removeView(statusBar);
			}
			headerView.addView(statusBar, headerView.indexOfChild(titleBar) + 1,
					new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		}
		for (int i = headerView.getChildCount() - 1; i >= 0; i--) {
			View v = headerView.getChildAt(i);
			if (v != backButton && v != titleBar && v != statusBar && v != closeButton) {
				headerView.removeViewAt(i);
			}
		}
		if (closeButton != null && closeButton.getParent() == null) {
			headerView.addView(closeButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
		requestLayout();
	}

	/**
	 * Replaces the status bar in the header; null removes it.
	 */
	public void setStatusBar(View bar) {
		if (statusBar != null && statusBar.getParent() == headerView) {
			headerView.removeView(statusBar);
		}
		statusBar = bar;
		updateLayout();
	}

	public View getStatusBar() {
		return statusBar;
	}

	public ViewGroup getBottomContainer() {
		return bottomContainer;
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}

	public void setTabBarBackground(Drawable background) {
		headerView.setBackgroundDrawable(background);
	}

	/**
	 * Shows the back button in the header; null hides it.
	 */
	public void setOnBackClickListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
		backButton.setVisibility(listener != null ? VISIBLE : GONE);
	}

	/**
	 * Replaces the content with the view, filling the content area.
	 */
	public void setContent(View view) {
		setContent(view, new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	public void setContent(View view, ViewGroup.LayoutParams params) {
		childContainer.removeAllViews();
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		childContainer.addView(view, params);
	}

	/**
	 * Replaces the content with the inflated layout.
	 */
	public void setContentLayout(int layoutResId) {
		childContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, childContainer);
	}
}
