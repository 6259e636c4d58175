/*
 * Captures local video from the shared CameraHelper camera and feeds each preview frame to
 * ICUMgrImpl.Capture. surfaceCreated loads the peer's session config, and each surfaceChanged
 * reopens the camera through OpenCamera. OpenCamera configures the camera in initCameraParam and
 * starts preview with this view as the frame callback. Frames arrive through one callback buffer
 * registered by reflection, and a worker thread (run) re-queues that buffer every 1000/fps ms so
 * the camera can fill it again. mBegin gates forwarding, mLoop controls the worker, and
 * mSessConfig carries the requested size plus the fps and format actually applied.
 * uninitPreviewCallback must stop the worker before the camera is reopened or switched.
 */
package com.tencent.IcuApp;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.tencent.qplus.log.Logger2;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LocalView extends SurfaceView implements Camera.PreviewCallback, SurfaceHolder.Callback, View.OnClickListener, Runnable{
	private final String TAG = "LocalView";
    /**
     * Size the camera reported after configuration; its width and height go to Capture with every
     * frame.
     */
    Camera.Size mPreivewSize;
    /**
     * True only between a successful surfaceChanged and surfaceDestroyed; frames arriving while
     * false are dropped.
     */
    boolean mBegin = false;
    public long mPeerUin = 0;
    /**
     * Created in surfaceCreated, so OpenCamera (which reads it in initCameraParam) must not run
     * before the surface exists.
     */
    IcuSessionConfig mSessConfig;
    
    /**
     * The single frame buffer handed to the camera; replaced each time the preview callback is set
     * up.
     */
    byte[] buffer;
    private SurfaceHolder mHolder;
    /**
     * Reflection handles for Camera methods; if lookup fails they stay null and each invoke fails
     * inside a logged catch.
     */
    Method mAcb;
	Method mPCWB;
    Thread mThread;
    /**
     * Loop flag for run; cleared by uninitPreviewCallback before it joins the thread.
     */
    boolean mLoop = false;

    Activity m_mianAct;
    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException.
     */
    public LocalView(Context context, long peerUin) {
    	super(context);   	
    	m_mianAct = (Activity) context;
        internalInit();
        mPeerUin = peerUin;
        this.setOnClickListener(this);
    }
    
    /**
     * Layout-inflation constructor; mPeerUin stays 0 and no click listener is set.
     */
    public LocalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        internalInit();
    }
    
    void internalInit()
    {
        mHolder = getHolder();  
        mHolder.addCallback(this);                
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);         
        // Places this surface above the window's other content so the local preview stays visible.
        setZOrderMediaOverlay(true);   
        setZOrderOnTop(true);
    }
    
	/**
	 * Returns false when no camera is open or no preview size can be applied; on success writes
	 * the applied fps and format into mSessConfig and pushes it to ICUMgrImpl.
	 */
	boolean initCameraParam()
	{
		boolean isok = true;
		if (CameraHelper.getInstance().getCamera() == null) {
			return false;
		}
		Camera.Parameters params = CameraHelper.getInstance().getCamera().getParameters();  
		List<Camera.Size> lstPicSize = params.getSupportedPreviewSizes();
		if (lstPicSize != null) {
			// Order comes from SizeComparator and decides which size the fallback below picks
			// first.
			Collections.sort(lstPicSize, new SizeComparator(this));  			
		}		
		// prefer NV16, otherwise NV21
		try{
			List<Integer> lstPixelFormat = params.getSupportedPreviewFormats();
			if (lstPixelFormat != null) {
				// If neither NV16 nor NV21 is listed, the camera's default format is kept.
				if (lstPixelFormat.contains(ImageFormat.NV16)) {
					params.setPreviewFormat(ImageFormat.NV16);
				}
				else if(lstPixelFormat.contains(ImageFormat.NV21)){
					params.setPreviewFormat(ImageFormat.NV21);
				}
			}
		}
		catch (Exception e){
			params.setPreviewFormat(ImageFormat.NV21);
		}
		// camera count, looked up by reflection
		int countCamera = 0;
		try{
			Class<?> cls = Class.forName("android.hardware.Camera");
			Method meth = cls.getMethod("getNumberOfCameras");
			// Left at 0 when the reflective call fails.
			countCamera = (Integer)meth.invoke(null);
		}
		catch(Exception e){			
		}
		// report the camera capabilities to the native side
		try{
			Logger2.i("TotalCameraNumber", "123"+Long.toString(countCamera));
			List<Integer> lstPixelFormat = params.getSupportedPreviewFormats();
			int []arrayFormat = null;
			int []arraySize = null;
			
			if (lstPixelFormat != null) {
				int size = lstPixelFormat.size();
				arrayFormat = new int[size]; 
				for(int i = 0 ; i < size; i++)
				{
					arrayFormat[i] = lstPixelFormat.get(i);
				}
			}
			
			if (lstPicSize != null) {
				
				int size = lstPicSize.size();
				// Packed as height,width pairs, e.g. sizes 640x480 then 320x240 give
				// [480,640,240,320].
				arraySize = new int[size*2];
				for(int i = 0; i < size; i++)
				{
					arraySize[i*2] = lstPicSize.get(i).height;
					arraySize[i*2+1] = lstPicSize.get(i).width;
				}		
				
			}			
			// Any failure while reporting is swallowed, so configuration continues.
			ICUMgrImpl.SetCameraParam(countCamera, arrayFormat, arraySize);
		}
		catch(Exception e){
			
		}		
		
		// use 15 fps once a supported rate of at most 30 is found
		try{
			List<Integer> lstFps = params.getSupportedPreviewFrameRates();
			// Descending order, so 15 fps is requested as soon as any supported rate is 30 or
			// less, e.g. [60,30,15] stops at 30; if every rate exceeds 30 the rate is untouched,
			// and a null list throws into the catch, which also sets 15.
			Collections.sort(lstFps);
			Collections.reverse(lstFps);
			Iterator<Integer> i = lstFps.iterator();
			while (i.hasNext()) {
				int val = i.next();
				if (val <= 30) {
					params.setPreviewFrameRate(15);
					break;
				}
			}
		}
		catch (Exception e){
			params.setPreviewFrameRate(15);
		}
		boolean fSetOk = false;
		try{
			// The exact size counts only if the camera reports it back, e.g. asking 320x240 but
			// reading 640x480 falls through to the search below.
			params.setPreviewSize(mSessConfig.mCapWidth, mSessConfig.mCapHeight);
			CameraHelper.getInstance().getCamera().setParameters(params);
			Camera.Size size = CameraHelper.getInstance().getCamera().getParameters().getPreviewSize();
			if ((size.width == mSessConfig.mCapWidth) && (size.height == mSessConfig.mCapHeight)) {
				mPreivewSize = size;
				fSetOk = true;
			}
		}
		catch (Exception e){
			fSetOk = false;
		}
		// fall back to the first supported size at least as large as requested
		if (fSetOk == false) {
			if (lstPicSize != null)	{
				Iterator<Camera.Size> i = lstPicSize.iterator();
				while (i.hasNext()) {          
					Camera.Size size = i.next();
					if ((size.width >= mSessConfig.mCapWidth) && (size.height >= mSessConfig.mCapHeight)) {
						params.setPreviewSize(size.width, size.height);
						break;
					}
				}
				try {
					CameraHelper.getInstance().getCamera().setParameters(params);
					mPreivewSize = CameraHelper.getInstance().getCamera().getParameters().getPreviewSize();
					fSetOk = true;
				}
				catch (Exception e){
					fSetOk = false;
				}
			}						
		}
		if (fSetOk == false) {
			isok = false;
		}
		else {
			// Values come from params as requested, not re-read from the camera.
			mSessConfig.mDeviceCapFps = params.getPreviewFrameRate();
			mSessConfig.mCapFormat = params.getPreviewFormat();
			ICUMgrImpl.SetSessionConfig(mPeerUin, mSessConfig);
		}
		return isok;
	}
	
	/**
	 * A fresh config is filled by ICUMgrImpl for this peer each time the surface is created.
	 */
	public void surfaceCreated(SurfaceHolder holder) {		
		mSessConfig = new IcuSessionConfig();
		ICUMgrImpl.GetSessionConfig(mPeerUin, mSessConfig);		  		
	}
	
	/**
	 * Stops forwarding first, then the worker and callback, and only then releases the camera they
	 * use.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		mBegin = false;
		uninitPreviewCallback();		
		CameraHelper.getInstance().stopPreview();
		CameraHelper.getInstance().releaseCamera();
	}
	
	/**
	 * Runs on every surface change; OpenCamera releases any open camera before reopening.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {    	    	                      	
    	boolean isok = OpenCamera();		 
    	if (isok) {
    		initPreviewCallback();
    		mBegin = true;
    	}    	
    }  
	
	/**
	 * Forwards only while mBegin is set and the openCap test option is nonzero; the timestamp is
	 * wall-clock milliseconds at delivery.
	 */
	public void onPreviewFrame(byte []data, Camera camera) {
		if (mBegin) {
			try {
				if (IcuTestOption.testopt.openCap != 0) {
					ICUMgrImpl.Capture(this.mPeerUin, data, System.currentTimeMillis(), mPreivewSize.width, mPreivewSize.height);
				}
			}
			catch (Exception e){
				Logger2.d("av", "onPreviewFrame error ");
			}						
		}
}

