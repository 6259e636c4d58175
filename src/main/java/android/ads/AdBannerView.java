/*
 * Shows one ad at a time in a horizontal banner made of a content area (logo, title, memo) and an
 * optional ad-free or hide button. A single-thread scheduler fires AdRotateTask every interval
 * seconds; the task posts back to the UI handler, and rotateAd picks the next ad from AppConnect's
 * list, animates the change and schedules the next tick. Window visibility starts the chain, and
 * the scheduled flag keeps a second chain from starting. Detaching shuts the scheduler down and
 * attaching creates a new one. Clicking the content area downloads the current ad's link through
 * DownloadManager.
 */
package android.ads;

import android.appoffer.DownloadManager;
import android.appoffer.DownloadParams;
import android.appoffer.DownloadType;
import android.app.Activity;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class AdBannerView extends LinearLayout implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Shared by every banner and computed once, from 50dp, by the first constructor; -1 means not
	 * computed yet. At density 2.0 both become 100 px.
	 */
	private static int buttonHeight = -1;
	private static int buttonWidth = -1;
	/**
	 * Rotation period in seconds, because scheduleNext passes it with TimeUnit.SECONDS.
	 */
	private long interval = 10L;
	/**
	 * Null until an ad is bound; onClick does nothing while it is null.
	 */
	AdInfo currentAd;
	OnClickListener clickListener;
	/**
	 * Read by AdRotateTask, which ends the rotation chain when this is false.
	 */
	boolean visible;
	/**
	 * True while a rotation chain is pending, so a visibility change does not start a second one.
	 */
	boolean scheduled = false;
	Handler handler;
	ImageView imageView;
	private ScheduledExecutorService scheduler;
	/**
	 * Index of the next ad to show; rotateAd wraps it to 0 once it passes the end of the list.
	 */
	private Integer adIndex = 0;
	TextView memoView;
	TextView titleView;

	/**
	 * Held weakly, so this reference alone does not keep the activity alive.
	 */
	private WeakReference activityRef;

	public AdBannerView(Activity activity, ButtonType buttonType,
			boolean showButton) {
		super(activity);
		setOrientation(HORIZONTAL);
		this.activityRef = new WeakReference(activity);
		this.handler = new Handler();
		// One thread, so rotation ticks never run concurrently.
		this.scheduler = Executors.newScheduledThreadPool(1);

		if (buttonWidth == -1) {
			// Unit 1 is dip, so this converts 50dp to pixels; the button area is square.
			buttonHeight = Math.round(TypedValue.applyDimension(1, 50.0F,
					getResources().getDisplayMetrics()));
			buttonWidth = buttonHeight;
		}
		RelativeLayout relativeLayout = new RelativeLayout(getContext());
		this.imageView = new ImageView(activity);
		this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		this.imageView.setId(1);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				buttonWidth, buttonHeight);
		// Rules 10 and 15 are ALIGN_PARENT_TOP and CENTER_VERTICAL; the 2.5dp margins surround the
		// logo.
		imageParams.addRule(10);
		imageParams.addRule(15, -1);
		imageParams.topMargin = Math.round(TypedValue.applyDimension(1, 2.5F,
				getResources().getDisplayMetrics()));
		imageParams.bottomMargin = Math.round(TypedValue.applyDimension(1,
				2.5F, getResources().getDisplayMetrics()));
		imageParams.leftMargin = Math.round(TypedValue.applyDimension(1,
				2.5F, getResources().getDisplayMetrics()));
		imageParams.rightMargin = Math.round(TypedValue.applyDimension(1,
				2.5F, getResources().getDisplayMetrics()));
		relativeLayout.addView(this.imageView, imageParams);
		this.titleView = new TextView(activity);
		this.titleView.setId(2);
		this.titleView.setTextSize(17.0F);
		this.titleView.setSelected(true);
		this.titleView.setSingleLine();
		this.titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				-1, -2);
		// RIGHT_OF and ALIGN_TOP relative to the image; the ids set above are needed for these
		// rules to resolve.
		titleParams.addRule(1, this.imageView.getId());
		titleParams.addRule(6, this.imageView.getId());
		titleParams.setMargins(0, 0, Math.round(TypedValue
				.applyDimension(1, 5.0F, getResources().getDisplayMetrics())),
				0);
		relativeLayout.addView(this.titleView, titleParams);
		this.memoView = new TextView(activity);
		this.memoView.setId(3);
		this.memoView.setTextSize(14.0F);
		this.memoView.setSelected(true);
		this.memoView.setSingleLine();
		this.memoView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		RelativeLayout.LayoutParams memoParams = new RelativeLayout.LayoutParams(
				-1, -2);
		// ALIGN_LEFT of the title and ALIGN_BOTTOM of the image, so the memo sits under the title
		// at the logo's bottom edge.
		memoParams.addRule(5, this.titleView.getId());
		memoParams.addRule(8, this.imageView.getId());
		memoParams.setMargins(0, 0, Math.round(TypedValue
				.applyDimension(1, 5.0F, getResources().getDisplayMetrics())),
				0);

		relativeLayout.addView(this.memoView, memoParams);
		// The background is looked up by name at runtime; 0 means the host app has no such
		// drawable, and the area is left without one.
		int bgResId = activity.getResources().getIdentifier("android_ad_bg",
				"drawable", activity.getPackageName());
		if (bgResId == 0)
			Logger.e(CommonAdViewLayout.class, "can not find android_ad_bg.png");
		else {
			relativeLayout.setBackgroundResource(bgResId);
		}
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				-1, -1, 1.0F);
		addView(relativeLayout, contentParams);
		ImageView freeAdButton = new ImageView(getContext());
		freeAdButton.setId(4);
		freeAdButton.setOnClickListener(new ClickForwarder(this));
		// The drawable name depends on buttonType; a missing drawable leaves the button without an
		// image.
		int buttonResId = activity.getResources().getIdentifier(
				(buttonType == ButtonType.AdFree_Button)?"android_ad_free":"android_ad_hide",
				"drawable", activity.getPackageName());
		if (buttonResId == 0)
			Logger.e(CommonAdViewLayout.class, "can not find android_ad_free.png");
		else {
			freeAdButton.setImageResource(buttonResId);
		}
		// 0 is VISIBLE and 8 is GONE, so a hidden button takes no space.
		freeAdButton.setVisibility(showButton ? 0 : 8);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				-2, -1);
		addView(freeAdButton, buttonParams);
		this.currentAd = null;
		// Both listeners go on the content area; onTouch returns false, so the click is still
		// delivered.
		relativeLayout.setOnClickListener(this);
		relativeLayout.setOnTouchListener(this);
	}

	/**
	 * Skips scheduling once the executor is shut down; scheduling on a shut-down executor would
	 * throw RejectedExecutionException.
	 */
	private void scheduleNext(long delay) {
		if (!scheduler.isShutdown()) {
			scheduler.schedule(new AdRotateTask(this, this), delay, TimeUnit.SECONDS);
		}
	}

	/**
	 * Shows the ad at adIndex and advances the index. With 3 ads and adIndex 2, ad 2 is shown,
	 * adIndex becomes 3, ad 0 is preloaded as next, and the following call resets the index to 0.
	 */
	final void rotateAd() {
		AdInfo adInfo = null;
		
		List adInfoList = AppConnect.getInstance(getContext()).getAdInfos();
		ImageManager imageManager = AppConnect.getInstance(getContext()).getImageManager();
		// An empty list collapses the banner to zero height in the else branch below.
		if(adInfoList.size()==0) {
			adInfo = null;
		} else {
			if(adIndex>=adInfoList.size()) {
				adIndex = 0;
			}
			adInfo = (AdInfo) adInfoList.get(adIndex++);
			// preload the logo of the ad shown next
			int nextAdIndex = adIndex;
			AdInfo nextAd = (AdInfo) adInfoList.get(nextAdIndex>=adInfoList.size() ? 0 : nextAdIndex);
			if(nextAd!=null) {
				imageManager.loadImage(nextAd.logo, 0, null);
			}
			adInfoList.clear();
		}
		
		if (adInfo != null) {
			imageManager.loadImage(adInfo.logo, 0, null);
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			// A height of 0 means the banner was collapsed earlier, so it is restored to 50dp
			// before an ad is shown.
			if (layoutParams.height == 0) {
				layoutParams.height = Math.round(TypedValue.applyDimension(1,
						50.0F, getResources().getDisplayMetrics()));
				setLayoutParams(layoutParams);
			}
			AnimationEndListener2 animationEndListener2 = new AnimationEndListener2(
					this);
			// anima[0] plays first; its end listener runs AdBindTask, which receives the ad and
			// anima[1]. The end action is set before anima[0] starts.
			Animation[] anima = AnimationFactory.createTransition(this,
					animationEndListener2);
			animationEndListener2.endAction = new AdBindTask(this, adInfo,
					anima[1]);
			startAnimation(anima[0]);
		} else {
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) getLayoutParams();
			rlp.height = 0;
			setLayoutParams(rlp);
		}
		// Runs on every call, including an empty list, so the banner keeps checking for ads.
		scheduleNext(interval);
	}

	final void setBgColor(int color) {
		this.setBackgroundColor(color);
	}

	final void setInterval(long i) {
		this.interval = i;
	}

	final void setClickListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	public final void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * The file goes to a "download" folder on external storage when it is mounted, otherwise to
	 * the app's cache directory.
	 */
	public final void onClick(View view) {
		if (this.currentAd != null) {
			DownloadParams downloadParams;
			if (Environment.getExternalStorageState().equals("mounted")) {
				downloadParams = new DownloadParams(this.currentAd.adId,
						DownloadType.Banner, 0,
						this.currentAd.link, this.currentAd.title,
						this.currentAd.packageName, new File(
								Environment.getExternalStorageDirectory(),
								"download"), 0, null);
			} else
				downloadParams = new DownloadParams(this.currentAd.adId,
						DownloadType.Banner, 0,
						this.currentAd.link, this.currentAd.title,
						this.currentAd.packageName, getContext().getCacheDir(),
						0, null);

			DownloadManager.getInstanse(getContext()).download(getContext(),
					downloadParams, null);
		}
	}

	public final boolean onTouch(View view, MotionEvent event) {
		// Action 0 is ACTION_DOWN: a 10px horizontal shake that oscillates twice over 300ms and
		// keeps its end position.
		if (event.getAction() == 0) {
			AnimationSet as = new AnimationSet(false);
			TranslateAnimation translateAnimation = new TranslateAnimation(0.0F,
					10.0F, 0.0F, 0.0F);
			translateAnimation.setDuration(300L);
			translateAnimation.setInterpolator(new CycleInterpolator(2.0F));
			translateAnimation.setFillAfter(true);
			as.addAnimation(translateAnimation);
			view.startAnimation(as);
		} else {
			event.getAction();
		}
		// Not consuming the event lets the click listener still fire.
		return false;
	}

	protected final void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// 0 is VISIBLE; an immediate tick starts only when no chain is pending.
		if (visibility == 0) {
			this.visible = true;
			if (!this.scheduled) {
				this.scheduled = true;
				scheduleNext(0L);
			}
		} else
			this.visible = false;
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// shutdownNow is permanent, so a reattached view needs a new executor.
		if (this.scheduler.isShutdown()) {
			this.scheduler = Executors.newScheduledThreadPool(1);
		}
	}

	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels the pending tick; clearing scheduled lets the next visibility change start a new
		// chain.
		this.scheduler.shutdownNow();
		this.scheduled = false;
	}
}
