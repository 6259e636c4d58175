/*
 * Keeps the app's foreground state, options menu and screen rotation in step with the activity
 * lifecycle. onResume registers a SHOW_MENU receiver and an OrientationManager listener, and
 * onPause removes both again. onPostResume and window-focus changes tell
 * BaseDesktopApplication.appState whether the app is in front. dispatchRotation picks a requested
 * orientation, and on devices without SDK 11 where DeviceUtils.isMilestone() is false,
 * onConfigurationChanged then plays an 800 ms scale-and-rotate animation on the content view. The
 * rotating flag ties these together: dispatchRotationFinished sets it, hasBlockingListener reports
 * it, and onPause or a change with nothing to animate clears it.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;

import com.tencent.android.pad.iphone5.R;
import com.tencent.android.pad.paranoid.BackRunManager;
import com.tencent.android.pad.paranoid.BaseActivity;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.OrientationManager;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.DeviceUtils;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.MainHandler;

/**
 * Abstract, so each screen subclasses it; subclasses can read menu and skinEnabled and call
 * setSkinLocked and refreshSkinState.
 */
public abstract class SkinActivity extends BaseActivity implements OrientationManager.OrientationCallback {

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_BUSY = 1;
    protected static final int STATE_READY = 2;

    private static final int LEVEL_LOW = 0x1;
    // 登陆后才有的功能菜单
    public static final int GROUP_LOGGED_IN = Menu.FIRST + 1;
    // 在登陆后才有的功能中切换用户
    public static final int ITEN_CHANGE_USER = GROUP_LOGGED_IN + 1;

    private static final int GROUP_OTHER = 2;

    // 退出程序
    public static final int GROUP_QUIT = GROUP_OTHER + 1;
    /**
     * Item ids resolve to 3 for ITEN_CHANGE_USER (Menu.FIRST 1, plus 1, plus 1) and 4 for
     * ITEM_LOGOUT (2 + 1 + 1), so the two cases in onOptionsItemSelected never collide.
     */
    public static final int ITEM_LOGOUT = GROUP_QUIT + 1;

    public static final int GROUP_EXTRA = 4;
    public static final int GROUP_EXTRA_SECOND = 5;

    /**
     * Null until onCreateOptionsMenu first runs; kept so onDestroy can clear the items.
     */
    protected Menu menu;

    private BroadcastReceiver showMenuReceiver;

    /**
     * A nonzero offset makes onConfigurationChanged skip the scale step so that only the rotation
     * plays.
     */
    private int rotationOffset = 0;

    protected boolean skinEnabled = true;

    private int maxAttempts = 10;

    private boolean skinLocked = false;

    /**
     * Read only by onWindowFocusChanged: losing focus marks the app as in background only while
     * focusSuppressed and paused are both false.
     */
    boolean focusSuppressed = false;
    boolean paused = false;
    /**
     * True from dispatchRotationFinished until onPause, or until onConfigurationChanged finds
     * nothing to animate; hasBlockingListener hands it to OrientationManager.
     */
    boolean rotating = false;

  
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the superclass see the selection first, then returns true for every item, including
        // ids the switch does not handle.
        super.onOptionsItemSelected(item);
        switch(item.getItemId()) {
            // Change-user logs out through onExitRequested(LOGOUT), while the quit item only opens
            // the quit dialog and leaves the exit to it.
            case ITEN_CHANGE_USER:
                reportKey((short) 26);
                BaseDesktopApplication.instance.onExitRequested(BaseDesktopApplication.ExitType.LOGOUT);
                break;
            case ITEM_LOGOUT:
                reportKey((short) 27);
                DesktopActivity.showQuitDialog(this);
                break;
        }

