/*
 * Holds the local camera view, a remote view and the peer id for one video session. Pause and
 * resume calls are forwarded to the audio module, the local camera and ICUMgrImpl.AVStateChanged.
 */
package com.tencent.IcuApp;

import com.gipscorp.androidapp.ICUAudioImpl;

public class VideoSessionController {
    
    public static final String VIDEO_REQUEST_ACTION ="send_video_request";
    public static final String VIDEO_ACCEPT_ACTION ="send_video_accept";
    private LocalView localView; 
    private PeerView peerView;
    private GlesPeerView remoteView;
	long mPeerUin;
    
    /**
     * Each overload registers its remote view with ICUMgrImpl for this peer; the other remote
     * field keeps its earlier value.
     */
    public void setDisplayView(LocalView videoView, PeerView view,long peerUin) {	        
        mPeerUin = peerUin;
    	localView = videoView;
    	peerView = view;       
        ICUMgrImpl.SetDisplayView(mPeerUin, peerView);
    }
    
    public void setDisplayView(LocalView videoView, GlesPeerView view,long peerUin) {	        
        mPeerUin = peerUin;
    	localView = videoView;
    	remoteView = view;       
        ICUMgrImpl.SetDisplayView(mPeerUin, remoteView);
    }

    public void onSessionIdle(){       
    	
    }
    
    /**
     * As called here, AVStateChanged's first flag is false for sending and true for video, and its
     * second is true to pause and false to resume.
     */
    public void pauseSending() {
    	ICUAudioImpl.PauseSend();
    	ICUMgrImpl.AVStateChanged(mPeerUin, false, true);    
    }
    public void resumeSending() {
    	ICUAudioImpl.ResumeSend();
    	ICUMgrImpl.AVStateChanged(mPeerUin, false, false);
    }
    /**
     * Needs setDisplayView first, since localView is null until then.
     */
    public void pauseVideo() {      	
      localView.pauseCamera();        
      ICUMgrImpl.AVStateChanged(mPeerUin, true, true);
    }
    public void resumeVideo() {
      localView.resumeCamera();
      ICUMgrImpl.AVStateChanged(mPeerUin, true, false);
    }    

    /**
     * Returns the fixed defaults regardless of the views' actual size.
     */
    public int getDisplayWidth() {
    	return IcuDefaults.videoWidth;
    }

    public int getDisplayHeight() {
    	return IcuDefaults.videoHeight;
    }

    public void resetDisplaySize(int previewWidth, int previewHeight) {
    }
}
