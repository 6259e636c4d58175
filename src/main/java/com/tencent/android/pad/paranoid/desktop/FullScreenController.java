/*
 * Moves one desktop widget's window into full screen and back, shows a short tip overlay on the
 * first few switches, and remembers which widget was full screen across restarts. On entry the
 * widget's decor view is taken out of its workspace parent, put into a fill-parent FrameLayout
 * attached to the desktop's content view, and scaled with a ScaleAnimation, while other drag-layer
 * children are hidden and the desktop skin is turned off. Exit undoes each step using the state
 * saved on entry: parent, layout params, sibling visibilities and skin flag. Tip counts and the
 * current widget's class name are kept in the "default" SharedPreferences. enterFullScreen and
 * exitFullScreen each return at once if the controller is already in the target state.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.ui.Workspace;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 全屏管理器
 */
public class FullScreenController{

	/**
	 * Guards enterFullScreen and exitFullScreen so a repeated call in the same state does nothing.
	 */
	private boolean isFullScreen = false;
	private DesktopActivity desktopActivity = null;
	private FrameLayout fullScreenContainer;
	private FrameLayout.LayoutParams containerParams;
	/**
	 * The Workspace params the widget had before entering; exit re-adds the widget with these same
	 * params.
	 */
	private Workspace.LayoutParams savedLayoutParams;
	/**
	 * Holds the desktop's skin-enabled flag from before entry, which exit restores.
	 */
	private boolean originalFullScreenState;
	/**
	 * Built from the widget and desktop root views; supplies the start and end scales and the
	 * pivot for the animation.
	 */
	ViewScale transition;
	private ScaleAnimation scaleAnimation;
	/**
	 * Parent the widget's decor view was taken from on entry; exit re-adds the view here and then
	 * sets this to null.
	 */
	ViewGroup originalParent;
	/**
	 * Visibility of each hidden drag-layer child, created on first use and cleared after
	 * restoring.
	 */
	HashMap<View, Integer> savedVisibilities;

	/**
	 * Set on entry and cleared on exit; release, exitCurrentWidget and saveCurrentActivity all act
	 * on it.
	 */
	private DesktopWidgetActivity currentWidget;
	
	/**
	 * Per-widget icon caches, so each widget's button keeps its own Drawable, loaded from
	 * resources on first request.
	 */
	HashMap<DesktopWidgetActivity, Drawable> enlargeIcons = new HashMap<DesktopWidgetActivity, Drawable>();
	HashMap<DesktopWidgetActivity, Drawable> lessenIcons = new HashMap<DesktopWidgetActivity, Drawable>();

	private FrameLayout tipView;
	private Animation tipAnimation;

	/**
	 * Loaded from preferences in the constructor; toggleFullScreen shows a tip only while the
	 * matching count is below 3, so each tip appears at most three times in total, even across
	 * restarts.
	 */
	int lessenCount = 0;
	int enlargeCount = 0;

	boolean tipShowing = false;

	/**
	 * Created for each shown tip; showTip refuses to show another while this is non-null.
	 */
	Timer hideTimer;
	TimerTask hideTimerTask;

	public FullScreenController(DesktopActivity dt) {
		this.desktopActivity = dt;

		// 全屏容器
		fullScreenContainer = new FrameLayout(dt);
		// Fill-parent params reused each time a widget view is added to the container.
		containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);

		// 提示窗口
		LayoutInflater inflater = LayoutInflater.from(dt);
		// Inflated without a parent; it is attached to the content view only while shown.
		tipView = (FrameLayout) inflater.inflate(R.layout.fullscreen_tips, null);
		// An alpha of 225 out of 255 makes the tip background slightly see-through.
		tipView.findViewById(R.id.fullscreen_tips_layout).getBackground().setAlpha(225);
		tipView.setOnTouchListener(new FullScreenTipTouchListener(this));

		tipAnimation = AnimationUtils.loadAnimation(dt, R.anim.fullscreen_tips_in);

