/*
 * SurfaceView that renders the remote peer's video. Frames arrive through onFreshCanvas as int
 * pixel arrays. When the frame size changes, onUpdateCanvasSize rebuilds mBitmap. The pixels are
 * then copied in, and DrawBmp scales the bitmap from mSrcRect into mDstRect over a black fill.
 * Surface callbacks gate drawing through mBegin, and onMeasure and resetDisplaySize keep mDstRect
 * in step with the view size.
 */
package com.tencent.IcuApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.qplus.log.Logger2;

public class PeerView extends SurfaceView implements SurfaceHolder.Callback 
{

    /**
     * Reallocated in surfaceChanged to encode width*height*4 bytes, e.g. 320x240 gives 307200.
     */
    public byte[] mRgbBuf;
    /**
     * True only between surfaceChanged and surfaceDestroyed; onFreshCanvas drops frames while it
     * is false.
     */
    boolean mBegin = false;
    Bitmap mBitmap = null;
    /**
     * Its width and height equal the current frame size, and onFreshCanvas compares against them
     * to detect a size change.
     */
    Rect mSrcRect = new Rect(0, 0, 0, 0);
    /**
     * Starts at 600x480; onMeasure and resetDisplaySize overwrite its right and bottom edges.
     */
    Rect mDstRect = new Rect(0, 0, 600, 480);
    Paint mPaint = new Paint();
    long mPeerUin = 0;
    
    SurfaceHolder mHolder;
    /**
     * Set by resetDisplaySize so the next DrawBmp paints only black and then clears the flag.
     */
    boolean mbSizechanged = false;
    private boolean isSilentDraw = false;
    private boolean isFullScreen = false;
    
    public PeerView(Context context, long peerUin) {
		super(context);
		
		mHolder = getHolder();
		mHolder.addCallback(this);
		setFocusableInTouchMode(true);
		mPeerUin = peerUin;
		mBegin = false;
		setZOrderMediaOverlay(false);
		setZOrderOnTop(false);
		
		mGestureDetector = new GestureDetector(getContext(),new PeerGestureListener());
		this.setClickable(true);
		this.setFocusable(true);
	}
	
    public Rect getDstRect() {
        return mDstRect;
    }
	   
    /**
     * lockCanvas returns null when the surface is unavailable, and the frame is then dropped.
     * Every drawn frame first fills the whole view black, so area outside mDstRect stays black.
     */
    private void DrawBmp() {
        Canvas canvas = mHolder.lockCanvas();
        if (canvas != null) {
        	// After a display resize, one frame is replaced by a plain black clear; the following
        	// frame draws into the new rect.
        	if (mbSizechanged) {
        		mPaint.setColor(Color.BLACK);
        		Rect r = new Rect(0, 0, getWidth(), getHeight());
        		canvas.drawRect(r, mPaint);
        		mbSizechanged = false;
        	} else {
        		mPaint.setColor(Color.BLACK);
        		Rect r = new Rect(0, 0, getWidth(), getHeight());
        		canvas.drawRect(r, mPaint);
        		// Scales the whole bitmap into mDstRect, e.g. a 320x240 frame into a 640x480 rect
        		// draws at 2x.
        		canvas.drawBitmap(mBitmap, mSrcRect, mDstRect, mPaint);
        	}
            mHolder.unlockCanvasAndPost(canvas);
        }
    }
	
	/**
	 * Re-reads the session's encode size from ICUMgrImpl each time the surface changes, and
	 * enables drawing.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		mBegin = true;
		IcuSessionConfig config = new IcuSessionConfig();
		ICUMgrImpl.GetSessionConfig(mPeerUin, config);
		int width = config.mEncodeWidth;
		int height = config.mEncodeHeight;
		
		mRgbBuf = new byte[width * height * 4];
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		mBegin = false;
	}
	
	/**
	 * Maps the format code to a bitmap config: 1 ARGB_8888, 4 RGB_565, 7 ARGB_4444, 8 ALPHA_8. Any
	 * other code keeps the old mBitmap, and a failed allocation is only logged. In both cases the
	 * rects are still updated.
	 */
	public void onUpdateCanvasSize(int fmt, int w, int h, int viewW, int viewH) {
        try {
            if (1 == fmt) {
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            } else if (4 == fmt) {
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

            } else if (7 == fmt) {
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);

            } else if (8 == fmt) {
                mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8);

            }
        } catch (Exception err) {
            Logger2.i("err", err.toString());
        }

        // The source rect takes the frame size; the destination keeps its left/top and takes the
        // given view size.
        mSrcRect.right = w;
        mSrcRect.bottom = h;

        mDstRect.right = mDstRect.left + viewW;
        mDstRect.bottom = mDstRect.top + viewH;
    }

    /**
     * The copy reads rgbBuf from index 0 with a row stride of the bitmap width, so offset and
     * pitch do not change which pixels are used.
     */
    public void onFreshCanvas(int fmt, int w, int h, int[] rgbBuf, int offset,
            int pitch) {
        if (!mBegin) {
            return;
        }

        // A new bitmap is made on the first frame or when w or h differs from mSrcRect, reusing
        // the current mDstRect size.
        if ((mBitmap == null) || (w != mSrcRect.width())
                || (h != mSrcRect.height())) {
            onUpdateCanvasSize(fmt, w, h, mDstRect.width(), mDstRect.height());
        }

        // rgbBuf must hold at least width*height ints of the bitmap, e.g. 76800 for 320x240, or
        // setPixels throws.
        mBitmap.setPixels(rgbBuf, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		DrawBmp();
    }

    /**
     * Only the right and bottom edges move, keeping the origin. The clear flag is set even when
     * the size is unchanged.
     */
    public void resetDisplaySize(int w, int h) {
    	int x = mDstRect.width();
    	int y = mDstRect.height();
    	if (x != w || y != h) {
    		mDstRect.right = mDstRect.left + w;
    		mDstRect.bottom = mDstRect.top + h;
    	}
    	mbSizechanged = true;
    }
    
    @Deprecated
    public void setSilentDraw(boolean b) {
    }

	/**
	 * Uses the spec sizes whatever their mode as the measured size, and writes them directly into
	 * mDstRect's right and bottom.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		this.setDstRect(widthSize, heightSize);
		this.setMeasuredDimension(widthSize, heightSize);
		Logger2.d("peerview", MeasureSpec.toString(widthMeasureSpec)+" "+MeasureSpec.toString(heightMeasureSpec));
	}
	
	private void setDstRect(int widthSize, int heightSize) {
		mDstRect.bottom = heightSize;
		mDstRect.right = widthSize;
	}
	
	private GestureDetector mGestureDetector;
	
	/**
	 * Gestures the detector handles, such as the double tap, are not passed on to the default
	 * SurfaceView handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger2.d("peerview", event.toString());
		return mGestureDetector.onTouchEvent(event)  ? true : super.onTouchEvent(event);
	}
	
	//定义手势监听内部类
	private class PeerGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Logger2.d("peerview", "onDoubleTap");
			isFullScreen = !isFullScreen;
			requestLayout();
			return true;
		}
	}
}
