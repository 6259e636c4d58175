/*
 * Preference screen built on the same lifecycle rules as the other skin screens, plus key
 * statistics and media volume control. onResume registers a SHOW_MENU receiver and an
 * OrientationManager listener, and onPause removes both. onPostResume and focus changes update
 * BaseDesktopApplication.appState. Inflation goes through a cloned LayoutInflater with a
 * ReflectiveViewFactory, built on first request. Rotation uses dispatchRotation to request an
 * orientation and onConfigurationChanged to animate on devices without SDK 11, with the rotating
 * flag reported through hasBlockingListener.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.tencent.android.pad.paranoid.BackRunManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.OrientationManager;
import com.tencent.android.pad.paranoid.utils.AndroidUtils;
import com.tencent.android.pad.paranoid.utils.DeviceAdapter;
import com.tencent.android.pad.paranoid.utils.DeviceUtils;
import com.tencent.qplus.log.Logger2;
import com.tencent.qplus.task.MainHandler;

public class SkinPreferenceActivity extends PreferenceActivity implements OrientationManager.OrientationCallback {

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_BUSY = 1;
    protected static final int STATE_READY = 2;
    /**
     * Passed as both value and mask to setFlags in onCreate when the SDK 11 flag is set.
     */
    private static final int HARDWARE_ACCELERATED_FLAG = 0x1000000;

    private BroadcastReceiver showMenuReceiver;

    /**
     * Set in onCreate and used by reportStat, which onKeyDown calls; keys pressed before onCreate
     * would find it null.
     */
    protected DeviceAdapter statsReporter;
    private int rotationOffset = 0;

    private LayoutInflater inflater = null  ;
    public boolean resumed=false;

    protected boolean skinEnabled = true;

    /**
     * Read only by onWindowFocusChanged: both must be false for a focus loss to mark the app as in
     * background.
     */
    boolean focusSuppressed = false;
    boolean paused = false;
    /**
     * True from dispatchRotationFinished until onPause or a configuration change with nothing to
     * animate.
     */
    boolean rotating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BaseDesktopApplication.HAS_SDK_11) {
            getWindow().setFlags(HARDWARE_ACCELERATED_FLAG,
                    HARDWARE_ACCELERATED_FLAG);
        }
        Logger2.d("Task",
                "create Activity:" + this.getClass().getName()+", task id:"+this.getTaskId());

        statsReporter = DeviceAdapter.getInstance();
        skinEnabled = true;

        showMenuReceiver = new OptionsMenuReceiver(this);

        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public Object getSystemService(String name) {
        // Only the layout inflater is swapped; other names go to the superclass.
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater =
                        (LayoutInflater) super.getSystemService(name);
                // The clone bound to this activity starts without a factory. A factory can be set
                // only once per inflater, so the null check keeps installInflaterFactory to one
                // call.
                inflater = inflater.cloneInContext( this );
                installInflaterFactory();
            }
            return inflater;

        }
        return super.getSystemService(name);

    }

    private void installInflaterFactory() {
        inflater.setFactory(new ReflectiveViewFactory());
    }

    @Override
    protected void onResume() {

        super.onResume();
        registerReceiver(showMenuReceiver,
                new IntentFilter("com.tencent.android.pad.SHOW_MENU"));

        // Added here and removed in onPause, so only a resumed screen gets rotation callbacks.
        OrientationManager.getInstance(this).addListener(this);

        Logger2.d("SkinActivity",
                "group onResume " + this.getClass().getSimpleName());
        resumed= true;

        AndroidUtils.applyScreenOrientation(this);
        // Cleared here and set again in onPause, so onWindowFocusChanged ignores focus losses that
        // happen while paused.
        paused = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        BackRunManager.getInstance().setFrontRunning(true);
        
        refreshSkinState();

    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger2.d("SkinActivity",
                "group onPause " + this.getClass().getSimpleName());
        resumed=false;
        OrientationManager.getInstance(this).removeListener(this);
        // Clearing rotating stops a paused screen from blocking rotation through
        // hasBlockingListener.
        rotating = false;

        unregisterReceiver(showMenuReceiver);
        paused = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Animates only without SDK 11 and when DeviceUtils.isMilestone() is false; otherwise it
        // just clears rotating.
        if (!BaseDesktopApplication.HAS_SDK_11 && !DeviceUtils.isMilestone()) {
            int rotationFrom = OrientationManager.getInstance(this).getLastRotationFrom();
            int rotationTo = OrientationManager.getInstance(this).getLastRotationTo();

            // Negative angles mean no recorded rotation, and equal angles mean nothing to animate.
            if (rotationFrom < 0 || rotationTo < 0 || rotationFrom == rotationTo) {
                rotating = false;
                return;
            }

            Display display = getWindowManager().getDefaultDisplay();
            AnimationSet animSet = new AnimationSet(true);

            // Calculate which way to rotate, -180 ~ 180.
            int delta = angleDelta(rotationFrom, rotationTo);

            // Only ±90 swaps width and height and needs the scale step; 180 leaves 0 and only
            // rotates.
            if (Math.abs(delta) % 180 != 0) {
                // Scale if needed.
                if (rotationOffset == 0) {
                    int displayWidth = display.getWidth();
                    int displayHeight = display.getHeight();
                    int statusBarHeight = AndroidUtils.getStatusBarHeight(this);
                    // Example: on an 800x480 display with a 25 px status bar, x starts at 480/800
                    // = 0.6 and y at 775/455 ≈ 1.70, both easing to 1.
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

            Animation anim = new RotateAnimation(
                    delta, 0,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(800);
            anim.setInterpolator(new DecelerateInterpolator());
            animSet.addAnimation(anim);

            animSet.setDuration(800);
            animSet.setInterpolator(new DecelerateInterpolator());

            View content = findViewById(android.R.id.content);
            if (content != null) {
                content.startAnimation(animSet);
                // Runs 1000 ms later, after the 800 ms animation; nothing is posted without a
                // content view.
                MainHandler.postDelayed(new RotationEndTask(this), 1000);
            }
        } else {
            rotating = false;
        }
    }

    // Changes from 'from' to 'to', from -180 to 180.
    private int angleDelta(int from, int to) {
        // Example: from 270 to 0 gives -270, raised to 90, so the shorter quarter turn is taken.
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
        // Only rotation2 decides; reverse orientations are requested only with SDK 11.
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
        Logger2.d("rotation:", "start:"+rotating);
    }

    public void setRotationOffset(int offset) {
        rotationOffset = offset;
    }

    //Stats
        public void reportStat(short action) {
            statsReporter.recordEvent(action);
        }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, menu and home each record their own action code; every key, counted or not, still
        // goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	reportStat((short) 19);
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
        	reportStat((short) 17);
            return super.onKeyDown(keyCode, event);
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
        	reportStat((short) 18);
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike the plain skin activity, this consumes the long press after taking the
            // screenshot, so the superclass never sees it.
            ScreenSnapper.instance.takeScreenshot(this, event.getEventTime());
            return true;
        }

        return super.onKeyLongPress(keyCode, event);
    }

    protected void refreshSkinState() {
        // Called from onPostResume and on focus gain without a null check, so appState must
        // already exist.
        BaseDesktopApplication.appState.setForeground(true);
    }

    @Override
    public void onBackPressed() {
        // When handleBackPressed returns true, the press is consumed and the activity stays. appState
        // must be non-null.
        if (BaseDesktopApplication.appState.handleBackPressed()) {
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
        // A per-instance key of ClassName@hexHash, stored in accountName by whichever skin screen
        // last gained focus.
        String key = this.getClass().getName() + "@" + Integer.toHexString(this.hashCode());
        // Losing focus reports the background only for the last focused instance that is neither
        // paused nor focus-suppressed.
        if (!hasFocus && !focusSuppressed && !paused && key.equals(BaseDesktopApplication.accountName)) {
            if (BaseDesktopApplication.appState != null) {
                BaseDesktopApplication.appState.setForeground(false);
            }
        } else if (hasFocus) {
            // Gaining focus records this instance as the latest focused screen, then marks the app
            // as in front.
            BaseDesktopApplication.accountName = key;
            refreshSkinState();
        }
    }

}