public void onPause() {
	CameraHelper.getInstance().stopPreview();
	CameraHelper.getInstance().releaseCamera();		
}


	// Camera.addCallbackBuffer is looked up by reflection
	private void initForACB() {
		// Resolved by name at runtime, so a missing method only logs instead of failing to load.
		try
		{
			mAcb = Class.forName("android.hardware.Camera")
					.getMethod("addCallbackBuffer", new Class[] { byte[].class });					
		}
		catch (Exception e)
		{
			Logger2.e(TAG,"Problem setting up for addCallbackBuffer: " + e.toString());
		}
	}	
	private void addCallbackBuffer(byte[] data) {
		try
		{
			// Targets whichever camera CameraHelper holds at call time.
			mAcb.invoke(CameraHelper.getInstance().getCamera(), new Object[] { data });
		}
		catch (Exception e)
		{
			Logger2.e(TAG,"invoking addCallbackBuffer failed: " + e.toString(), e);
		}	
	}	
	
	private void initForPCWB() {
		try
		{
			// Same runtime lookup as above, for the buffered preview callback setter.
			mPCWB = Class.forName("android.hardware.Camera").getMethod(
					"setPreviewCallbackWithBuffer", new Class[] { Camera.PreviewCallback.class });					
		}
		catch (Exception e)
		{
			Logger2.e(TAG,"Problem setting up for setPreviewCallbackWithBuffer: " + e.toString());
		}
	}	
	private void setPreviewCallbackWithBuffer()
	{
		try
		{
			mPCWB.invoke(CameraHelper.getInstance().getCamera(), this);
		}
		catch (Exception e)
		{
			Logger2.e(TAG,e.toString());
		}
	}	
	protected void clearPreviewCallbackWithBuffer()
	{
		try
		{
			// Passing null unregisters the callback so no further frames are delivered.
			mPCWB.invoke(CameraHelper.getInstance().getCamera(), new Object[] { null });
		}
		catch (Exception e)
		{
			Logger2.e(TAG,e.toString());
		}
	}		
	/**
	 * Buffer is width*height*bitsPerPixel/8 scaled by 1.5, e.g. 640x480 at 12 bits: 307200*12/8 =
	 * 460800, then 691200 bytes. The buffer is queued before the callback is installed, and the
	 * worker starts last.
	 */
	protected void initPreviewCallback()
	{			
		PixelFormat pixelinfo = new PixelFormat();
	    PixelFormat.getPixelFormatInfo(CameraHelper.getInstance().getCamera().getParameters().getPreviewFormat(), pixelinfo);
	    Camera.Size localSize = CameraHelper.getInstance().getCamera().getParameters().getPreviewSize();
	    int k = localSize.width * localSize.height;
	    int m = k * pixelinfo.bitsPerPixel / 8;
	    
	    int j = (int)(m*1.5);
	    
	    initForACB();
	    initForPCWB();
	    buffer = new byte[j];
	    addCallbackBuffer(buffer);
	    setPreviewCallbackWithBuffer();
	    
	    mLoop = true;
	    mThread = new Thread(this);
		mThread.start();
	}
	/**
	 * Same buffer setup without starting a worker; resumeCamera uses it because pauseCamera leaves
	 * mLoop and the existing worker running.
	 */
	protected void resetPreviewCallback()
	{
		PixelFormat pixelinfo = new PixelFormat();
	    PixelFormat.getPixelFormatInfo(CameraHelper.getInstance().getCamera().getParameters().getPreviewFormat(), pixelinfo);
	    Camera.Size localSize = CameraHelper.getInstance().getCamera().getParameters().getPreviewSize();
	    int k = localSize.width * localSize.height;
	    int m = k * pixelinfo.bitsPerPixel / 8;
	    
	    int j = (int)(m*1.5);
	    
	    initForACB();
	    initForPCWB();
	    buffer = new byte[j];
	    addCallbackBuffer(buffer);
	    setPreviewCallbackWithBuffer();
	    
	}
	
	/**
	 * Joins the worker before unregistering, so no re-queue can follow the callback removal; the
	 * join can wait up to one sleep period.
	 */
	protected void uninitPreviewCallback()
    {		
		mLoop = false;
		try {
			if(mThread!=null){
				mThread.join();
			}			
		} catch (InterruptedException e1) {
			Logger2.i(TAG, "uninitPreviewCallback");
		}		
		mThread = null;
	    clearPreviewCallbackWithBuffer();	    
    }
	
	// hands the preview buffer back to the camera at the device capture rate
	public void run(){
		// Sleep is integer 1000/fps ms, e.g. 15 fps gives 66 ms per pass.
		try{
    		while (mLoop) {
    	    	Thread.yield();
    	    	Thread.sleep(1000/mSessConfig.mDeviceCapFps, 0);	    	
            	while (stacklock.tryLock(20, TimeUnit.MILLISECONDS) == false);
            	try{
            		// The buffer is re-queued only while the openCap test option is nonzero.
            		if (IcuTestOption.testopt.openCap != 0) {
            			addCallbackBuffer(buffer);
            		}
            	}
            	finally{
            		stacklock.unlock();
            	}    	    	
    		}	
    	}
    	catch(InterruptedException e){	
    		
    	}
    	catch (Exception e){
    		
    	}
	}
	
