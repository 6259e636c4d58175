/*
 * ViewGroup that holds eighteen StatsCell children and refreshes call statistics once a second.
 * startRefresh schedules a Timer task. On the timer thread, it creates a VideoStats, has
 * GetVideoState fill it for mPeerUin, and posts a StatsTextUpdater through the handler to run on
 * the handler's thread. onLayout sets the children side by side as 25-pixel-wide strips in the
 * order they were added.
 */
package com.tencent.IcuApp;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.util.Timer;
import java.util.TimerTask;

public class VideoStatsLayout  extends ViewGroup{

    long mPeerUin = 0;
    /**
     * Created on the constructing thread, so posted updaters run on that thread's looper.
     */
    Handler handler = new Handler();
    /**
     * Null until startRefresh. A cancelled Timer cannot be rescheduled, so each start creates a
     * new one.
     */
    Timer  refreshTimer;
    /**
     * Replaced with a new object on each tick before GetVideoState fills it.
     */
    VideoStats latestStats;
    String label = new String();

    public StatsCell cell1;
    public StatsCell cell2;
    public StatsCell cell3;
    public StatsCell cell4;
    public StatsCell cell5;
    public StatsCell cell6;
    public StatsCell cell7;
    public StatsCell cell8;
    public StatsCell cell9;
    public StatsCell cell10;
    public StatsCell cell11;
    public StatsCell cell12;
    public StatsCell cell13;
    public StatsCell cell14;
    public StatsCell cell15;
    public StatsCell cell16;
    public StatsCell cell17;
    public StatsCell cell18;

    
    public VideoStatsLayout(Context context, long peerUin) {
        super(context);
        mPeerUin = peerUin;

        cell1 = new StatsCell(context);
        cell2 = new StatsCell(context);
        cell3 = new StatsCell(context);
        cell4 = new StatsCell(context);
        cell5 = new StatsCell(context);
        cell6 = new StatsCell(context);
        cell7 = new StatsCell(context);
        cell8 = new StatsCell(context);
        cell9 = new StatsCell(context);
        
        cell10 = new StatsCell(context);
        cell11 = new StatsCell(context);
        cell12 = new StatsCell(context);
        cell13 = new StatsCell(context);
        cell14 = new StatsCell(context);
        cell15 = new StatsCell(context);
        cell16 = new StatsCell(context);
        cell17 = new StatsCell(context);
        cell18 = new StatsCell(context);
        
        // Cells are added out of numeric order (1, 2, 3, 14, 7, 8, 9, 10–13, 4, 6, 5, 15–18), and
        // onLayout places them by child index, so this is their left-to-right order.
        addView(cell1);
        addView(cell2);
        addView(cell3);
        addView(cell14);
        addView(cell7);
        addView(cell8);
        addView(cell9);
        
        addView(cell10);
        addView(cell11);
        addView(cell12);
        addView(cell13);
        
        addView(cell4);
        addView(cell6);
        addView(cell5);
        
        addView(cell15);
        addView(cell16);
        addView(cell17);
        addView(cell18);
        
        cell1.configure(-90, 80, 60);
        cell2.configure(-90, 80, 60);
        cell3.configure(-90, 80, 60);
        cell4.configure(-90, 80, 60);
        cell5.configure(-90, 80, 60);
        cell6.configure(-90, 80, 60);
        cell7.configure(-90, 80, 60);
        cell8.configure(-90, 80, 60);
        cell9.configure(-90, 80, 60);
        cell10.configure(-90, 80, 60);
        cell11.configure(-90, 80, 60);
        cell12.configure(-90, 80, 60);
        cell13.configure(-90, 80, 60);
        cell14.configure(-90, 80, 60);
        cell15.configure(-90, 80, 60);
        cell16.configure(-90, 80, 60);
        cell17.configure(-90, 80, 60);
        cell18.configure(-90, 80, 60);
    }

    /**
     * The first tick comes after 100 ms, then one every 1000 ms. Pair each call with stopRefresh:
     * a second call replaces refreshTimer while the earlier timer keeps running.
     */
    public void startRefresh() {
        refreshTimer = new Timer();
        refreshTimer.schedule(new StatsTimerTask(), 100, 1000);
    }

    /**
     * Does nothing before startRefresh. cancel stops future ticks, but a tick already running
     * finishes and can still post an update.
     */
    public void stopRefresh() {
        if(refreshTimer != null) {
            refreshTimer.cancel();
        }
    }
    
    class StatsTimerTask extends TimerTask {
		final VideoStatsLayout layout = VideoStatsLayout.this;

		/**
		 * Runs on the Timer's own thread, so GetVideoState can block without stalling the UI. The
		 * view update is posted rather than done here.
		 */
		public void run() {
		     latestStats = new VideoStats();
		     ICUMgrImpl.GetVideoState(mPeerUin, latestStats);
		     handler.post(new StatsTextUpdater(this));
		}
    }



	/**
	 * Child i spans x from l+25*i to l+25*(i+1) and y from t to t+200, e.g. child 4 covers l+100
	 * to l+125. Every child is also forced visible on each layout pass.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child != null) {
                child.setVisibility(View.VISIBLE);
                child.layout(l+25*i, t, l+25*(i+1), t+200);
            }
        }
	}


}
