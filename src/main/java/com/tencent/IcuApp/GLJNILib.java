package com.tencent.IcuApp;

/**
 * Native OpenGL ES renderer of the peer video (GlesPeerView). The frames come from the video
 * library, which ICUMgrImpl.SetDisplayView binds to the view; this class only drives the GL
 * thread's side: Init when the surface gets its size, Render for each frame, Uninit when the call
 * screen goes away (also when no GL view was used).
 */
public class GLJNILib {
	static {
		System.loadLibrary("icu_video");
	}

	public static native void Init(int width, int height);

	public static native void Render();

	public static native void Uninit();
}
