package com.tencent.IcuApp;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Peer video drawn with OpenGL ES by the native renderer (GLJNILib), used instead of PeerView when
 * ICUMgrImpl.GetDeviceGLESVersion() is not 0. The owning activity forwards onResume/onPause.
 */
public class GlesPeerView extends GLSurfaceView {

	public GlesPeerView(Context context, int glesVersion) {
		super(context);
		setEGLContextClientVersion(glesVersion);
		setRenderer(new PeerRenderer());
	}

	static class PeerRenderer implements GLSurfaceView.Renderer {

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GLJNILib.Init(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			GLJNILib.Render();
		}
	}
}
