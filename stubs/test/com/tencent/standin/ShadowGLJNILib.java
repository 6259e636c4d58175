package com.tencent.standin;

import com.tencent.IcuApp.GLJNILib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the outside native GL renderer behind GLJNILib: no library is loaded and nothing is drawn. */
@Implements(GLJNILib.class)
public class ShadowGLJNILib {
	@Implementation
	protected static void __staticInitializer__() {
	}
}