        return true;
    }

    protected void setSkinLocked(boolean flag) {
        skinLocked = flag;
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem item;

      
        // Both items are added on every call, with order 1 and 2 placing change-user first.
        item = menu.add(GROUP_LOGGED_IN, ITEN_CHANGE_USER, 1, "切换账户");
        item.setIcon(R.drawable.ic_menu_chagne_user);
        item.setAlphabeticShortcut('C');

        item = menu.add(GROUP_QUIT, ITEM_LOGOUT, 2, "退出程序");
        item.setIcon(R.drawable.ic_menu_quit);
        item.setAlphabeticShortcut('X');

        // The logged-in group is enabled only while loginState is LOGIN, so change-user is greyed
        // out before login.
        if(BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
            menu.setGroupEnabled(GROUP_LOGGED_IN, true);
        } else {
            menu.setGroupEnabled(GROUP_LOGGED_IN, false);
        }

        this.menu = menu;

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the task's root activity locks its requested orientation to whichever of landscape
        // or portrait it starts in; any other activity leaves its orientation unchanged here.
        if(this.isTaskRoot()) {
            if(AndroidUtils.isLandscape(this)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        // One receiver per instance, so that the same object is registered in onResume and
        // unregistered in onPause.
        showMenuReceiver = new OptionsMenuReceiver(this);
        skinEnabled = true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Starting the shared OrientationManager only from the root means activities stacked above
        // it do not start it again.
        if (isTaskRoot()) {
            // We only care for root activity's orientation.
            OrientationManager.getInstance(this).start();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Must stay balanced with unregisterReceiver in onPause, because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        registerReceiver(showMenuReceiver,
                new IntentFilter("com.tencent.android.pad.SHOW_MENU"));

        // Added here and removed in onPause, so rotation callbacks reach only a resumed screen.
        OrientationManager.getInstance(this).addListener(this);

        Logger2.d("SkinActivity",
                "onResume " + this.getClass().getSimpleName());

        AndroidUtils.applyScreenOrientation(this);
        paused = false;
    }

  
    @Override
    protected void onPostResume() {
        super.onPostResume();
        BackRunManager.getInstance().setFrontRunning(true);
        
        // Tells appState the screen is in front once resume has completed. It does nothing while appState
        // is null.
        refreshSkinState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        OrientationManager.getInstance(this).removeListener(this);
        // Clearing rotating here stops a paused screen from reporting itself as blocking through
        // hasBlockingListener.
        rotating = false;
        unregisterReceiver(showMenuReceiver);

        Logger2.d("SkinActivity",
                "onPause " + this.getClass().getSimpleName());
        paused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
       
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the options menu was never built.
        if(menu != null) {
            menu.clear();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The animation path runs only without SDK 11 and when DeviceUtils.isMilestone() is false;
        // every other path just clears rotating.
        if (!BaseDesktopApplication.HAS_SDK_11 && !DeviceUtils.isMilestone()) {
            int rotationFrom = OrientationManager.getInstance(this).getLastRotationFrom();
            int rotationTo = OrientationManager.getInstance(this).getLastRotationTo();

            // A negative angle means no rotation is recorded, and equal angles mean nothing
            // turned, so there is nothing to animate.
            if (rotationFrom < 0 || rotationTo < 0 || rotationFrom == rotationTo) {
                rotating = false;
                return;
            }

            Display display = getWindowManager().getDefaultDisplay();
            AnimationSet animSet = new AnimationSet(true);

            // Calculate which way to rotate, -180 ~ 180.
            int delta = angleDelta(rotationFrom, rotationTo);

            // Only quarter turns swap width and height: a delta of 90 or -90 leaves 90 % 180 = 90
            // and scales, while 180 leaves 0 and only rotates.
            if (Math.abs(delta) % 180 != 0) {
                // Scale if needed.
                if (rotationOffset == 0) {
                    int displayWidth = display.getWidth();
                    int displayHeight = display.getHeight();
                    int statusBarHeight = AndroidUtils.getStatusBarHeight(this);
                    // Starts squeezed to the old aspect ratio and grows to 1 about the centre. For
                    // example, an 800x480 display with a 25 px status bar starts x at 480/800 =
                    // 0.6 and y at 775/455 ≈ 1.70.
                    Animation anim = new ScaleAnimation(
                            (float)displayHeight/displayWidth, 1,
                            (float)(displayWidth - statusBarHeight)/(displayHeight - statusBarHeight), 1,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    anim.setDuration(800);
                    anim.setInterpolator(new DecelerateInterpolator());
                    animSet.addAnimation(anim);
                }
            }

            // Starts the content turned back by delta and rotates it to 0, so the view swings from
            // its old orientation into the new one.
            Animation anim = new RotateAnimation(
                    delta, 0,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(800);
            anim.setInterpolator(new DecelerateInterpolator());
            animSet.addAnimation(anim);

            // AnimationSet(true) shares one interpolator with all its children, so the set's own
            // duration and interpolator govern both animations.
            animSet.setDuration(800);
            animSet.setInterpolator(new DecelerateInterpolator());

            View content = findViewById(android.R.id.content);
            if (content != null) {
                content.startAnimation(animSet);
                // Runs 1000 ms later, 200 ms after the 800 ms animation ends; without a content
                // view nothing is posted and rotating keeps its value.
                MainHandler.postDelayed(new SkinActivityResetTask(this), 1000);
            }
        } else {
            rotating = false;
        }
    }

    // Changes from 'from' to 'to', from -180 to 180.
    private int angleDelta(int from, int to) {
        // Example: from 270 to 0 gives -270, raised to 90; from 0 to 270 gives 270, lowered to
        // -90. Inputs in 0..359 come out within -180..180.
        int delta = to - from;
        if (delta < -180) {
            delta += 360;
        } else if (delta > 180) {
            delta -= 360;
        }

        return delta;
    }

    @Override
    public boolean allowsRotation() {
        return true;
    }

    @Override
    public void dispatchRotation(int rotation, int rotation2) {
        // Only rotation2 decides. 270 and 0 always map to landscape and portrait, while 180 and 90
        // are acted on only with SDK 11, so older devices request nothing for them.
        if (rotation2 == 270) {
            // Landscape.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (rotation2 == 0) {
            // Portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (BaseDesktopApplication.HAS_SDK_11 && rotation2 == 180) {
            // SCREEN_ORIENTATION_REVERSE_PORTRAIT.
            setRequestedOrientation(9);
        } else if (BaseDesktopApplication.HAS_SDK_11 && rotation2 == 90) {
            // SCREEN_ORIENTATION_REVERSE_LANDSCAPE.
            setRequestedOrientation(8);
        }
    }

    @Override
    public boolean hasBlockingListener() {
        return rotating;
    }

    @Override
    public void dispatchRotationFinished() {
        rotating = true;
    }

    public void setRotationOffset(int offset) {
        rotationOffset = offset;
    }

    @Override
    public void finish() {
        // Hides the soft keyboard before the activity finishes.
        hideKeyboard();
        super.finish();
    }

    public void hideKeyboard() {
        // The focused view, the input method service and its window token must all be present,
        // otherwise nothing is hidden.
        if (getCurrentFocus() != null && getSystemService(INPUT_METHOD_SERVICE) != null
                && getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A long back press takes a screenshot stamped with the event time and still passes
            // the event on to the superclass.
            ScreenSnapper.instance.takeScreenshot(this, event.getEventTime());
            return super.onKeyLongPress(keyCode, event);
        }

        return super.onKeyLongPress(keyCode, event);
    }

    protected void refreshSkinState() {
        if (BaseDesktopApplication.appState != null) {
            BaseDesktopApplication.appState.setForeground(true);
        }
    }

    @Override
    public void onBackPressed() {
        // If appState handles the press, it is consumed and the activity stays; with a null
        // appState, back behaves as usual.
        if (BaseDesktopApplication.appState != null
                && BaseDesktopApplication.appState.handleBackPressed()) {
            // Skip this activity;
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger2.d("SkinActivity",
                "onWindowFocusChanged " + this.getClass().getSimpleName()
                + " value:" + hasFocus);
        // Identifies this exact instance as ClassName@hexHash, so two instances of one class get
        // different keys.
        String key = this.getClass().getName() + "@" + Integer.toHexString(this.hashCode());
        // Losing focus reports the background only when this instance was the last to gain focus,
        // it is not paused, and focus is not suppressed.
        if (!hasFocus && !focusSuppressed && !paused && key.equals(BaseDesktopApplication.accountName)) {
            if (BaseDesktopApplication.appState != null) {
                BaseDesktopApplication.appState.setForeground(false);
            }
        } else if (hasFocus) {
            // Gaining focus records this instance as the latest focused screen and marks the app
            // as in front.
            BaseDesktopApplication.accountName = key;
            refreshSkinState();
        }
    }

}