		// Reads persisted counts so the three-tip limit holds across restarts.
		loadCounts();
	}

	public Drawable getEnlargeDrawable(DesktopWidgetActivity w){
		Drawable d = enlargeIcons.get(w);
		if(d == null){
			d = desktopActivity.getResources().getDrawable(R.drawable.s0_button_fullscreen_to_larger);
			enlargeIcons.put(w, d);
		}
		return d;
	}

	public Drawable getLessenDrawable(DesktopWidgetActivity w){
		Drawable d = lessenIcons.get(w);
		if(d == null){
			d = desktopActivity.getResources().getDrawable(R.drawable.s0_button_fullscreen_to_smaller);
			lessenIcons.put(w, d);
		}
		return d;
	}

	public FrameLayout getFullScreenContainer() {
		return fullScreenContainer;
	}

	public boolean isFullScreen() {
		return isFullScreen;
	}

	/**
	 * Reports the statistic code before switching. showTip then receives the new state: true right
	 * after entering, which counts toward the enlarge tip, and false right after exiting, which
	 * counts toward the lessen tip.
	 */
	public void toggleFullScreen(DesktopWidgetActivity wdgt) {
		if (isFullScreen == false) {
			wdgt.reportStatistic(wdgt.getEnlargeStatCode());
			enterFullScreen(wdgt);
			if(enlargeCount < 3)
				showTip(isFullScreen, wdgt);
		}
		else {
			wdgt.reportStatistic(wdgt.getLessenStatCode());
			exitFullScreen(wdgt);
			if(lessenCount < 3)
				showTip(isFullScreen, wdgt);
		}
	}

	/**
	 * Increments and persists the matching count only when the tip is actually shown, so a refused
	 * call does not use up one of the three showings.
	 */
	private void showTip(boolean switchTo, DesktopWidgetActivity wdgt) {

		if(tipShowing || hideTimer != null){
			// 暂时只允许一个提示窗口在显示
			return;
		}

		// A true value means the widget has just entered full screen; that count is saved under
		// "ENLARGE", and the other under "LESSEN".
		if(switchTo){
			enlargeCount ++;
			saveCount(enlargeCount, false);
		}else{
			lessenCount ++;
			saveCount(lessenCount, true);
		}

		// On entry the tip is added after the full-screen container, so as the later child it
		// draws above the widget.
		addToContent(tipView);

		tipView.startAnimation(tipAnimation);
		tipShowing = true;

		hideTimer = new Timer();
		// The task fires once after 3000 ms on the Timer's own background thread.
		hideTimerTask = new DesktopWidgetHost2(this, switchTo, wdgt);
		hideTimer.schedule(hideTimerTask, 3000);
	}

	/**
	 * Removes the tip only if it is marked as showing, so a second call finds nothing to remove.
	 */
	final void hideTip(boolean switchTo, DesktopWidgetActivity wdgt){
		if(tipShowing){
			removeFromContent(tipView);
			tipShowing = false;
		}
	}

	/**
	 * Cancels the pending timer and runs the hide task right away on the caller's thread, closing
	 * the tip before its 3 seconds are up.
	 */
	final void flushTip(){
		if(tipShowing && hideTimer != null){
			hideTimer.cancel();
			hideTimerTask.run();
		}
	}

	public void enterFullScreen(DesktopWidgetActivity wdgt) {
		if (isFullScreen)
			return;

		// 取得需要放大的widget窗口
		Window windowToResize = wdgt.getWindow();
		ViewGroup widgetRootView = (ViewGroup) windowToResize.getDecorView();
		View desktopRootView = desktopActivity.getWindow().getDecorView();

		// 设定动画
		transition = new ViewScale(widgetRootView, desktopRootView, true);
		// The widget's decor view must carry Workspace.LayoutParams here, or this cast throws
		// ClassCastException.
		savedLayoutParams = (Workspace.LayoutParams) widgetRootView.getLayoutParams();
		originalFullScreenState = desktopActivity.isSkinEnabled();

		// 执行改变
		originalParent = (ViewGroup) widgetRootView.getParent();
		// A View can have only one parent, so it must be removed before it is added to the
		// container.
		originalParent.removeView(widgetRootView);
		fullScreenContainer.addView(widgetRootView, containerParams);
		hideSiblingViews();
		// Attaching the container to the desktop content view is what makes the widget cover the
		// screen.
		addToContent(fullScreenContainer);

		// 执行动画
		scaleAnimation = new ScaleAnimation(transition.getScaleX(), transition.getOtherScaleX(), transition.getScaleY(), transition
				.getOtherScaleY(), ScaleAnimation.RELATIVE_TO_PARENT, transition.getCenterX(), ScaleAnimation.RELATIVE_TO_PARENT, transition
				.getCenterY());
		// The animation runs for 100 ms and scales between the widget's size and the desktop's
		// size.
		scaleAnimation.setDuration(100);
		widgetRootView.startAnimation(scaleAnimation);

		// 修改标识
		desktopActivity.setSkinEnabled(false);
		isFullScreen = true;
		currentWidget = wdgt;

		// The full-screen button now shows the shrink icon; widgets without a button are skipped.
		ImageButton iBtn = currentWidget.getFullScreenButton();
		if(iBtn != null)
			iBtn.setBackgroundDrawable(getLessenDrawable(wdgt));
	}

	/**
	 * Uses wdgt for the view being moved but currentWidget for the button, so both are expected to
	 * be the widget that entered.
	 */
	public void exitFullScreen(DesktopWidgetActivity wdgt) {
		if (!isFullScreen)
			return;

		// 取得需要还原的widget窗口
		Window windowToResize = wdgt.getWindow();
		ViewGroup widgetRootView = (ViewGroup) windowToResize.getDecorView();

		// Marks the saved params as coming back from full screen before they are reused.
		savedLayoutParams.fromFullScreen = true;
		fullScreenContainer.removeView(widgetRootView);
		removeFromContent(fullScreenContainer);
		restoreSiblingViews();
		// Re-inserts the widget at index 0 of its original parent with its original params.
		originalParent.addView(widgetRootView, 0, savedLayoutParams);
		originalParent = null;

		View desktopRootView = desktopActivity.getWindow().getDecorView();

		// The views are swapped compared with entry, so the scale runs from desktop size back to
		// widget size, pivoting relative to the view itself.
		transition = new ViewScale(desktopRootView, widgetRootView, true);
		scaleAnimation = new ScaleAnimation(transition.getScaleX(), transition.getOtherScaleX(), transition.getScaleY(), transition
				.getOtherScaleY(), ScaleAnimation.RELATIVE_TO_SELF, transition.getCenterX(), ScaleAnimation.RELATIVE_TO_SELF, transition
				.getCenterY());

		widgetRootView.startAnimation(scaleAnimation);
		scaleAnimation.setDuration(100);

		// Restores the skin flag captured at entry.
		desktopActivity.setSkinEnabled(originalFullScreenState);
		isFullScreen = false;

		ImageButton iBtn = currentWidget.getFullScreenButton();
		if(iBtn != null)
			iBtn.setBackgroundDrawable(getEnlargeDrawable(wdgt));
		currentWidget = null;
	}

	/**
	 * Hides every drag-layer child except RotatableBackgroundView instances, so the background
	 * stays visible behind the full-screen widget.
	 */
	private void hideSiblingViews() {
		if (desktopActivity == null)
			return;

		ViewGroup root = desktopActivity.getDragLayer();

		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			if (v instanceof RotatableBackgroundView) {
				continue;
			}

			int visi = v.getVisibility();
			if (savedVisibilities == null) {
				savedVisibilities = new HashMap<View, Integer>();
			}
			savedVisibilities.put(v, visi);
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores only the views recorded at entry; children added since then keep their current
	 * visibility.
	 */
	private void restoreSiblingViews() {
		if (savedVisibilities == null)
			return;

		ViewGroup root = desktopActivity.getDragLayer();

		for (int i = 0; i < root.getChildCount(); i++) {
			View v = root.getChildAt(i);
			Integer preState = savedVisibilities.get(v);
			if (preState != null) {
				v.setVisibility(preState);
			}
		}
		// Cleared so the next entry records fresh visibilities.
		savedVisibilities.clear();
	}

	private static final String CURRENT_ACTIVITY_KEY = "CURRENTACTIVITY";

	/**
	 * commit() writes synchronously, so the count is on disk before showTip goes on.
	 */
	private void saveCount(int count, boolean isLessen){
		SharedPreferences settings = desktopActivity.getSharedPreferences("default", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if(isLessen)
			editor.putInt("LESSEN", count);
		else
			editor.putInt("ENLARGE", count);
		editor.commit();
	}

	/**
	 * Both counts default to 0 when nothing has been saved yet.
	 */
	private void loadCounts(){
		SharedPreferences settings = desktopActivity.getSharedPreferences("default", Context.MODE_PRIVATE);
		lessenCount = settings.getInt("LESSEN", 0);
		enlargeCount = settings.getInt("ENLARGE", 0);
	}

	/**
	 * Called before the app exits: stops the tip timer, removes the tip and leaves full screen.
	 */
	public void release() {
		// The timer is stopped first so its task cannot fire after release; then the tip is
		// removed and full screen is exited.
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
			hideTimerTask = null;
		}
		hideTip(false, null);
		if (isFullScreen && currentWidget != null) {
			exitFullScreen(currentWidget);
		}
	}

	/**
	 * Reports the exit statistic and leaves full screen; does nothing when no widget is full
	 * screen.
	 */
	public void exitCurrentWidget() {
		if (currentWidget != null) {
			currentWidget.reportStatistic(currentWidget.getExitStatCode());
			exitFullScreen(currentWidget);
		}
	}

	/**
	 * Adds to the desktop window's android.R.id.content view; as its newest child the container
	 * draws over the existing content.
	 */
	private void addToContent(ViewGroup container){
		Window win = desktopActivity.getWindow();
		ViewGroup decorView = (ViewGroup)win.getDecorView();
		ViewGroup contentView = (ViewGroup)decorView.findViewById(android.R.id.content);
		contentView.addView(container);
	}

	private void removeFromContent(ViewGroup container){
		Window win = desktopActivity.getWindow();
		ViewGroup decorView = (ViewGroup)win.getDecorView();
		ViewGroup contentView = (ViewGroup)decorView.findViewById(android.R.id.content);
		contentView.removeView(container);
	}

	/**
	 * Matches the exact runtime class name, so subclasses of a listed widget do not match. Each
	 * known class gets five statistic codes and statistics switched on; any other class has
	 * statistics switched off and returns early.
	 */
	public void applyWidgetCodes(DesktopWidgetActivity dwa){
		String cls = dwa.getClass().getName();
		if("com.tencent.android.pad.appselector.WblogWidget".equals(cls)){
			//微薄的编码
			dwa.setThirdStatCode((short)181);
			dwa.setSecondStatCode((short)180);
			dwa.setFirstStatCode((short)179);
			dwa.setFifthStatCode((short)183);
			dwa.setFourthStatCode((short)182);
		}else if("com.tencent.android.pad.im.ui.QQWidget".equals(cls)){
			//IM的编码
			dwa.setThirdStatCode((short)174);
			dwa.setSecondStatCode((short)173);
			dwa.setFirstStatCode((short)172);
			dwa.setFifthStatCode((short)176);
			dwa.setFourthStatCode((short)175);
		}else if("com.tencent.android.pad.appselector.QMailWidget".equals(cls)){
			//邮箱的编码
			dwa.setThirdStatCode((short)198);
			dwa.setSecondStatCode((short)197);
			dwa.setFirstStatCode((short)196);
			dwa.setFifthStatCode((short)200);
			dwa.setFourthStatCode((short)199);
		}else if("com.tencent.android.pad.appselector.StockWidget".equals(cls)){
			//股票的编码
			dwa.setThirdStatCode((short)193);
			dwa.setSecondStatCode((short)192);
			dwa.setFirstStatCode((short)191);
			dwa.setFifthStatCode((short)195);
			dwa.setFourthStatCode((short)194);
		}else if("com.tencent.android.pad.appselector.QZoneWidget".equals(cls)){
			//QZone的编码
			dwa.setThirdStatCode((short)203);
			dwa.setSecondStatCode((short)202);
			dwa.setFirstStatCode((short)201);
			dwa.setFifthStatCode((short)205);
			dwa.setFourthStatCode((short)204);
		}else if("com.tencent.android.pad.news.News".equals(cls)){
			//新闻的编码
			dwa.setThirdStatCode((short)186);
			dwa.setSecondStatCode((short)185);
			dwa.setFirstStatCode((short)184);
			dwa.setFifthStatCode((short)188);
			dwa.setFourthStatCode((short)187);
		}else{
			dwa.setStatEnabled(false);
			return;
		}
		dwa.setStatEnabled(true);
	}

	/**
	 * Stores the full-screen widget's class name, or an empty string otherwise, which
	 * restoreCurrentActivity treats as nothing to restore.
	 */
	public void saveCurrentActivity() {
		if (isFullScreen && currentWidget != null) {
			SharedPreferences prefs = desktopActivity.getSharedPreferences("default", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(CURRENT_ACTIVITY_KEY, currentWidget.getClass().getName());
			editor.commit();
		}
		else {
			SharedPreferences prefs = desktopActivity.getSharedPreferences("default", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(CURRENT_ACTIVITY_KEY, "");
			editor.commit();
		}
	}

	public void restoreCurrentActivity() {
		SharedPreferences prefs = desktopActivity.getSharedPreferences("default", Context.MODE_PRIVATE);
		String activityID = prefs.getString(CURRENT_ACTIVITY_KEY, null);
		// The key is reset to an empty string before re-entering, so a saved widget is restored at
		// most once.
		if(activityID != null && !activityID.equals("")){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(CURRENT_ACTIVITY_KEY, "");
			editor.commit();
			if(desktopActivity != null){
				DesktopComponent dc = desktopActivity.findItemByClassName(activityID);
				// The instanceof test also rejects null, so only a found DesktopWidgetActivity is
				// put back into full screen.
				if(dc != null && dc instanceof DesktopWidgetActivity)
					enterFullScreen((DesktopWidgetActivity)dc);
			}
		}
	}
}
