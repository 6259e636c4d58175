/*
 * Activity-group base that follows the same lifecycle rules as the single skin screen. It tracks
 * resume and pause in resumed and paused, holds a SHOW_MENU receiver between onResume and onPause,
 * and tells BaseDesktopApplication.appState when it is in front. Layout inflation goes through one
 * cloned LayoutInflater carrying a ReflectiveViewFactory, built on the first
 * LAYOUT_INFLATER_SERVICE request. dispatchRotation requests an orientation, and
 * onConfigurationChanged animates the content on devices without SDK 11. The rotating flag, set by
 * dispatchRotationFinished and cleared on pause, is what hasBlockingListener reports.
 */
package com.tencent.android.pad.paranoid.skin;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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

public class SkinActivityGroup extends ActivityGroup implements OrientationManager.OrientationCallback {

    protected static final int STATE_IDLE = 0;
    protected static final int STATE_BUSY = 1;
    protected static final int STATE_READY = 2;

    private BroadcastReceiver showMenuReceiver;

    /**
     * Fetched in onCreate, so reportStat must not be called before onCreate.
     */
    protected DeviceAdapter statsReporter;
    private int rotationOffset = 0;

    private LayoutInflater inflater = null  ;
    /**
     * True between onResume and onPause.
     */
    public boolean resumed=false;

    protected boolean skinEnabled = true;

    boolean focusSuppressed = false;
    boolean paused = false;
    boolean rotating = false;

    public SkinActivityGroup() {
        super();
    }

    public SkinActivityGroup(boolean singleTask) {
        // Passes the flag on to ActivityGroup, which uses it to decide whether only one child
        // activity is kept running at a time.
        super(singleTask);
    }

    public void setSkinEnabled(boolean enabled) {
        skinEnabled = enabled;
    }

    public boolean isSkinEnabled() {
        return skinEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hardware acceleration is requested only when the SDK 11 flag is set.
        if (BaseDesktopApplication.HAS_SDK_11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        Logger2.d("Task",
                "create Activity:" + this.getClass().getName()+", task id:"+this.getTaskId());

        statsReporter = DeviceAdapter.getInstance();

        showMenuReceiver = new OptionsMenuReceiver(this);
        skinEnabled = true;

    }

    @Override
    public Object getSystemService(String name) {
        // Only the layout inflater is replaced; every other service name goes straight to the
        // superclass.
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (inflater == null) {
                inflater =
                        (LayoutInflater) super.getSystemService(name);
                // A clone bound to this activity has no factory yet. A factory can be set only
                // once per inflater, so the null check limits installInflaterFactory to a single
                // call.
                inflater = inflater.cloneInContext( this );
                installInflaterFactory();
            }
            return inflater;

        }
        return super.getSystemService(name);

    }

    private void installInflaterFactory() {
        // Runs right after cloning, before the inflater is handed to any caller, so every view
        // inflated through it passes through the factory.
        inflater.setFactory(new ReflectiveViewFactory());
    }

    @Override
    protected void onResume() {

        super.onResume();
        registerReceiver(showMenuReceiver,
                new IntentFilter("com.tencent.android.pad.SHOW_MENU"));

        Logger2.d("SkinActivity",
                "group onResume " + this.getClass().getSimpleName());
        // Together with paused, this tells outside code whether the group is in front.
        resumed= true;
        AndroidUtils.applyScreenOrientation(this);
        Logger2.d("collapse","group onResume ");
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
        // Clearing rotating here stops a paused group from reporting itself as blocking.
        rotating = false;

        // Balanced with registerReceiver in onResume.
        unregisterReceiver(showMenuReceiver);
        paused = true;
    }

    /**
     * Tells appState that this screen is in front again. The call is not guarded, so appState must
     * be non-null.
     */
    protected void refreshSkinState() {
        BaseDesktopApplication.appState.setForeground(true);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Animates only without SDK 11 and when DeviceUtils.isMilestone() is false; otherwise it
        // just clears rotating.
        if (!BaseDesktopApplication.HAS_SDK_11 && !DeviceUtils.isMilestone()) {
            int rotationFrom = OrientationManager.getInstance(this).getLastRotationFrom();
            int rotationTo = OrientationManager.getInstance(this).getLastRotationTo();

            // Negative angles mean nothing is recorded, and equal angles mean nothing turned.
            if (rotationFrom < 0 || rotationTo < 0 || rotationFrom == rotationTo) {
                rotating = false;
                return;
            }

            Display display = getWindowManager().getDefaultDisplay();
            AnimationSet animSet = new AnimationSet(true);

            // Calculate which way to rotate, -180 ~ 180.
            int delta = angleDelta(rotationFrom, rotationTo);

            // A delta of ±90 swaps width and height and adds the scale step; 180 only rotates.
            if (Math.abs(delta) % 180 != 0) {
                // Scale if needed.
                if (rotationOffset == 0) {
                    int displayWidth = display.getWidth();
                    int displayHeight = display.getHeight();
                    int statusBarHeight = AndroidUtils.getStatusBarHeight(this);
                    // For example, with 800x480 and a 25 px status bar, x grows from 0.6 and y
                    // shrinks from 775/455 ≈ 1.70, both to 1.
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
                // Runs 200 ms after the 800 ms animation ends; nothing is posted without a content
                // view.
                MainHandler.postDelayed(new RotationEndTask2(this), 1000);
            }
        } else {
            rotating = false;
        }
    }

    // Changes from 'from' to 'to', from -180 to 180.
    private int angleDelta(int from, int to) {
        // Example: from 90 to 0 gives -90, which stays as it is, while from 0 to 270 gives 270,
        // lowered to -90.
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
        // Only rotation2 is read; 180 and 90 request nothing unless SDK 11 is present.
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
            // Forwards the action code to the DeviceAdapter fetched in onCreate.
            statsReporter.recordEvent(action);
        }
      //end stats
    
    @Override
    public void onBackPressed() {

            // appState is read here without a null check, so it must exist whenever back is
            // pressed.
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
        // A per-instance key of ClassName@hexHash, shared with the other skin screens through
        // accountName.
        String key = this.getClass().getName() + "@" + Integer.toHexString(this.hashCode());
        // Losing focus reports the background only for the last focused instance, and only while
        // it is neither paused nor focus-suppressed.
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