Lock stacklock = new ReentrantLock();

	/**
	 * Same as onPause: stops preview and releases the camera.
	 */
	public void pauseCamera() {
		CameraHelper.getInstance().stopPreview();
		CameraHelper.getInstance().releaseCamera();
	}
	public void resumeCamera(){
		boolean bSuccess = false;
		try{			
			bSuccess = OpenCamera();			
			// An open failure is turned into InterruptedException so it takes the same path that
			// shows a long toast.
			if (bSuccess == false){
				throw new InterruptedException();
			} 
			resetPreviewCallback();
		}
		catch(InterruptedException e){
			Toast.makeText(this.getContext(), "\u6444\u50cf\u5934\u6253\u5f00\u5931\u8d25", Toast.LENGTH_LONG).show();
		}	
	}
	/**
	 * Toggles the facing and reopens; on failure toggles back and retries once, and reinstalls the
	 * callback only if one attempt succeeds.
	 */
	public void switchCamera() {
		uninitPreviewCallback();
		if (Real_switchCamera() == false) {			
			uninitPreviewCallback();
			if (Real_switchCamera() == true) {
				initPreviewCallback();
			}				
		}
		else {
			initPreviewCallback();
		}		
	}
	public boolean Real_switchCamera() {
		// Any id other than back is switched to back.
		if (CameraHelper.getInstance().cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			CameraHelper.getInstance().cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		else{
			CameraHelper.getInstance().cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		return OpenCamera();
	}

	public void onClick(View v) {		
	}
	/**
	 * The new size takes effect through initCameraParam's exact-or-fallback rules when the camera
	 * reopens; returns OpenCamera's result.
	 */
	public boolean ResetCameraSize(int width, int height)
	{
		mSessConfig.mCapWidth = width;
		mSessConfig.mCapHeight = height;
		uninitPreviewCallback();
		boolean isok = OpenCamera();
		if (isok) {
			initPreviewCallback();
		}
		return isok;
	}
	/**
	 * Releases any open camera, opens CameraHelper.cameraId, configures it and starts preview with
	 * this as callback; any failure or exception yields false.
	 */
	public boolean OpenCamera() {
		boolean fOk = false;
		try {
			if (CameraHelper.getInstance().getCamera() != null) {
				CameraHelper.getInstance().stopPreview();
				CameraHelper.getInstance().releaseCamera();
			}	
			SurfaceHolder holder = mHolder;
			if (CameraHelper.getInstance().openCamera(CameraHelper.getInstance().cameraId)) {
				if (initCameraParam()) {
					if (CameraHelper.getInstance().startPreview(holder, this)) {
						fOk = true;
					}					
				}								
			}
			// Releases a camera that opened but could not be configured or previewed.
			if (fOk == false) {
				if (CameraHelper.getInstance() != null) {
					CameraHelper.getInstance().releaseCamera();
				}				
			}
		}
		catch (Exception e){
			
		}
		return fOk;
	}
}
