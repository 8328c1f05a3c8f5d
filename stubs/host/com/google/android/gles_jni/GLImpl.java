// Stand-in for the framework's GL implementation on the host: no native GL here (see EGLContext).
package com.google.android.gles_jni;

public class GLImpl implements javax.microedition.khronos.opengles.GL {
	public GLImpl() {
	}
}
