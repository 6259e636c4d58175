/*
 * Mutable static call defaults: audio and video on, a 15 fps limit and default, 320x240 frames,
 * plus two mode values.
 */
package com.tencent.IcuApp;

public class IcuDefaults {

	// system configuration
	static boolean enableAudio = true;
	static boolean enableVideo = true;
	static int fpsLimit = 15;
	static int fpsDefault = 15;
	static int videoWidth = 320;
	static int videoHeight = 240;
	static int sessionMode = 1;
	static int defaultMode = 0;
	
}
