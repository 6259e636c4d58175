/*
 * Copies the latest statistics held by a StatsTimerTask's layout into that layout's text cells.
 * Each step builds a string from a fixed prefix and one latestStats field, stores it in the shared
 * layout.label and passes it to one cell. Because it updates views, it has to run on the thread
 * that owns them.
 */
package com.tencent.IcuApp;

class StatsTextUpdater implements Runnable {
    final VideoStatsLayout.StatsTimerTask statsHolder;

    StatsTextUpdater(VideoStatsLayout.StatsTimerTask stats) {
        this.statsHolder = stats;
    }

    public void run() { 
	    // Integers are shown in decimal; cells are filled out of numeric order, e.g. cell14 gets
	    // width and height joined with X, such as 640X480.
	    statsHolder.layout.label = "\u91c7\u96c6\u5e27\u6570:" + Integer.toString(statsHolder.layout.latestStats.mRealCapFps);
	    statsHolder.layout.cell1.setStatText(statsHolder.layout.label);      
	    
	    statsHolder.layout.label = "\u64ad\u653e\u5e27\u6570:" + Integer.toString(statsHolder.layout.latestStats.mRealPlayFps);
	    statsHolder.layout.cell2.setStatText(statsHolder.layout.label);    
	    
	    statsHolder.layout.label = "\u7f16\u7801\u5e27\u6570:" + Integer.toString(statsHolder.layout.latestStats.mRealEncFps);
	    statsHolder.layout.cell3.setStatText(statsHolder.layout.label);
	    
	    statsHolder.layout.label = "\u7f16\u7801\u5206\u8fa8\u7387:" + Integer.toString(statsHolder.layout.latestStats.mCapWidth) + "X" + Integer.toString(statsHolder.layout.latestStats.mCapHeight ); 
	    statsHolder.layout.cell14.setStatText(statsHolder.layout.label);
	    
	    statsHolder.layout.label = "\u6d41\u63a7\u7b56\u7565\u7b49\u7ea7:" + Integer.toString(statsHolder.layout.latestStats.mFlowLevel);
	    statsHolder.layout.cell4.setStatText(statsHolder.layout.label);
	    
	    statsHolder.layout.label = "FEC\u7b56\u7565\u7b49\u7ea7:" + Integer.toString(statsHolder.layout.latestStats.mFecLevel);
	    statsHolder.layout.cell6.setStatText(statsHolder.layout.label);
	      
	    statsHolder.layout.label = "\u7f16\u7801\u7b56\u7565\u7b49\u7ea7:" + Integer.toString(statsHolder.layout.latestStats.mEnvLevel);
	    statsHolder.layout.cell5.setStatText(statsHolder.layout.label);
	 
	    // Integer division by 1000 drops the remainder, e.g. 256999 shows as 256; the receive rate
	    // below is scaled the same way.
	    statsHolder.layout.label = "\u53d1\u9001\u901f\u7387:" + Integer.toString(statsHolder.layout.latestStats.mRealBitrate/1000);
	    statsHolder.layout.cell7.setStatText(statsHolder.layout.label);
	    
	    statsHolder.layout.label = "\u63a5\u6536\u901f\u7387:" + Integer.toString(statsHolder.layout.latestStats.mRealRecvBit/1000);
	    statsHolder.layout.cell8.setStatText(statsHolder.layout.label);	
	    
	    statsHolder.layout.label = "\u7b56\u7565\u63a7\u5236FPS:" + Integer.toString(statsHolder.layout.latestStats.mEncFps);
	    statsHolder.layout.cell9.setStatText(statsHolder.layout.label);
	    
	    statsHolder.layout.label = "\u5bf9\u7aef\u63a5\u6536\u4e22\u5305\u7387:" + Integer.toString(statsHolder.layout.latestStats.mCurLost);
	    statsHolder.layout.cell10.setStatText(statsHolder.layout.label);
	    
	    statsHolder.layout.label = "\u672c\u7aef\u63a5\u6536\u4e22\u5305\u7387:" + Integer.toString(statsHolder.layout.latestStats.mPlayStatus); 
	    statsHolder.layout.cell11.setStatText(statsHolder.layout.label);    
	
	    statsHolder.layout.label = "cpu\u4f7f\u7528\u7387:" + Integer.toString(statsHolder.layout.latestStats.mCpuUse); 
	    statsHolder.layout.cell13.setStatText(statsHolder.layout.label);
	    
	    statsHolder.layout.label = "\u7d2f\u8ba1\u4e22\u5305\u6570\u91cf:" + Integer.toString(statsHolder.layout.latestStats.mTotalLost); 
	    statsHolder.layout.cell12.setStatText(statsHolder.layout.label);
	    
	    // Only codes 0, 1 and 2 have labels; for any other value label still holds the text just
	    // set for cell12, and cell15 shows that.
	    if (statsHolder.layout.latestStats.recvLost == 0) {
	    	statsHolder.layout.label = "\u5168\u90e8\u64ad\u653e";
	    }
	    else if (statsHolder.layout.latestStats.recvLost == 1) {
	    	statsHolder.layout.label = "\u5ffd\u7565\u7b2c\u4e8c\u4e2aP\u5e27";
	    }
	    else if (statsHolder.layout.latestStats.recvLost == 2) {
	    	statsHolder.layout.label = "\u5ffd\u7565\u6240\u6709P\u5e27";
	    }
	    statsHolder.layout.cell15.setStatText(statsHolder.layout.label);
	    
	    // Codes 128, 256, 502 and 503 have labels; any other value leaves cell15's text in label
	    // for cell16.
	    if (statsHolder.layout.latestStats.sendLost == 128)  {
			statsHolder.layout.label = "\u5c40\u57df\u7f51UDP\u76f4\u8fde";
		}
		else if (statsHolder.layout.latestStats.sendLost == 256) {
			statsHolder.layout.label = "\u516c\u7f51UDP\u76f4\u8fde";
		}
		else if (statsHolder.layout.latestStats.sendLost == 502 || statsHolder.layout.latestStats.sendLost == 503) {
			statsHolder.layout.label = "\u516c\u7f51UDP\u4e2d\u8f6c";
		}
		statsHolder.layout.cell16.setStatText(statsHolder.layout.label);
		
		// Only 0 and 1 are mapped; other values reuse cell16's text.
		if (statsHolder.layout.latestStats.recvJitter == 0) {
	    	statsHolder.layout.label = "\u901f\u5ea6\u4f18\u5148";
	    }
	    else if (statsHolder.layout.latestStats.recvJitter == 1) {
	    	statsHolder.layout.label = "\u8d28\u91cf\u4f18\u5148";
	    }
		statsHolder.layout.cell17.setStatText(statsHolder.layout.label);		
		
		statsHolder.layout.label = "Bogo:" + Integer.toString(statsHolder.layout.latestStats.sendJitter);
	    statsHolder.layout.cell18.setStatText(statsHolder.layout.label);		 
    }
}
